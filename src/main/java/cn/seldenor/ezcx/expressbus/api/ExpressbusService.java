/*
 * A Retrofit interface listing the express-bus endpoints. Each one is a POST to a path relative to
 * the client's base URL, and each takes the whole request body as one ready-made RequestBody.
 * Field names and values are therefore set entirely by ExpressbusApi, not by annotations here.
 * Every method returns an RxJava 1 Observable of the response type that the converter parses.
 */
package cn.seldenor.ezcx.expressbus.api;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.GatheringBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;
import cn.seldenor.ezcx.expressbus.bean.GrabOrderBean;
import cn.seldenor.ezcx.expressbus.bean.PeiceDetailedBean;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface ExpressbusService {
    /**
     * Paths are matched as written, so their mixed styles (hyphens, camelCase, one word) must be
     * kept exactly.
     */
    @POST("express/nearbyorder")
// 获取附近抢单列表
    Observable<ExpressbusListBean> getNearbyOrders(@Body RequestBody requestBody);
    @POST("express/take-parcel-smscode")
// 发送取件码验证码
    Observable<BaseBean> getTakeParcelSmsCode(@Body RequestBody requestBody);
    /**
     * The only path here outside express/; it is shared with the comment endpoint's other callers
     * in the same base URL.
     */
    @POST("comments/ordercomments")
// 提交评论
    Observable<BaseBean> submitComment(@Body RequestBody requestBody);
    @POST("express/competitionorder")
// 抢单
    Observable<GrabOrderBean> grabOrder(@Body RequestBody requestBody);
    @POST("express/priceDetail")
// 获取价格明细
    Observable<PeiceDetailedBean> getPriceDetail(@Body RequestBody requestBody);
    @POST("express/forward-parcel")
// 转件
    Observable<BaseBean> forwardParcel(@Body RequestBody requestBody);
    @POST("express/receive-parcel")
// 取件
    Observable<BaseBean> receiveParcel(@Body RequestBody requestBody);
    @POST("express/cancelorder")
// 取消订单
    Observable<QuxiaoBean> cancelOrder(@Body RequestBody requestBody);
    /**
     * camelCase path, like express/priceDetail, unlike the hyphenated express/forward-parcel and
     * express/receive-parcel.
     */
    @POST("express/cancelOrderNoContact")
// 速件宝责任
    Observable<QuxiaoBean> cancelOrderNoContact(@Body RequestBody requestBody);
    @POST("express/change-stroke-status")
// 先接他/先送他
    Observable<BaseBean> changeStrokeStatus(@Body RequestBody requestBody);
    /**
     * Returns PassengerListBean, the same type as express/strokedetail, rather than BaseBean.
     */
    @POST("express/carpooling-switch")
// 停止/继续拼车
    Observable<PassengerListBean> switchCarpooling(@Body RequestBody requestBody);
    @POST("express/gathering")
// 提交收集
    Observable<GatheringBean> submitGathering(@Body RequestBody requestBody);
    @POST("express/strokedetail")
// 行程详情
    Observable<PassengerListBean> getStrokeDetail(@Body RequestBody requestBody);
    @POST("express/arriveorigin")
// 到达上车点
    Observable<BaseBean> arriveOrigin(@Body RequestBody requestBody);
    @POST("express/aboard")
// 乘客上车
    Observable<BaseBean> confirmAboard(@Body RequestBody requestBody);
    @POST("express/arrivedestination")
// 到达目的地
    Observable<BaseBean> arriveDestination(@Body RequestBody requestBody);
}
