package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * The answer to submitting the collected fees (road, toll, parking) of an order.
 */
public class GatheringBean extends BaseBean {
}
