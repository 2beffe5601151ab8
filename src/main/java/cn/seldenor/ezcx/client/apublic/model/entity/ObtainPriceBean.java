package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * A price push on the long connection: data.price is the running fare of the trip.
 */
public class ObtainPriceBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String price;

        public String getPrice() {
            return price;
        }
    }
}
