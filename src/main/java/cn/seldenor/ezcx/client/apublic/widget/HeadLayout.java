package cn.seldenor.ezcx.client.apublic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;

/**
 * A screen's title bar: back button, title and a text on the right (the layout's rightText). The
 * back button finishes the screen unless a listener is set.
 */
public class HeadLayout extends RelativeLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;
    private OnBackClickListener backClickListener;

    public HeadLayout(Context context) {
        this(context, null);
    }

    public HeadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_head, this);
        backView = (ImageView) findViewById(R.id.hl_back);
        titleView = (TextView) findViewById(R.id.hl_title);
        rightView = (TextView) findViewById(R.id.hl_right);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HeadLayout);
        rightView.setText(attributes.getString(R.styleable.HeadLayout_rightText));
        attributes.recycle();
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackVisibility(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    public TextView getRightTextView() {
        return rightView;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
