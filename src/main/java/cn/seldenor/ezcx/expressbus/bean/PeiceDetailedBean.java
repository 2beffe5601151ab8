package cn.seldenor.ezcx.expressbus.bean;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;

/**
 * The answer to the price-detail request of an order.
 */
public class PeiceDetailedBean extends BaseBean {
}
