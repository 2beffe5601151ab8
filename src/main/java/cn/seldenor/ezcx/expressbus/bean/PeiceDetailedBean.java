package cn.seldenor.ezcx.expressbus.bean;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;

/**
 * The answer to the price-detail request of an order: the fare and the thank-you fee.
 */
public class PeiceDetailedBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String offer_price;
        private String thank_fee;

        public String getOffer_price() {
            return offer_price;
        }

        public String getThank_fee() {
            return thank_fee;
        }
    }
}
