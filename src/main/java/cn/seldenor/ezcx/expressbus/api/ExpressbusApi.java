/*
 * A lazily created singleton client for the express-bus server calls. Each method puts uid, token
 * and its own fields into an ArrayMap whose keys are the wire field names. It encodes the map with
 * RequestParams.toRequestBody and returns the Observable from the matching ExpressbusService
 * method, which is obtained through the base class's getService(). Optional text fields are left
 * out of the body when they are null or empty. Some fields are sent only under a given flag value.
 */
package cn.seldenor.ezcx.expressbus.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.seldenor.ezcx.client.apublic.base.BaseApiClient;
import cn.seldenor.ezcx.client.apublic.http.RequestParams;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.GatheringBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;
import cn.seldenor.ezcx.expressbus.bean.GrabOrderBean;
import cn.seldenor.ezcx.expressbus.bean.PeiceDetailedBean;

import rx.Observable;

public class ExpressbusApi extends BaseApiClient<ExpressbusService, ExpressbusApi> {

    /**
     * volatile makes a fully built instance visible to other threads after the double-checked
     * locking in getInstance.
     */
    private static volatile ExpressbusApi instance;

    private ExpressbusApi() {
        super();
    }

    /**
     * The unlocked check keeps later calls cheap. The second check inside the lock means that two
     * threads racing on the first call still create just one instance.
     */
    public static ExpressbusApi getInstance() {
        if (instance == null) {
            synchronized (ExpressbusApi.class) {
                if (instance == null) {
                    instance = new ExpressbusApi();
                }
            }
        }
        return instance;
    }

    @Override
    protected Class<ExpressbusService> getServiceClass() {
        // Names the service interface for BaseApiClient, matching its first type parameter.
        return ExpressbusService.class;
    }

    /*获取附近订单*/
    public Observable<ExpressbusListBean> getNearbyOrders(int uid, String token, String lat, String lon, int by_no, int count) {
        // In this method lat and lon are sent as strings, while the trip-progress calls further
        // down send them as doubles.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("by_no", by_no);
        params.put("count", count);
        return getService().getNearbyOrders(RequestParams.toRequestBody(params));
    }
    /*发送取件码验证码*/
    public Observable<BaseBean> getTakeParcelSmsCode(int uid, String token, int order_id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        return getService().getTakeParcelSmsCode(RequestParams.toRequestBody(params));
    }
    /*抢单*/
    public Observable<GrabOrderBean> grabOrder(int uid, String token, int order_id,String signin_hardware_id,String signin_imsi,String signin_imei,String address,String lat,String lon) {
        // platform is always "android", and here the position is sent under receive_order_address,
        // receive_order_lat and receive_order_lon instead of plain lat and lon.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("signin_hardware_id",signin_hardware_id);
        params.put("signin_imsi",signin_imsi);
        params.put("signin_imei",signin_imei);
        params.put("platform","android");
        params.put("receive_order_address",address);
        params.put("receive_order_lat",lat);
        params.put("receive_order_lon",lon);
        return getService().grabOrder(RequestParams.toRequestBody(params));
    }
    /*提交收集*/
    public Observable<GatheringBean> submitGathering(int uid, String token, int order_id,double luqiao_fee,double toll_fee,double parking_fee) {
        // The three fees are placed as doubles exactly as passed; their text form is decided by
        // RequestParams.toRequestBody.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("luqiao_fee",luqiao_fee);
        params.put("toll_fee",toll_fee);
        params.put("parking_fee",parking_fee);
        return  getService().submitGathering(RequestParams.toRequestBody(params));
    }

    /*提交评论*/
    public Observable<BaseBean> submitComment(int uid, String token, int order_id, int driverFlag, int rank, String content, String label) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        // driverFlag travels under the key is_driver, as it does in both cancel calls.
        params.put("is_driver", driverFlag);
        params.put("rank", rank);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the key out of the
        // body. For example, content "" with label "x" sends only label.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        }
        return getService().submitComment(RequestParams.toRequestBody(params));
    }

    /*获取明细*/
    public Observable<PeiceDetailedBean> getPriceDetail(int uid, String token, int order_id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        return getService().getPriceDetail(RequestParams.toRequestBody(params));
    }
    /*取消订单 含电话联系*/
    public Observable<QuxiaoBean> cancelOrder(int uid, String token, int order_id, int driverFlag, String note,int expressB) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("is_driver", driverFlag);
        // A null or empty note is omitted, as in submitComment.
        if (!TextUtils.isEmpty(note)) {
            params.put("note", note);
        }
        // The key is added only when expressB is exactly 1, and its value is then always 1; 0, 2
        // or any other value leaves is_responsible out.
        if(expressB==1){
            params.put("is_responsible",expressB);
            //速件宝责任方加此参数，其他类型不传
        }
        return getService().cancelOrder(RequestParams.toRequestBody(params));
    }
    /*取消订单 速件宝责任方 不包含电话联系*/
    public Observable<QuxiaoBean> cancelOrderNoContact(int uid, String token,int order_id,int driverFlag,String note,String lat,String lon) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("is_driver", driverFlag);
        // Unlike cancelOrder, this variant always sends lat and lon and never sends
        // is_responsible.
        params.put("lat", lat);
        params.put("lon", lon);
        if (!TextUtils.isEmpty(note)) {
            params.put("note", note);
        }
        return getService().cancelOrderNoContact(RequestParams.toRequestBody(params));
    }
    /*先接/先送：type 1 先接他，2 先送他*/
    public Observable<BaseBean> changeStrokeStatus(int uid, String token, int order_id, int type) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        // type is sent unchecked; the values 1 and 2 have the meanings given in the comment above.
        params.put("type", type);
        return getService().changeStrokeStatus(RequestParams.toRequestBody(params));
    }
    /*停止/继续拼车：data.carpooling_switch 为切换后的状态*/
    public Observable<PassengerListBean> switchCarpooling(int uid, String token, int stroke_id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        // Keyed by stroke_id, not order_id, like getStrokeDetail, and it returns the same
        // PassengerListBean type.
        params.put("stroke_id", stroke_id);
        return getService().switchCarpooling(RequestParams.toRequestBody(params));
    }
    /*寄件人-取件*/
    public Observable<BaseBean> receiveParcel(int uid, String token, int order_id, double lat, double lon, String address, String code) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        // code is put even when null or empty, because ArrayMap accepts null values; unlike
        // submitComment, nothing here filters it.
        params.put("code",code);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("address", address);
        return getService().receiveParcel(RequestParams.toRequestBody(params));
    }
    /*寄件人-转件*/
    public Observable<BaseBean> forwardParcel(int uid, String token, int order_id, String expressSingleNumber) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid",uid);
        params.put("token",token);
        params.put("order_id",order_id);
        params.put("express_single_number", expressSingleNumber);
        return getService().forwardParcel(RequestParams.toRequestBody(params));
    }

    /*行程详情：行程中的订单*/
    public Observable<PassengerListBean> getStrokeDetail(int uid, String token, int stroke_id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("stroke_id", stroke_id);
        return getService().getStrokeDetail(RequestParams.toRequestBody(params));
    }
    /*到达上车点*/
    public Observable<BaseBean> arriveOrigin(int uid, String token, int order_id, double lat, double lon) {
        // Only arriveOrigin omits an address; confirmAboard and arriveDestination add one
        // alongside the double lat and lon.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("lat", lat);
        params.put("lon", lon);
        return getService().arriveOrigin(RequestParams.toRequestBody(params));
    }
    /*乘客上车*/
    public Observable<BaseBean> confirmAboard(int uid, String token, int order_id, double lat, double lon, String address) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("address", address);
        return getService().confirmAboard(RequestParams.toRequestBody(params));
    }
    /*到达目的地*/
    public Observable<BaseBean> arriveDestination(int uid, String token, int order_id, double lat, double lon, String address) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("address", address);
        return getService().arriveDestination(RequestParams.toRequestBody(params));
    }
}
