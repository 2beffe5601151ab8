/*
 * Binds one row per passenger order on a trip: contact digits, route, rating stars and the action
 * buttons, whose visibility and labels follow stroke_status, is_parcel, is_pooling and is_service.
 * Every button forwards to a single PassengerActionListener. Cancel, pick-up and cannot-contact
 * pass the bean with the row's current layout position. The phone button first chooses which
 * number to dial.
 */
package cn.seldenor.ezcx.expressbus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseRecyclerAdapter;
import cn.seldenor.ezcx.client.apublic.base.recycler.RecyclerViewHolder;
import cn.seldenor.ezcx.client.apublic.glide.transform.GlideCircleTransform;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.utils.JsonUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.jzcxdriver.R;

import com.bumptech.glide.Glide;
import com.example.xlhratingbar_lib.XLHRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PassengerListAdapter extends BaseRecyclerAdapter<OrdersBean> {

    /**
     * Set through setOnClickListener. It is used without a null check by every button, so it must
     * be registered before rows can be tapped.
     */
    private PassengerActionListener listener;
    /**
     * Rewritten on every phone tap: 2 when the AXB number is dialed, otherwise 1. It is shared by
     * all rows.
     */
    int phoneType = 1;

    public PassengerListAdapter(Context context, List<OrdersBean> dataBeans, int layoutId) {
        super(context, dataBeans, layoutId);
    }

    public interface PassengerActionListener {
        void onCallPhone(String phoneNumber, int phoneType);

        void onCancelOrder(OrdersBean data, int position);

        void onCannotContact(OrdersBean data, int position);

        void onPrivateMessage(String mobile, String nickname, String avatar);

        void onPickUp(OrdersBean data, int position);
    }

    public void setOnClickListener(PassengerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final OrdersBean bean) {
        Glide.with(mContext)
                .load(bean.getAvatar())
                .skipMemoryCache(true)
                .transform(new GlideCircleTransform(mContext))
                .into((CircleImageView) holder.getView(R.id.iv_avatar));

        // 手机号后四位
        if (bean.getIs_parcel() == 1) {
            // A non-empty change_mobile takes priority over mobile. substring(7, 11) yields the
            // last four digits of an 11-digit number and throws on shorter strings. Parcel rows
            // show no seat count.
            holder.setText(R.id.tv_phone_number, mContext.getString(R.string.end_of_number) + (TextUtils.isEmpty(bean.getChange_mobile()) ? bean.getMobile() : bean.getChange_mobile()).substring(7, 11));
        } else {
            // Passenger rows append four spaces, the seat count and the people suffix.
            holder.setText(R.id.tv_phone_number, mContext.getString(R.string.end_of_number) + (TextUtils.isEmpty(bean.getChange_mobile()) ?
                    bean.getMobile() : bean.getChange_mobile()).substring(7, 11) + "    " + bean.getSeat_num() + mContext.getString(R.string.p_people));
        }

        holder.setText(R.id.tv_start,bean.getOrigin());
        // Friend-shake orders may have no destination, so an empty one shows "... ..." instead of
        // a blank line.
        if (bean.getIs_friendshake() == 1) {
            if (StringUtils.isEmpty(bean.getDestination())) {
                holder.setText(R.id.tv_end, "... ...");
            } else {
                holder.setText(R.id.tv_end, bean.getDestination());
            }
        } else {
            holder.setText(R.id.tv_end, bean.getDestination());
        }

        XLHRatingBar xlhRatingBar = (XLHRatingBar) holder.getView(R.id.passenger_xin);
        // Rounding means a rate of 4.5 lights 5 stars.
        xlhRatingBar.setCountSelected((int) Math.round(bean.getComment_goodrate()));   //四舍五入取值

        // The flag is read from stored preferences under "timconfig" and defaults to false.
        // Private messaging shows only when it is on and the order has no changed number.
        boolean isOpen = (boolean) SpUtils.get(mContext.getApplicationContext(), "timconfig", false);
        if (bean.getIs_change() == 1 || !isOpen) {
            holder.setVisible(R.id.iv_private_msg, false);
        } else {
            holder.setVisible(R.id.iv_private_msg, true);
        }
    // The listener is attached even when the icon is hidden. It passes the original mobile, not
    // change_mobile.
    holder.getView(R.id.iv_private_msg).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onPrivateMessage(bean.getMobile(), bean.getNickname(), bean.getAvatar());
        }
    });

        holder.getView(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber;
                if (bean.getIs_parcel() == 1) {
                    // Before status 110 the parcel sender's mobile is dialed. From 110 on, the
                    // "mobile" key of the recipient_info JSON is dialed instead.
                    if (bean.getStroke_status() < 110) {
                        phoneNumber = bean.getMobile();
                    } else {   //收件人的电话
                        phoneNumber = JsonUtils.getString(bean.getRecipient_info(), "mobile");
                    }
                    phoneType = 1;
                } else {
                    // An AXB number takes priority and marks the call as type 2. Otherwise
                    // change_mobile, then mobile, is dialed as type 1.
                    if (!StringUtils.isEmpty(bean.getAxb_mobile())) {
                        phoneNumber = bean.getAxb_mobile();
                        phoneType = 2;
                    } else {
                        if (!StringUtils.isEmpty(bean.getChange_mobile())) {
                            phoneNumber = bean.getChange_mobile();
                        } else {
                            phoneNumber = bean.getMobile();
                        }
                        phoneType = 1;
                    }
                }
                listener.onCallPhone(phoneNumber, phoneType);
            }
        });

        TextView textView = (TextView) holder.getView(R.id.tv_cancel_order);
        // Cancelling is offered only while stroke_status is below 110.
        textView.setVisibility(bean.getStroke_status() < 110 ? View.VISIBLE : View.GONE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row's place after any
                // insertions or removals.
                listener.onCancelOrder(bean, holder.getLayoutPosition());
            }
        });

        TextView tvPickUpFirst = (TextView) holder.getView(R.id.tv_pick_up_first);
        // Pooling decides visibility first. The status branches below only change the text, except
        // the last one, which hides the button (and the phone, shown again here for a reused row).
        tvPickUpFirst.setVisibility(bean.getIs_pooling() == 1 ? View.VISIBLE : View.GONE);
        holder.setVisible(R.id.iv_phone, true);
        // Below 130, the label switches at 110: a parcel at status 120 shows the delivery label, a
        // passenger the drop-off label.
        if (bean.getStroke_status() < 130) {
            if (bean.getIs_parcel() == 1) {
                tvPickUpFirst.setText(bean.getStroke_status() < 110 ? "去取货" : "去送货");
            } else {
                tvPickUpFirst.setText(bean.getStroke_status() < 110 ? "先接他" : "先送他");
            }
        } else if (bean.getStroke_status() == 130) {
            if (bean.getIs_parcel() == 1) {
                tvPickUpFirst.setText("获取验证码");
            } else {
                tvPickUpFirst.setText("发起收款");
            }
        } else if (bean.getStroke_status() == 133) {
            tvPickUpFirst.setText("去评价");
        } else {
            // Any status other than below 130, 130 or 133, for example 140, hides both the action
            // button and the phone icon.
            tvPickUpFirst.setVisibility(View.GONE);
            holder.setVisible(R.id.iv_phone, false);
        }
        // While is_service is 1 the button is disabled and the on-service tag is shown.
        tvPickUpFirst.setEnabled(bean.getIs_service() == 0);
        tvPickUpFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPickUp(bean, holder.getLayoutPosition());
            }
        });

        TextView canNotContact = (TextView) holder.getView(R.id.tv_can_not_contact);
        // This option appears only at exactly status 100.
        canNotContact.setVisibility(bean.getStroke_status() == 100 ? View.VISIBLE : View.GONE);
        canNotContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCannotContact(bean, holder.getLayoutPosition());
            }
        });

        holder.getView(R.id.tv_on_service).setVisibility(bean.getIs_service() == 1 ? View.VISIBLE : View.GONE);
    }

}
