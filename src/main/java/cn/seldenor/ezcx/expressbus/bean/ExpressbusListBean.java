package cn.seldenor.ezcx.expressbus.bean;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;

import java.util.List;

/**
 * One page of the nearby express orders; more is above 0 while further pages remain.
 */
public class ExpressbusListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrdersBean> orders;
        private int more;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public int getMore() {
            return more;
        }

        public static class OrdersBean {

            private int order_id;
            private String nickname;
            private String avatar;
            private int gender;
            private String mobile;
            private int is_parcel;
            private String parcel_description;
            private int is_appointment;
            /**
             * In seconds.
             */
            private long appointment_time;
            /**
             * From the driver, in metres.
             */
            private int distance;
            private String origin;
            private String destination;
            private String offer_price;

            public int getOrder_id() {
                return order_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGender() {
                return gender;
            }

            public String getMobile() {
                return mobile;
            }

            public int getIs_parcel() {
                return is_parcel;
            }

            public String getParcel_description() {
                return parcel_description;
            }

            public int getIs_appointment() {
                return is_appointment;
            }

            public long getAppointment_time() {
                return appointment_time;
            }

            public int getDistance() {
                return distance;
            }

            public String getOrigin() {
                return origin;
            }

            public String getDestination() {
                return destination;
            }

            public String getOffer_price() {
                return offer_price;
            }
        }
    }
}
