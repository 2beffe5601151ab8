// Stand-in for the AMap location SDK (com.amap.api.location), which is not on Maven Central.
// Only the members the app calls. A fix is an android.location.Location plus AMap's error code and
// address fields; it travels in Intents, so it parcels its own fields after Location's.
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;

/**
 * One result of an {@link AMapLocationClient}: a fix (error code 0) or a failure (12: no location
 * permission or the GPS provider off). Address fields are "" when unknown.
 */
public class AMapLocation extends Location {
    int errorCode = 0;
    String errorInfo = "success";
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String poiName = "";
    String adCode = "";
    String cityCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(errorCode);
        dest.writeString(errorInfo);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(poiName);
        dest.writeString(adCode);
        dest.writeString(cityCode);
    }

    public static final Creator<AMapLocation> CREATOR = new Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel in) {
            AMapLocation location = new AMapLocation(Location.CREATOR.createFromParcel(in));
            location.errorCode = in.readInt();
            location.errorInfo = in.readString();
            location.address = in.readString();
            location.province = in.readString();
            location.city = in.readString();
            location.district = in.readString();
            location.poiName = in.readString();
            location.adCode = in.readString();
            location.cityCode = in.readString();
            return location;
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };
}
