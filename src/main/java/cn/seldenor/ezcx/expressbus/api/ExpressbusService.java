package cn.seldenor.ezcx.expressbus.api;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.GatheringBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;
import cn.seldenor.ezcx.expressbus.bean.GrabOrderBean;
import cn.seldenor.ezcx.expressbus.bean.PeiceDetailedBean;

import d.a0;

import h.q.l;

public interface ExpressbusService {
    /**
     * Each path is relative and must match the server exactly. priceDetail and
     * cancelOrderNoContact are camel case, while the others use hyphens or one word.
     */
    @l("express/nearbyorder")
// 获取附近抢单列表
    i.b_2<ExpressbusListBean> getNearbyOrders(@h.q.a_2 a0 requestBody);
    @l("express/take-parcel-smscode")
// 发送取件码验证码
    i.b_2<BaseBean> getTakeParcelSmsCode(@h.q.a_2 a0 requestBody);
    @l("comments/ordercomments")
// 提交评论
    i.b_2<BaseBean> submitComment(@h.q.a_2 a0 requestBody);
    @l("express/competitionorder")
// 抢单
    i.b_2<GrabOrderBean> grabOrder(@h.q.a_2 a0 requestBody);
    @l("express/priceDetail")
// 获取价格明细
    i.b_2<PeiceDetailedBean> getPriceDetail(@h.q.a_2 a0 requestBody);
    @l("express/forward-parcel")
// 转件
    i.b_2<BaseBean> forwardParcel(@h.q.a_2 a0 requestBody);
    @l("express/receive-parcel")
// 取件
    i.b_2<BaseBean> receiveParcel(@h.q.a_2 a0 requestBody);
    @l("express/cancelorder")
// 取消订单
    i.b_2<QuxiaoBean> cancelOrder(@h.q.a_2 a0 requestBody);
    @l("express/cancelOrderNoContact")
// 速件宝责任
    i.b_2<QuxiaoBean> cancelOrderNoContact(@h.q.a_2 a0 requestBody);
    @l("express/change-stroke-status")
// 先接他/先送他
    i.b_2<BaseBean> changeStrokeStatus(@h.q.a_2 a0 requestBody);
    @l("express/carpooling-switch")
// 停止/继续拼车
    i.b_2<PassengerListBean> switchCarpooling(@h.q.a_2 a0 requestBody);
    @l("express/gathering")
// 提交收集
    i.b_2<GatheringBean> submitGathering(@h.q.a_2 a0 requestBody);
    @l("express/strokedetail")
// 行程详情
    i.b_2<PassengerListBean> getStrokeDetail(@h.q.a_2 a0 requestBody);
    @l("express/arriveorigin")
// 到达上车点
    i.b_2<BaseBean> arriveOrigin(@h.q.a_2 a0 requestBody);
    @l("express/aboard")
// 乘客上车
    i.b_2<BaseBean> confirmAboard(@h.q.a_2 a0 requestBody);
    @l("express/arrivedestination")
// 到达目的地
    i.b_2<BaseBean> arriveDestination(@h.q.a_2 a0 requestBody);
}
