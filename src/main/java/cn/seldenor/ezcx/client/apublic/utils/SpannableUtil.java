package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Marks parts of a text by colour and/or size. The mode says which: 1 colour, 2 size, 3 both.
 * Sizes are in dp unless given in pixels.
 */
public class SpannableUtil {

    public static final int COLOR = 1;
    public static final int SIZE = 2;

    /**
     * Marks parts of text: each part's first occurrence, or every occurrence when all is true.
     * A part that text does not contain is skipped.
     */
    public static SpannableString span(Context context, int mode, int colorRes, int size, boolean sizeInDp,
                                       String text, String[] parts, boolean all) {
        SpannableString spannable = new SpannableString(text);
        for (String part : parts) {
            int start = text.indexOf(part);
            while (start >= 0 && part.length() > 0) {
                int end = start + part.length();
                if ((mode & COLOR) != 0) {
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if ((mode & SIZE) != 0) {
                    spannable.setSpan(new AbsoluteSizeSpan(size, sizeInDp), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = all ? text.indexOf(part, end) : -1;
            }
        }
        return spannable;
    }

    /** Colours the first occurrence of each part. */
    public static SpannableString highlight(Context context, int mode, int colorRes, String text, String[] parts) {
        return span(context, mode, colorRes, 0, true, text, parts, false);
    }

    /** Colours part and sets its size in pixels. */
    public static SpannableString highlight(Context context, int colorRes, float sizePx, String text, String part) {
        return span(context, COLOR | SIZE, colorRes, (int) sizePx, false, text, new String[]{part}, false);
    }

    public static SpannableString highlightWithSize(Context context, int mode, int colorRes, int sizeDp, String text, String[] parts) {
        return span(context, mode, colorRes, sizeDp, true, text, parts, false);
    }

    /** Marks every occurrence of each part. */
    public static SpannableString highlightAll(Context context, int mode, int colorRes, int sizeDp, String text, String[] parts) {
        return span(context, mode, colorRes, sizeDp, true, text, parts, true);
    }

    public static SpannableString getColorSizeSpan(Context context, int mode, int colorRes, int sizeDp, String text, String[] parts) {
        return span(context, mode, colorRes, sizeDp, true, text, parts, false);
    }

    public static SpannableString getSizeSpan(Context context, int mode, int sizeDp, String text, String[] parts) {
        return span(context, mode, 0, sizeDp, true, text, parts, false);
    }
}
