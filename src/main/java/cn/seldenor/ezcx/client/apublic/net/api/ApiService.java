/*
 * Declares the Retrofit endpoints, one POST each. Each method takes a ready RequestBody, which is
 * sent unchanged, and returns an RxJava 1 Observable of the answer's declared type. No keys are
 * built here; ApiClient makes every body.
 */
package cn.seldenor.ezcx.client.apublic.net.api;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.CarTypeBean;
import cn.seldenor.ezcx.client.apublic.model.entity.Company;
import cn.seldenor.ezcx.client.apublic.model.entity.ConfigEntity;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.model.entity.RecommendBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The paths of ApiClient's calls, relative to the API base.
 */
public interface ApiService {
    @POST("common/config")
// 系统配置
    Observable<ConfigEntity> getConfig(@Body RequestBody requestBody);
    /**
     * Both getPassengerList overloads land here; the body decides whether lat and lon are
     * included.
     */
    @POST("stroke/passengerlist")
// 行程乘客列表
    Observable<PassengerListBean> getPassengerList(@Body RequestBody requestBody);
    @POST("driver/share")
// 推荐分享信息
    Observable<RecommendBean> getShareInfo(@Body RequestBody requestBody);
    @POST("order/appeal")
// 申诉
    Observable<BaseBean> submitAppeal(@Body RequestBody requestBody);
    /**
     * This and the next path receive the same keys from cancelParams; only this one is read as a
     * QuxiaoBean with a data object.
     */
    @POST("order/cancel")
// 取消订单
    Observable<QuxiaoBean> cancelOrder(@Body RequestBody requestBody);
    @POST("order/cancel-reason")
// 取消订单 确认原因
    Observable<BaseBean> cancelOrderWithReason(@Body RequestBody requestBody);
    @POST("order/complaint")
// 投诉
    Observable<BaseBean> submitComplaint(@Body RequestBody requestBody);
    @POST("common/contact-customer")
// 联系客服
    Observable<BaseBean> contactCustomer(@Body RequestBody requestBody);
    /**
     * The four certify paths get a multipart form, not JSON, and all answer with a bare BaseBean.
     */
    @POST("driver/certify-one")
// 身份证和驾驶证认证 (第一步)
    Observable<BaseBean> submitCertifyOne(@Body RequestBody requestBody);
    @POST("tailoredTaxi/certify-one")
// 专车身份证和驾驶证认证 (第一步)
    Observable<BaseBean> submitSpecialCertifyOne(@Body RequestBody requestBody);
    @POST("driver/certify-two")
// 车辆认证 (第二步)
    Observable<BaseBean> submitCertifyTwo(@Body RequestBody requestBody);
    @POST("tailoredTaxi/certify-two")
// 专车车辆认证 (第二步)
    Observable<BaseBean> submitSpecialCertifyTwo(@Body RequestBody requestBody);
    @POST("common/companies")
// 城市的所属公司
    Observable<Company> getCompanies(@Body RequestBody requestBody);
    @POST("common/car-types")
// 车型
    Observable<CarTypeBean> getCarTypes(@Body RequestBody requestBody);
    /**
     * The one call sent before sign-in: its body has mobile and password, and its UserEntry
     * supplies the uid and token of the others.
     */
    @POST("driver/login")
// 司机登录
    Observable<UserEntry> login(@Body RequestBody requestBody);
}
