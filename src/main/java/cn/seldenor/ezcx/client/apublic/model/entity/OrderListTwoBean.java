/*
 * Maps the nearby-order answer into nested beans: data holds the orders list, and each order holds
 * its id, flags, price, distances and two PlaceBeans. Every member has a getter only, so nothing
 * in it can be set from code; it is filled from the answer and then shown.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

import java.util.List;

/**
 * The nearby-order list of the tailored-taxi and taxi services. Unlike OrderListBean, origin and
 * destination are objects with an address, and the price is transaction_price.
 */
public class OrderListTwoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean {

            private int order_id;
            /**
             * Read together with appointment_time, which is a String here, unlike the long seconds
             * of OrdersBean.
             */
            private int is_appointment;
            private String transaction_price;
            /**
             * Both distances arrive as Strings and must be parsed before any arithmetic; thank_fee
             * is the one numeric money field of an order here.
             */
            private String offer_distance;
            private String distance;
            private float thank_fee;
            private String appointment_time;
            private PlaceBean origin;
            private PlaceBean destination;

            public int getOrder_id() {
                return order_id;
            }

            public int getIs_appointment() {
                return is_appointment;
            }

            public String getTransaction_price() {
                return transaction_price;
            }

            public String getOffer_distance() {
                return offer_distance;
            }

            public String getDistance() {
                return distance;
            }

            public float getThank_fee() {
                return thank_fee;
            }

            public String getAppointment_time() {
                return appointment_time;
            }

            public PlaceBean getOrigin() {
                return origin;
            }

            public PlaceBean getDestination() {
                return destination;
            }

            /**
             * Carries only an address, so no coordinates of origin or destination can be read from
             * this list.
             */
            public static class PlaceBean {

                private String address;

                public String getAddress() {
                    return address;
                }
            }
        }
    }
}
