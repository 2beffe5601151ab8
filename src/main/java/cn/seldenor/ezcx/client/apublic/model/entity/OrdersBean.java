/*
 * Describes one order as the client holds it: ids and status codes, int flags for the kind of
 * service, and the passenger's name, avatar, gender and numbers. It also holds the route with its
 * coordinates, the times, distances and prices. All fields are primitives or Strings, which lets
 * default Java serialization carry the whole object. Only stroke_status can change after the
 * object is built.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

import java.io.Serializable;

/**
 * One passenger's or parcel's order within a stroke (a trip). stroke_status is below 100 on the
 * way to the pickup, 100 arrived there, 110 aboard, 130 at the destination, 133 to be evaluated.
 * Serializable, as it is passed in Intents.
 */
public class OrdersBean implements Serializable {

    private int order_id;
    private int order_status;
    /**
     * Compare ranges, not single values, for the pickup stage: any value under 100, e.g. 10 or 90,
     * still means the driver is on the way.
     */
    private int stroke_status;
    /**
     * These flags are ints, not booleans, so each must be compared with a value where it is read.
     */
    private int is_service;
    private int is_pooling;
    private int is_parcel;
    private int is_friendshake;
    private int is_appointment;
    private int is_change;
    private String nickname;
    private String avatar;
    private int gender;
    private String mobile;
    private String change_mobile;
    private String axb_mobile;
    private int seat_num;
    private double comment_goodrate;
    private String origin;
    /**
     * Coordinates are Strings here: parse them before placing them on a map, e.g.
     * Double.parseDouble("30.5") gives 30.5, and guard against an empty or null value.
     */
    private String origin_lat;
    private String origin_lon;
    private String destination;
    private String destination_lat;
    private String destination_lon;
    /**
     * A JSON object of the parcel's recipient, e.g. {"mobile":"..."}.
     */
    private String recipient_info;
    private String parcel_description;
    /**
     * In seconds.
     */
    private long appointment_time;
    private String start_time;
    private String end_time;
    /**
     * distance and offer_distance are in metres.
     */
    private double distance;
    private double offer_distance;
    /**
     * Prices are Strings kept as sent; parse them before adding thank_fee, which is a float.
     */
    private String offer_price;
    private String transaction_price;
    private float thank_fee;

    public int getOrder_id() {
        return order_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getStroke_status() {
        return stroke_status;
    }

    /**
     * The only setter: it lets a screen record a stage change in the held object, e.g. 110 once
     * the passenger is aboard.
     */
    public void setStroke_status(int stroke_status) {
        this.stroke_status = stroke_status;
    }

    public int getIs_service() {
        return is_service;
    }

    public int getIs_pooling() {
        return is_pooling;
    }

    public int getIs_parcel() {
        return is_parcel;
    }

    public int getIs_friendshake() {
        return is_friendshake;
    }

    public int getIs_appointment() {
        return is_appointment;
    }

    public int getIs_change() {
        return is_change;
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

    public String getChange_mobile() {
        return change_mobile;
    }

    public String getAxb_mobile() {
        return axb_mobile;
    }

    public int getSeat_num() {
        return seat_num;
    }

    public double getComment_goodrate() {
        return comment_goodrate;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOrigin_lat() {
        return origin_lat;
    }

    public String getOrigin_lon() {
        return origin_lon;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestination_lat() {
        return destination_lat;
    }

    public String getDestination_lon() {
        return destination_lon;
    }

    public String getRecipient_info() {
        return recipient_info;
    }

    public String getParcel_description() {
        return parcel_description;
    }

    public long getAppointment_time() {
        return appointment_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public double getDistance() {
        return distance;
    }

    public double getOffer_distance() {
        return offer_distance;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public String getTransaction_price() {
        return transaction_price;
    }

    public float getThank_fee() {
        return thank_fee;
    }
}
