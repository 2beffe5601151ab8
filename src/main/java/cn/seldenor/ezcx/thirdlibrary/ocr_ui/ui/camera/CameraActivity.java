/*
 * The camera app writes straight into the caller's file. The result carries only the content type
 * that was passed in, so the caller reads the photo from its own path; RESULT_CANCELED covers both
 * a failed capture and a missing camera app.
 */
package cn.seldenor.ezcx.thirdlibrary.ocr_ui.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into the file named by the "outputFilePath" extra (a file in
 * the app's Pictures folder) and returns RESULT_PHOTO with the "contentType" it was given.
 */
public class CameraActivity extends Activity {

    public static final int RESULT_PHOTO = 1111;
    private static final int REQUEST_CAPTURE = 1;
    /**
     * This must match a FileProvider declared for the app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "cn.seldenor.jzcxdriver.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation, so a recreated activity waits for the pending result
        // instead of opening the camera a second time.
        if (savedInstanceState == null) {
            File output = new File(getIntent().getStringExtra("outputFilePath"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, output));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("contentType", getIntent().getStringExtra("contentType"));
            setResult(RESULT_PHOTO, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
