/*
 * Wraps ApiService for the shared screens: each public method puts its arguments under fixed keys
 * in an ArrayMap and turns it into a request body through RequestParams. It returns the service's
 * Observable without subscribing, so nothing is sent until the caller subscribes. The four
 * certification calls instead build a multipart form, with text for every param and a JPEG part
 * for every photo path. One instance is shared, created lazily on the first getInstance, and
 * getServiceClass tells BaseApiClient which interface to use.
 */
package cn.seldenor.ezcx.client.apublic.net.api;

import android.support.v4.util.ArrayMap;

import cn.seldenor.ezcx.client.apublic.base.BaseApiClient;
import cn.seldenor.ezcx.client.apublic.http.RequestParams;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.CarTypeBean;
import cn.seldenor.ezcx.client.apublic.model.entity.Company;
import cn.seldenor.ezcx.client.apublic.model.entity.ConfigEntity;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.model.entity.RecommendBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * The app's common API calls (config, passenger list, share info, after-sales, certification).
 * Each posts its keys as a JSON body to its ApiService path; the certification's photos go as
 * files in a multipart body.
 */
public class ApiClient extends BaseApiClient<ApiService, ApiClient> {

    /**
     * volatile, so that a thread reading instance without the lock sees a fully built object, not
     * one still under construction.
     */
    private static volatile ApiClient instance;

    private ApiClient() {
        super();
    }

    /**
     * Checks twice: the first check skips the lock once instance exists, and the second stops two
     * threads that both saw null from each making a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Gives BaseApiClient the interface that its getService() calls go to.
     */
    @Override
    protected Class<ApiService> getServiceClass() {
        return ApiService.class;
    }

    /*系统配置: redis_*, wokerman_*, socket_send_orders_port*/
    public Observable<ConfigEntity> getConfig() {
        // The map is empty, so the request carries no keys, not even uid or token.
        return getService().getConfig(RequestParams.toRequestBody(new ArrayMap<String, Object>()));
    }

    /*行程的乘客列表*/
    public Observable<PassengerListBean> getPassengerList(int uid, String token, int stroke_id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("stroke_id", stroke_id);
        return getService().getPassengerList(RequestParams.toRequestBody(params));
    }

    /*行程的乘客列表, 距离从 lat/lon 算起*/
    public Observable<PassengerListBean> getPassengerList(int uid, String token, int stroke_id, double lat, double lon) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("stroke_id", stroke_id);
        params.put("lat", lat);
        params.put("lon", lon);
        return getService().getPassengerList(RequestParams.toRequestBody(params));
    }

    /*推荐分享信息*/
    public Observable<RecommendBean> getShareInfo(int uid, String token) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        return getService().getShareInfo(RequestParams.toRequestBody(params));
    }

    /*申诉*/
    public Observable<BaseBean> submitAppeal(int uid, String token, int order_id, int appeal_type, int ans, String content) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("appeal_type", appeal_type);
        // ans is 1 or 0, as AppealAty maps its checkbox.
        params.put("ans", ans);
        params.put("content", content);
        return getService().submitAppeal(RequestParams.toRequestBody(params));
    }

    /*取消订单*/
    public Observable<QuxiaoBean> cancelOrder(int uid, String token, int order_id, int driverFlag, String reason, int accuracy) {
        // Both cancel calls share cancelParams, so they send identical keys and differ only in
        // path and answer type.
        return getService().cancelOrder(RequestParams.toRequestBody(cancelParams(uid, token, order_id, driverFlag, reason, accuracy)));
    }

    /*取消订单, 确认原因*/
    public Observable<BaseBean> cancelOrderWithReason(int uid, String token, int order_id, int driverFlag, String reason, int accuracy) {
        return getService().cancelOrderWithReason(RequestParams.toRequestBody(cancelParams(uid, token, order_id, driverFlag, reason, accuracy)));
    }

    /**
     * driverFlag goes out under the key "is_driver", the only argument whose key differs from its
     * name.
     */
    private static ArrayMap<String, Object> cancelParams(int uid, String token, int order_id, int driverFlag, String reason, int accuracy) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("is_driver", driverFlag);
        params.put("reason", reason);
        params.put("accuracy", accuracy);
        return params;
    }

    /*投诉*/
    public Observable<BaseBean> submitComplaint(int uid, String token, int order_id, int type, String content, int score, String tip) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("order_id", order_id);
        params.put("type", type);
        params.put("content", content);
        // score is an int and tip free text; both are sent as given, with no range check here.
        params.put("score", score);
        params.put("tip", tip);
        return getService().submitComplaint(RequestParams.toRequestBody(params));
    }

    /*联系客服*/
    public Observable<BaseBean> contactCustomer(int uid, String token, String name, String number, String content) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("name", name);
        params.put("number", number);
        params.put("content", content);
        return getService().contactCustomer(RequestParams.toRequestBody(params));
    }

    /*身份证和驾驶证认证 (第一步): 新拍的照片作为文件上传*/
    public Observable<BaseBean> submitCertifyOne(Map<String, Object> params, Map<String, String> photos) {
        // The keys of photos become the form field names of their files.
        return getService().submitCertifyOne(multipart(params, photos));
    }

    /*专车身份证和驾驶证认证 (第一步)*/
    public Observable<BaseBean> submitSpecialCertifyOne(Map<String, Object> params, Map<String, String> photos) {
        return getService().submitSpecialCertifyOne(multipart(params, photos));
    }

    /*车辆认证 (第二步): 照片作为文件上传*/
    public Observable<BaseBean> submitCertifyTwo(Map<String, Object> params, Map<String, String> photos) {
        return getService().submitCertifyTwo(multipart(params, photos));
    }

    /*专车车辆认证 (第二步)*/
    public Observable<BaseBean> submitSpecialCertifyTwo(Map<String, Object> params, Map<String, String> photos) {
        return getService().submitSpecialCertifyTwo(multipart(params, photos));
    }

    /*城市的所属公司*/
    public Observable<Company> getCompanies(int uid, String token, String city_name) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("city_name", city_name);
        return getService().getCompanies(RequestParams.toRequestBody(params));
    }

    /*车型*/
    public Observable<CarTypeBean> getCarTypes(int uid, String token) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("uid", uid);
        params.put("token", token);
        return getService().getCarTypes(RequestParams.toRequestBody(params));
    }

    /** A form of the params' text and the photos' files (name -> path; a null path is left out). */
    private static RequestBody multipart(Map<String, Object> params, Map<String, String> photos) {
        // FORM gives the multipart/form-data type; text parts come first, then files, each in its
        // map's iteration order.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" and an int 3 into "3", so
            // every param is sent and none is skipped.
            builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
        }
        for (Map.Entry<String, String> photo : photos.entrySet()) {
            if (photo.getValue() != null) {
                // The part's file name is the last path segment, e.g. "/sdcard/DCIM/id.jpg" gives
                // "id.jpg"; the file's bytes are read when the request is written, not here.
                File file = new File(photo.getValue());
                // Every photo is typed image/jpeg, whatever its extension.
                builder.addFormDataPart(photo.getKey(), file.getName(), RequestBody.create(file, MediaType.get("image/jpeg")));
            }
        }
        return builder.build();
    }

    /*司机登录: data.user 是登录的司机*/
    public Observable<UserEntry> login(String mobile, String password) {
        // The only call without uid and token, because its answer is where they come from.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        return getService().login(RequestParams.toRequestBody(params));
    }
}
