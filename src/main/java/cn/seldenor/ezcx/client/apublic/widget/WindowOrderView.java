/*
 * A RelativeLayout that fills itself with the order-window layout as soon as it is built. All
 * three constructors lead to the three-argument one, which stores the context and then runs
 * initView. initView inflates the layout and creates a WindowOrderPresenter attached to this view.
 * It then initialises ContextUtils with the application context.
 */
package cn.seldenor.ezcx.client.apublic.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.order.WindowOrderPresenter;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;

public class WindowOrderView extends RelativeLayout{

    /**
     * Stored so that initView can inflate the layout and reach the application context.
     */
    private Context context;
    private View rootView;
    /**
     * A new presenter is created for each view instance and attached to it in initView.
     */
    private WindowOrderPresenter presenter;
    public WindowOrderView(Context context) {
        this(context,null);
    }

    public WindowOrderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WindowOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        // Inflated into this view, which shows the order window.
        rootView=View.inflate(context, R.layout.layout_window_order,this);
        TextView tvTime= (TextView) rootView.findViewById(R.id.tv_time);
        RelativeLayout rlTime= (RelativeLayout) rootView.findViewById(R.id.rl_time);
        TextView ivCommit=(TextView) rootView.findViewById(R.id.iv_commit);
        ImageView ivClose= (ImageView) rootView.findViewById(R.id.iv_close);
        TextView tvStart= (TextView) rootView.findViewById(R.id.tv_start);
        TextView tvEnd= (TextView) rootView.findViewById(R.id.tv_end);
        presenter=new WindowOrderPresenter();
        presenter.attachView(this);

        // The application context is passed instead of the view's own context, so ContextUtils
        // receives an object that lives as long as the app.
        ContextUtils.init(context.getApplicationContext());
    }

    public void setOnClickListener(OrderClickListener listener){

    }

    public interface OrderClickListener{

    }
}
