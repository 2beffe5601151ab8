/*
 * Binds grab-able order rows for the driver: avatar, name, gender icon, the last four mobile
 * digits, appointment time, the parcel or express-bus label, order type with distance, route and
 * offered price. A tapped grab button reports the order id and that row's order type to a
 * GrabOrderListener. The orderType field is scratch state shared by all binds and is rewritten
 * each time a row binds. Each click handler therefore captures its own copy.
 */
package cn.seldenor.ezcx.expressbus.adapter;

import android.content.Context;
import android.view.View;

import cn.seldenor.ezcx.client.apublic.base.BaseRecyclerAdapter;
import cn.seldenor.ezcx.client.apublic.base.recycler.RecyclerViewHolder;
import cn.seldenor.ezcx.client.apublic.glide.transform.GlideCircleTransform;
import cn.seldenor.ezcx.client.apublic.utils.DateUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpannableUtil;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ExpressbusListAdapter extends BaseRecyclerAdapter<ExpressbusListBean.DataBean.OrdersBean> {

    /**
     * Must be registered through setOnGrabOrderListener before any grab button is tapped, because
     * the click handler calls it without a null check.
     */
    GrabOrderListener grabOrderListener;
    /**
     * When is_appointment is neither 0 nor 1, this keeps whatever value the previously bound row
     * left in it.
     */
    String orderType;

    public ExpressbusListAdapter(Context context, List<ExpressbusListBean.DataBean.OrdersBean> dataBeans, int layoutId) {
        super(context, dataBeans, layoutId);
    }

    public void setOnGrabOrderListener(GrabOrderListener listener) {
        this.grabOrderListener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ExpressbusListBean.DataBean.OrdersBean bean) {
        Glide.with(mContext)
                .load(bean.getAvatar())
                .transform(new GlideCircleTransform(mContext))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((CircleImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name,bean.getNickname());
        holder.setImageResource(R.id.iv_gender, bean.getGender() == 1 ? R.mipmap.male_sex : R.mipmap.girl_sex);

        String mobile = bean.getMobile();
        // Takes the last four characters, so "5550123" shows "0123". A mobile shorter than four
        // characters makes substring throw.
        holder.setText(R.id.tv_car,mContext.getString(R.string.end_of_number) + mobile.substring(mobile.length() - 4, mobile.length()));

        // The time text and the array from appointmentTimeParts use the same pattern, so their strings match
        // character for character.
        holder.setText(R.id.tv_release_time, SpannableUtil.getColorSizeSpan(mContext, SpannableUtil.COLOR | SpannableUtil.SIZE, R.color.gray_333, 16, DateUtils.formatDate("yyyy-MM-dd HH:mm", bean.getAppointment_time()),appointmentTimeParts(bean)));

        // Rows with an is_parcel value other than 0 or 1 keep the label, color and parcel block of
        // the row that was bound in this holder before.
        if (bean.getIs_parcel() == 0){
            holder.setTextColor(R.id.tv_order,R.color.tc_2d);
            holder.setText(R.id.tv_order, mContext.getString(R.string.expressbus));
            holder.setShown(R.id.rl_article,false);
        } else if (bean.getIs_parcel() == 1){
            holder.setTextColor(R.id.tv_order, R.color.tc_FE);
            holder.setText(R.id.tv_order,mContext.getString(R.string.time_limit_of));
            holder.setShown(R.id.rl_article,true);
            holder.setText(R.id.tv_article,bean.getParcel_description());
        }

        if (bean.getIs_appointment() == 0) orderType = mContext.getString(R.string.real_time_order);
        else if (bean.getIs_appointment() == 1) orderType = mContext.getString(R.string.appointment_order);
        // The distance is divided by 1000 to get kilometers, so 2500 becomes 2.5 before
        // StringUtils.formatDouble formats it.
        holder.setText(R.id.tv_order_type,orderType + mContext.getString(R.string.away_from_you2) + StringUtils.formatDouble(bean.getDistance() / 1000.0) + mContext.getString(R.string.kilometer));

        holder.setText(R.id.tv_start,bean.getOrigin());
        holder.setText(R.id.tv_end,bean.getDestination());

        // Only the leading "about" text is passed as a part, so only that prefix gets the size-10
        // span and the price keeps its normal size.
        holder.setText(R.id.tv_stroke_price, SpannableUtil.getSizeSpan(mContext, SpannableUtil.SIZE, 10, mContext.getString(R.string.about) + bean.getOffer_price(), new String[]{mContext.getString(R.string.about)}));

        // Each item keeps the order type computed for its own bean
        final String itemOrderType = orderType;
        // The whole R.id.hhhh view is the grab target. The bean is captured as final, so each row
        // reports its own order id.
        holder.setOnClickListener(R.id.hhhh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOrderListener.onGrabOrder(bean.getOrder_id(), itemOrderType);
            }
        });

    }

    /**
     * The pattern here must stay identical to the one used for the displayed time, or the span
     * finds no matching part.
     */
    private String[] appointmentTimeParts(ExpressbusListBean.DataBean.OrdersBean bean) {
        return new String[]{DateUtils.formatDate("yyyy-MM-dd HH:mm", bean.getAppointment_time())};
    }

    /**
     * Implemented by the screen hosting the list, which receives the order id and the localized
     * order-type text.
     */
    public interface GrabOrderListener {
        void onGrabOrder(int orderId, String orderType);
    }
}
