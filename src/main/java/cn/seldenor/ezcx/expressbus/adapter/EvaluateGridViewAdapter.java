/*
 * Shows each EvaluateBean as a grid cell whose text is the bean's title, and whose background
 * reflects the bean's clicked flag: one drawable when set, another when not.
 */
package cn.seldenor.ezcx.expressbus.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseRecyclerAdapter;
import cn.seldenor.ezcx.client.apublic.base.recycler.RecyclerViewHolder;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.bean.EvaluateBean;

import java.util.List;

public class EvaluateGridViewAdapter extends BaseRecyclerAdapter<EvaluateBean> {


    public EvaluateGridViewAdapter(Context mContext, List<EvaluateBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, EvaluateBean evaluateBean) {
        TextView textView = (TextView) holder.getView(R.id.tv_eveluating);
        textView.setText(evaluateBean.getTitle());
        // Both branches set a background, so a recycled cell never keeps the look of the item it
        // showed before.
        if (evaluateBean.isOnclick()) {
            textView.setBackgroundResource(R.drawable.bg_rectangle_k3);
        } else {
            textView.setBackgroundResource(R.drawable.bg_rectangle_k);
        }

    }
}
