package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * An order-state push on the long connection. order_status 8 is a cancelled order, and
 * who_cancel_order tells who cancelled it.
 */
public class ConnectionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int order_id;
        private int order_status;
        private int who_cancel_order;

        public int getOrder_id() {
            return order_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public int getWho_cancel_order() {
            return who_cancel_order;
        }
    }
}
