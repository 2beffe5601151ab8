package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.R;

import java.util.regex.Pattern;

/**
 * Checks a person's or owner's name as written on a licence: Chinese characters or letters, with
 * single spaces or middle dots (·) between parts, 2 to 30 characters. A refused name is told with
 * a toast.
 */
public class NameChecker {

    private static final Pattern NAME = Pattern.compile("^[\\p{IsHan}A-Za-z]+([ ·][\\p{IsHan}A-Za-z]+)*$");

    private final Context context;

    private NameChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A checker that tells through context's application. */
    public static NameChecker getInstance(Context context) {
        return new NameChecker(context);
    }

    public boolean isValid(String name) {
        String text = name == null ? "" : name.trim();
        if (text.isEmpty()) {
            ToastUtils.show(context, R.string.name_checker_empty);
            return false;
        }
        if (text.length() < 2 || text.length() > 30 || !NAME.matcher(text).matches()) {
            ToastUtils.show(context, R.string.name_checker_invalid);
            return false;
        }
        return true;
    }
}
