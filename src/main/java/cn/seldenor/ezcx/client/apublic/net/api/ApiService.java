package cn.seldenor.ezcx.client.apublic.net.api;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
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
    @l("driver/login")
// 司机登录
    i.b_2<UserEntry> login(@h.q.a_2 a0 requestBody);
}
