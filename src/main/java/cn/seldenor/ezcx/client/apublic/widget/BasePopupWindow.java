package cn.seldenor.ezcx.client.apublic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over an activity's window, built in steps: layout, then gravity and width if wanted,
 * then create. show() places it at the gravity (bottom unless set).
 */
public class BasePopupWindow extends PopupWindow {

    protected Context context;
    private int layoutId;
    private int gravity = Gravity.BOTTOM;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public BasePopupWindow layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BasePopupWindow gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BasePopupWindow width(int width) {
        setWidth(width);
        return this;
    }

    /**
     * Inflates the layout as the content view, then lets onInit bind it.
     */
    public BasePopupWindow create() {
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        onInit();
        return this;
    }

    /** Called once the content view exists. */
    public void onInit() {
    }

    public void show() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), gravity, 0, 0);
    }
}
