package cn.seldenor.ezcx.thirdlibrary.ocr.util;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.utils.LogUtil;

import java.io.File;

/**
 * Reads a vehicle licence photo through OCR and hands back the service's JSON answer
 * (words_result, as VehicleLicenseEntity holds it).
 */
public class XFVerificationUtil {

    public interface Callback {
        /** The recognition's JSON, or "" when nothing was recognised. */
        void onResult(String json);
    }

    public static void recognize(String path, final Callback callback) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(path));
        OCR.getInstance().recognizeVehicleLicense(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.e("XFVerificationUtil", String.valueOf(error.getMessage()));
                callback.onResult("");
            }
        });
    }
}
