package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * A dispatch push on the long connection: the order the system gives the driver, in its stroke.
 */
public class SendOrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int stroke_id;
        private int order_id;
        private int is_friendshake;

        public int getStroke_id() {
            return stroke_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public int getIs_friendshake() {
            return is_friendshake;
        }
    }
}
