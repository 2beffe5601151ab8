// Stand-in for the XLHRatingBar library (com.example.xlhratingbar_lib), which is not on Maven
// Central. Only the members the app calls; the stars are the framework's star drawables. A layout
// may give the starting count with the attribute countSelected (declared in
// res/values/attrs_thirdp.xml).
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars, the first countSelected of them lit. Once a listener is set, tapping a star
 * lights it and those before it and reports the new count; without one the row only shows.
 */
public class XLHRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private int countSelected;
    private b_2 listener;

    /** Hears a tap's new count of lit stars. */
    public interface b_2 {
        void a(int countSelected);
    }

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            addView(new ImageView(context));
        }
        int count = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("countSelected".equals(attrs.getAttributeName(i))) {
                count = attrs.getAttributeIntValue(i, 0);
            }
        }
        setCountSelected(count);
    }

    public void setCountSelected(int countSelected) {
        this.countSelected = countSelected;
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < countSelected
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setOnRatingChangeListener(b_2 listener) {
        this.listener = listener;
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            getChildAt(i).setOnClickListener(v -> {
                setCountSelected(count);
                this.listener.a(count);
            });
        }
    }
}
