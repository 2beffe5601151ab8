/*
 * Holds one position with its city code and address; only lat and lon can be read back, while the
 * other fields are set and then written out as a whole.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * One position as stored in Redis as JSON; timestamp is in seconds.
 */
public class JedisBean {

    private String cityCode;
    private double lat;
    private double lon;
    private String address;
    /**
     * Kept as a String, so a seconds value goes in as text.
     */
    private String timestamp;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
