/*
 * Holds an order-list response: BaseBean's status fields plus a DataBean wrapping a list of
 * orders. Each order is Parcelable, so single orders or arrays of them can travel in Intents and
 * Bundles. writeToParcel flattens the fields and the protected Parcel constructor rebuilds them,
 * reached through CREATOR. The response and list wrappers themselves are plain holders and are not
 * Parcelable.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so callers must treat a missing list differently from an empty one.
         */
        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public void setOrders(List<OrdersBean> orders) {
            this.orders = orders;
        }

        /**
         * Static nested, so Android can instantiate it through CREATOR without an outer object.
         */
        public static class OrdersBean implements Parcelable {

            /**
             * The flag-like fields is_pooling, is_appointment and is_parcel are ints; this class
             * does not interpret their values.
             */
            private int order_id;
            private int is_pooling;
            private String origin;
            private String offer_distance;
            private String offer_price;
            /**
             * thank_fee is the only float and is written with writeFloat, so changing its type
             * needs matching changes in both writeToParcel and the Parcel constructor.
             */
            private float thank_fee;
            private int is_appointment;
            private String destination;
            private String distance;
            private String appointment_time;
            private String recipient_info;
            private String parcel_description;
            private int is_parcel;

            /**
             * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
             * this one is written out to keep new OrdersBean() available.
             */
            public OrdersBean() {
            }

            public int getOrder_id() {
                return order_id;
            }

            public int getIs_pooling() {
                return is_pooling;
            }

            public String getOrigin() {
                return origin;
            }

            public String getOffer_distance() {
                return offer_distance;
            }

            public String getOffer_price() {
                return offer_price;
            }

            public float getThank_fee() {
                return thank_fee;
            }

            public int getIs_appointment() {
                return is_appointment;
            }

            public String getAppointment_time() {
                return appointment_time;
            }

            public String getDestination() {
                return destination;
            }

            public String getDistance() {
                return distance;
            }

            public void setOrder_id(int order_id) {
                this.order_id = order_id;
            }

            public void setIs_pooling(int is_pooling) {
                this.is_pooling = is_pooling;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public void setOffer_distance(String offer_distance) {
                this.offer_distance = offer_distance;
            }

            public void setOffer_price(String offer_price) {
                this.offer_price = offer_price;
            }

            public void setThank_fee(float thank_fee) {
                this.thank_fee = thank_fee;
            }

            public void setIs_appointment(int is_appointment) {
                this.is_appointment = is_appointment;
            }

            public void setAppointment_time(String appointment_time) {
                this.appointment_time = appointment_time;
            }

            public void setDestination(String destination) {
                this.destination = destination;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getRecipient_info() {
                return recipient_info;
            }

            public String getParcel_description() {
                return parcel_description;
            }

            public int getIs_parcel() {
                return is_parcel;
            }

            public void setRecipient_info(String recipient_info) {
                this.recipient_info = recipient_info;
            }

            public void setParcel_description(String parcel_description) {
                this.parcel_description = parcel_description;
            }

            public void setIs_parcel(int is_parcel) {
                this.is_parcel = is_parcel;
            }

            /**
             * Android looks up this public static field by the name CREATOR when unparcelling.
             * Renaming it or making it non-static stops OrdersBean from being read back from a
             * Parcel.
             */
            public static final Creator<OrdersBean> CREATOR = new Creator<OrdersBean>() {
                @Override
                public OrdersBean createFromParcel(Parcel in) {
                    return new OrdersBean(in);
                }

                @Override
                public OrdersBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size, used when a typed array of
                    // orders is read from a Parcel.
                    return new OrdersBean[size];
                }
            };

            @Override
            public int describeContents() {
                // Returning 0 declares that no file descriptors are among the written fields.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order is three ints, six strings, one float, then the parcel's two strings
                // and flag. The Parcel constructor must read in exactly this order and with the
                // same types, or every later field shifts.
                dest.writeInt(this.order_id);
                dest.writeInt(this.is_pooling);
                dest.writeInt(this.is_appointment);
                // writeString accepts null and readString then returns null, so unset string
                // fields round-trip as null.
                dest.writeString(this.origin);
                dest.writeString(this.destination);
                dest.writeString(this.distance);
                dest.writeString(this.appointment_time);
                dest.writeString(this.offer_price);
                dest.writeString(this.offer_distance);
                dest.writeFloat(this.thank_fee);
                dest.writeString(this.recipient_info);
                dest.writeString(this.parcel_description);
                dest.writeInt(this.is_parcel);
            }

            /**
             * Each read must match the write at the same position. For example, the tenth value is
             * the float thank_fee; reading it with readString would misalign recipient_info,
             * parcel_description and is_parcel after it.
             */
            protected OrdersBean(Parcel in) {
                this.order_id = in.readInt();
                this.is_pooling = in.readInt();
                this.is_appointment = in.readInt();
                this.origin = in.readString();
                this.destination = in.readString();
                this.distance = in.readString();
                this.appointment_time = in.readString();
                this.offer_price = in.readString();
                this.offer_distance = in.readString();
                this.thank_fee = in.readFloat();
                this.recipient_info = in.readString();
                this.parcel_description = in.readString();
                this.is_parcel = in.readInt();
            }
        }
    }
}
