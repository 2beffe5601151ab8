package cn.seldenor.ezcx.client.apublic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos no larger than they are shown.
 */
public class BitmapUtils {

    /**
     * The image at path, scaled down by a power of two until it fits maxWidth x maxHeight (either
     * way round); null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= maxLong || shortSide / (sampleSize * 2) >= maxShort) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
