package cn.seldenor.ezcx.client.apublic.net.api;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.CarTypeBean;
import cn.seldenor.ezcx.client.apublic.model.entity.Company;
import cn.seldenor.ezcx.client.apublic.model.entity.ConfigEntity;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.model.entity.RecommendBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;

import d.a0;

import h.q.l;

/**
 * The paths of ApiClient's calls, relative to the API base.
 */
public interface ApiService {
    @l("common/config")
// 系统配置
    i.b_2<ConfigEntity> getConfig(@h.q.a_2 a0 requestBody);
    @l("stroke/passengerlist")
// 行程乘客列表
    i.b_2<PassengerListBean> getPassengerList(@h.q.a_2 a0 requestBody);
    @l("driver/share")
// 推荐分享信息
    i.b_2<RecommendBean> getShareInfo(@h.q.a_2 a0 requestBody);
    @l("order/appeal")
// 申诉
    i.b_2<BaseBean> submitAppeal(@h.q.a_2 a0 requestBody);
    @l("order/cancel")
// 取消订单
    i.b_2<QuxiaoBean> cancelOrder(@h.q.a_2 a0 requestBody);
    @l("order/cancel-reason")
// 取消订单 确认原因
    i.b_2<BaseBean> cancelOrderWithReason(@h.q.a_2 a0 requestBody);
    @l("order/complaint")
// 投诉
    i.b_2<BaseBean> submitComplaint(@h.q.a_2 a0 requestBody);
    @l("common/contact-customer")
// 联系客服
    i.b_2<BaseBean> contactCustomer(@h.q.a_2 a0 requestBody);
    @l("driver/certify-one")
// 身份证和驾驶证认证 (第一步)
    i.b_2<BaseBean> submitCertifyOne(@h.q.a_2 a0 requestBody);
    @l("tailoredTaxi/certify-one")
// 专车身份证和驾驶证认证 (第一步)
    i.b_2<BaseBean> submitSpecialCertifyOne(@h.q.a_2 a0 requestBody);
    @l("driver/certify-two")
// 车辆认证 (第二步)
    i.b_2<BaseBean> submitCertifyTwo(@h.q.a_2 a0 requestBody);
    @l("tailoredTaxi/certify-two")
// 专车车辆认证 (第二步)
    i.b_2<BaseBean> submitSpecialCertifyTwo(@h.q.a_2 a0 requestBody);
    @l("common/companies")
// 城市的所属公司
    i.b_2<Company> getCompanies(@h.q.a_2 a0 requestBody);
    @l("common/car-types")
// 车型
    i.b_2<CarTypeBean> getCarTypes(@h.q.a_2 a0 requestBody);
    @l("driver/login")
// 司机登录
    i.b_2<UserEntry> login(@h.q.a_2 a0 requestBody);
}
