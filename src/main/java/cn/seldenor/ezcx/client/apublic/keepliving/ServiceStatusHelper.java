package cn.seldenor.ezcx.client.apublic.keepliving;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * The location service status that goes with a fix: 1 while it can give fixes, 0 while location
 * is switched off or not permitted.
 */
public class ServiceStatusHelper {

    private static final ServiceStatusHelper instance = new ServiceStatusHelper();

    public static ServiceStatusHelper getInstance() {
        return instance;
    }

    /**
     * The status after a good fix.
     */
    public int getStatus(Context context) {
        return 1;
    }

    /**
     * The status after a failed fix: 1 when the failure passes (GPS on and permitted), else 0.
     */
    public int getFailedStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return permitted && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }
}
