// Stand-in for the AMap location SDK's geo-fence (com.amap.api.fence), which is not on Maven Central.
// The app only reads it back from a fence broadcast, so it is a Parcelable carrying the fence's ids
// and its last status.
package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geo-fence: the id given to it, the caller's own id for it, and whether the device is in it.
 */
public class GeoFence implements Parcelable {
    private String fenceId;
    private String customId;
    private int status;

    public GeoFence() {
    }

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fenceId);
        dest.writeString(customId);
        dest.writeInt(status);
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            GeoFence fence = new GeoFence();
            fence.fenceId = in.readString();
            fence.customId = in.readString();
            fence.status = in.readInt();
            return fence;
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
