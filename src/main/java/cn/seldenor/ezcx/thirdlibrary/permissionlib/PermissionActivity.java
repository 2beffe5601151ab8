package cn.seldenor.ezcx.thirdlibrary.permissionlib;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * An activity that asks for runtime permissions and runs a callback once they are all granted.
 */
public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 0x50;

    private PermissionCallback pendingCallback;
    private int pendingRationale;

    /**
     * Runs callback at once when every permission is held; else asks for them, runs callback when
     * all are granted and shows the rationale text when any is refused.
     */
    public void requestPermission(PermissionCallback callback, int rationaleRes, String... permissions) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        pendingRationale = rationaleRes;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, pendingRationale, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        callback.onGranted();
    }

    public interface PermissionCallback {
        /** All the asked permissions are held. */
        void onGranted();
    }
}
