package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** Shows a short toast of the text. */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a short toast of a string resource. */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
