package cn.seldenor.ezcx.client.apublic.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into the file named by the "fileName" extra (in the app's
 * Pictures folder) and returns RESULT_OK with that file's path as "fileName" and its Uri as data.
 */
public class TackPictureActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String AUTHORITY = "cn.seldenor.jzcxdriver.fileprovider";

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getIntent().getStringExtra("fileName"));
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("fileName", photoFile.getAbsolutePath());
            result.setData(Uri.fromFile(photoFile));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
