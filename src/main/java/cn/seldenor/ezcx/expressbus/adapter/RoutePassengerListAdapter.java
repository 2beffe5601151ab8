/*
 * Lists a trip's passengers as avatar, gender icon and name for the evaluation screen, with one
 * passenger highlighted in yellow as the current selection. Tapping an avatar makes that row the
 * selection and calls onPassengerSelected on the hosting ExpressbusEvaluateFinishAty. The
 * selection lives in a list of positions that holds the first row before any tap.
 */
package cn.seldenor.ezcx.expressbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseRecyclerAdapter;
import cn.seldenor.ezcx.client.apublic.base.recycler.RecyclerViewHolder;
import cn.seldenor.ezcx.client.apublic.glide.transform.GlideCircleTransform;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusEvaluateFinishAty;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RoutePassengerListAdapter extends BaseRecyclerAdapter<OrdersBean> {

    /**
     * Seeded with position 0 by the constructor, and setSelected keeps it at one entry.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public RoutePassengerListAdapter(Context context, List<OrdersBean> dataBeans, int layoutId) {
        super(context, dataBeans, layoutId);
        selectedPositions.add(0);
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    /**
     * Clearing before adding keeps the selection single. Nothing is notified here, so the
     * highlight changes only when rows re-bind.
     */
    public void setSelected(int position) {
        selectedPositions.clear();
        selectedPositions.add(position);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final OrdersBean bean) {
        final CircleImageView avatorImg = (CircleImageView) holder.getView(R.id.passenger_avator);
        Glide.with(holder.getContext())
                .load(bean.getAvatar())
                .transform(new GlideCircleTransform(holder.getContext()))
                .skipMemoryCache(true)
                .into(avatorImg);

        holder.setImageResource(R.id.passenger_sex, bean.getGender() == 1 ? R.mipmap.male_sex : R.mipmap.girl_sex);
        holder.setText(R.id.passenger_name,bean.getNickname());

        // The click casts the holder's context to ExpressbusEvaluateFinishAty, so the adapter must
        // be created with that activity's context or the tap throws a ClassCastException.
        avatorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果选中的乘客不是点击的这个
                if (!isSelected(holder.getLayoutPosition())) {
                    setSelected(holder.getLayoutPosition());
                }
                ((ExpressbusEvaluateFinishAty) holder.getContext()).onPassengerSelected(bean, 1);
            }
        });

        // Both branches set the text color and border, so a recycled row drops a highlight that
        // belonged to another position.
        if (selectedPositions.contains(holder.getLayoutPosition())) {
            ((TextView) holder.getView(R.id.passenger_name)).setTextColor(Color.parseColor("#ffFFEB3B"));
            avatorImg.setBorderColor(Color.parseColor("#ffFFEB3B"));
        } else {
            ((TextView) holder.getView(R.id.passenger_name)).setTextColor(Color.parseColor("#a8000000"));
            avatorImg.setBorderColor(Color.parseColor("#FFFFFFFF"));
        }
    }

}
