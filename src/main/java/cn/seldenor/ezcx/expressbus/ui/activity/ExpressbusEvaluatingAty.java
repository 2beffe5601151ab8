/*
 * Shows a finished order's passenger summary and lets the driver rate the trip with stars,
 * optional preset tags and a free-text remark, then hands all of it to EvaluatingPresenter.
 * initView finds the views and wires the back button, the rating bar and the submit button.
 * initData relies on those views, so it must run afterwards: it reads the launch extras, then
 * either binds the passed order at once or asks the presenter to load it by stroke id, with the
 * answer arriving in onOrdersLoaded. It also builds the six toggleable tags shown in a two-column
 * grid. The star level and the tag selections are shared state that onClick reads when submitting,
 * and the rating callback decides whether the tags count by showing or hiding their layout.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.common.listener.OnRecyclerItemClickListener;
import cn.seldenor.ezcx.client.apublic.image.transform.AvatarTransform;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.widget.BasePopupWindow;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.adapter.EvaluateGridViewAdapter;
import cn.seldenor.ezcx.expressbus.presenter.EvaluatingPresenter;
import cn.seldenor.ezcx.expressbus.bean.EvaluateBean;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;

import com.bumptech.glide.Glide;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.tencent.imsdk.TIMConversationType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：评价页面的
 */
public class ExpressbusEvaluatingAty extends BaseActivity<ExpressbusEvaluatingAty, EvaluatingPresenter> implements  View.OnClickListener {



    CircleImageView avatarView;
    TextView phoneView;
    TextView startAddressView;
    TextView endAddressView;
    ImageView telIcon;
    ImageView chatIcon;
    XLHRatingBar ratingBar;
    TextView ratingRemarkView;
    RecyclerView evaluatingList;
    OrdersBean order;
    private EvaluateGridViewAdapter adapter;
    /**
     * Stroke id from the launch intent; it is used to load the order when none was passed, to
     * reopen order details on back, and to open the finish page.
     */
    int strokeId ;

    /**
     * Starts at 5 to match the five-star remark text and the visible tag layout that initView
     * sets; only the rating callback changes it.
     */
    int starLevel = 5;
    /**
     * The same list instance backs the grid adapter, so an item's onclick flag is its selected
     * state and a list index equals a grid position.
     */
    List<EvaluateBean> evaluateItems = new ArrayList<EvaluateBean>();
    /**
     * Built once on the first showPhonePopup call and reused afterwards, along with its click
     * listeners.
     */
    private BasePopupWindow hintPopup;
    EditText remarkInput;
    Button commitButton;
    LinearLayout evaluateLayout;
    HeadLayout headLayout;
    /**
     * 1 marks a screen opened while the order is still in progress, which switches the back button
     * to the order-detail path; any other value takes the other branch.
     */
    int ongoingFlag = 0;

    /**
     * The extra keys here must match the ones initData reads. FLAG_ACTIVITY_NEW_TASK allows the
     * caller to pass a non-Activity context.
     */
    public static void start(Context context, OrdersBean orderRequest, int strokeId, int ongoingFlag) {
        Intent intent = new Intent(context, ExpressbusEvaluatingAty.class);
        intent.putExtra("mPassengerStroke", orderRequest);
        intent.putExtra("mStrokeId", strokeId);
        intent.putExtra("ongoing", ongoingFlag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_evaluating;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing order extra leaves order null, which sends control to the presenter load below
        // instead of bindOrder.
        order = (OrdersBean) getIntent().getSerializableExtra("mPassengerStroke");
        strokeId = getIntent().getIntExtra("mStrokeId", 0);
        ongoingFlag = getIntent().getIntExtra("ongoing", 0);
        if(order != null){
            bindOrder();
        }else{
            // Until onOrdersLoaded sets order, the submit button returns without doing anything.
            presenter.loadOrder(strokeId);
        }

        // Six preset tags, all unselected at first. Their display titles are also the exact
        // strings joined into the submitted tag list.
        EvaluateBean even1 = new EvaluateBean();
        even1.setTitle(getString(R.string.evaluating_content_one));
        even1.setOnclick(false);
        evaluateItems.add(even1);
        EvaluateBean even2 = new EvaluateBean();
        even2.setTitle(getString(R.string.evaluating_content_two));
        even2.setOnclick(false);
        evaluateItems.add(even2);
        EvaluateBean even3 = new EvaluateBean();
        even3.setTitle(getString(R.string.evaluating_content_three));
        even3.setOnclick(false);
        evaluateItems.add(even3);
        EvaluateBean even4 = new EvaluateBean();
        even4.setTitle(getString(R.string.evaluating_content_four));
        even4.setOnclick(false);
        evaluateItems.add(even4);
        EvaluateBean even5 = new EvaluateBean();
        even5.setTitle(getString(R.string.evaluating_content_five));
        even5.setOnclick(false);
        evaluateItems.add(even5);
        EvaluateBean even6 = new EvaluateBean();
        even6.setTitle(getString(R.string.evaluating_content_six));
        even6.setOnclick(false);
        evaluateItems.add(even6);
        // Two columns, so the six tags form three rows.
        evaluatingList.setLayoutManager(new GridLayoutManager(this,2));
        adapter = new EvaluateGridViewAdapter(this,evaluateItems,R.layout.expressbus_item_ride_evaluating);
        evaluatingList.setAdapter(adapter);
        evaluatingList.addOnItemTouchListener(new OnRecyclerItemClickListener(evaluatingList) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A tap flips the flag of the tapped item, found by layout position, and then
                // redraws the whole grid so its selected look updates.
                if(!evaluateItems.get(vh.getLayoutPosition()).isOnclick()){
                    evaluateItems.get(vh.getLayoutPosition()).setOnclick(true);
                }else{
                    evaluateItems.get(vh.getLayoutPosition()).setOnclick(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_evaluate_commit){
            // Only a zero reported by the rating callback reaches this check, because the field
            // starts at 5.
            if(starLevel == 0){
                ToastUtils.show(getBaseContext(),getString(R.string.please_select_the_rating_star));
                return;
            }
            if(order == null){ // 订单还在加载
                return;
            }
            // Joins the selected tag titles with commas, only while the tag layout is visible.
            // Example: tags one and three selected at 4 stars gives "one,three". At 3 stars the
            // layout is gone, so the result is "" even if tags are still flagged from before.
            StringBuilder s=new StringBuilder();
            for(int i=0;i<evaluateItems.size();i++){
                if(evaluateItems.get(i).isOnclick() && evaluateLayout.getVisibility() == View.VISIBLE){
                    // The comma goes before every entry except the first, so there is no leading
                    // or trailing separator.
                    if (s.length() > 0) {
                        s.append(",");
                    }
                    s.append(evaluateItems.get(i).getTitle());
                }
            }
            // The remark is sent as typed, so an empty string is possible.
            presenter.commitEvaluate(order.getOrder_id(),starLevel, remarkInput.getText().toString(),s.toString());

        }else if(v.getId() == R.id.iv_tel){
            showPhonePopup();
        }else if(v.getId() == R.id.iv_chat){ //聊天
            // The chat screen is opened by route string, with the order's original mobile as the
            // conversation identity even when a changed mobile exists; C2C selects a one-to-one
            // conversation.
            Intent intent = ActivityRouter.route(this, "activity://app.ChatActivity");
            intent.putExtra("identify", order.getMobile());
            intent.putExtra("nickName", order.getNickname());
            intent.putExtra("type", TIMConversationType.C2C);
            this.startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        phoneView = (TextView) findViewById(R.id.iv_name);
        startAddressView = (TextView) findViewById(R.id.tv_start_address);
        endAddressView = (TextView) findViewById(R.id.tv_end_address);
        telIcon = (ImageView) findViewById(R.id.iv_tel);
        chatIcon = (ImageView) findViewById(R.id.iv_chat);
        ratingBar = (XLHRatingBar) findViewById(R.id.driver_xin);
        ratingRemarkView = (TextView) findViewById(R.id.xin_remark);
        evaluatingList = (RecyclerView) findViewById(R.id.rv_evaluating);
        remarkInput = (EditText) findViewById(R.id.et_evaluate_remark);
        commitButton = (Button) findViewById(R.id.btn_evaluate_commit);
        evaluateLayout = (LinearLayout) findViewById(R.id.ll_evaluate);
        headLayout = (HeadLayout) findViewById(R.id.hl_head);
        // For an in-progress order, back either broadcasts to an order-detail screen already on
        // the stack so it continues, or launches a new one with the stroke id. In both cases this
        // screen then finishes.
        headLayout.setBackClickListener(new HeadLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                if (ongoingFlag == 1) { //是否是在进行中
                    if (AppManager.hasActivity(ExpressbusOrderDetailActivity.class.getName())) {
                        ExpressbusEvaluatingAty.this.sendBroadcast(new Intent("cn.seldenor.jzcxdriver.EXPRESSNUS_CONTINUE"));
                    } else {
                        ExpressbusOrderDetailActivity.launch(ExpressbusEvaluatingAty.this, strokeId);
                    }
                    ExpressbusEvaluatingAty.this.finish();
                } else {
                    AppManager.finishActivities(new String[]{});
                }
            }
        });
        telIcon.setVisibility(View.GONE);
        chatIcon.setVisibility(View.GONE);
        // Only the submit button is registered with this click handler here.
        commitButton.setOnClickListener(this);
        // The initial remark text and tag visibility agree with the default starLevel of 5.
        ratingRemarkView.setText(getString(R.string.evaluating_five));
        evaluateLayout.setVisibility(View.VISIBLE);
        ratingBar.setOnRatingChangeListener(new XLHRatingBar.b_2() {
            @Override
            public void a(int starLevel) {
                // The level is stored before the branches, so a value outside 1–5 is still saved
                // but leaves the text and the tag layout unchanged.
                ExpressbusEvaluatingAty.this.starLevel=starLevel;
                // Levels 1–3 hide the tag layout, which also drops the tags from the submission;
                // levels 4 and 5 show it again.
                if(starLevel == 1){
                    ratingRemarkView.setText(getString(R.string.evaluating_one));
                    evaluateLayout.setVisibility(View.GONE);
                }else if(starLevel == 2){
                    ratingRemarkView.setText(getString(R.string.evaluating_two));
                    evaluateLayout.setVisibility(View.GONE);
                }else if(starLevel == 3){
                    ratingRemarkView.setText(getString(R.string.evaluating_three));
                    evaluateLayout.setVisibility(View.GONE);
                }else if(starLevel == 4){
                    ratingRemarkView.setText(getString(R.string.evaluating_four));
                    evaluateLayout.setVisibility(View.VISIBLE);
                }else if(starLevel == 5){
                    ratingRemarkView.setText(getString(R.string.evaluating_five));
                    evaluateLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 跳转评价完成页
     */
    public void jumpToFinishPage() {
        // Passes this screen's stroke id on and closes this screen so back does not return to the
        // rating form.
        ExpressbusEvaluateFinishAty.launch(this, strokeId,0);
        finish();
    }

    @Override
    protected EvaluatingPresenter createPresenter() {
        return new EvaluatingPresenter();
    }

    /**
     * Requires a non-null order. skipMemoryCache makes Glide neither read from nor write to its
     * memory cache for this avatar.
     */
    private void bindOrder(){
        Glide.with(this)
                .load(order.getAvatar())
                .transform(new AvatarTransform(this))
                .skipMemoryCache(true)
                .into(avatarView);
        // A non-empty change_mobile takes precedence over the original mobile, the same rule the
        // phone popup uses.
        String mobile;
        if(TextUtils.isEmpty(order.getChange_mobile()))
            mobile = order.getMobile();
        else
            mobile = order.getChange_mobile();
        // Shows only the last four characters, e.g. "13800001234" becomes "1234", so the number
        // must be at least four characters long.
        phoneView.setText("" + mobile.substring(mobile.length()-4, mobile.length()));
        startAddressView.setText(order.getOrigin());
        // Orders with is_friendshake equal to 1 and an empty destination show the placeholder "...
        // ..."; every other case shows the destination as it is.
        if (order.getIs_friendshake() == 1) {
            if (StringUtils.isEmpty(order.getDestination())) {
                endAddressView.setText("... ...");
            } else {
                endAddressView.setText(order.getDestination());
            }
        } else {
            endAddressView.setText(order.getDestination());
        }
    }

    /**
     * Only the first order in the list is used, so the list must contain at least one element.
     */
    public void onOrdersLoaded(List<OrdersBean> orders) {
        order = orders.get(0);
        if(order != null)
            bindOrder();
    }

    /**
     * 拨打电话的弹框
     */
    private void showPhonePopup() {
        // The popup is built on whichever activity AppManager reports as current, which need not
        // be this one.
        Activity activity = AppManager.currentActivity();
        if (hintPopup == null) {
            hintPopup=new BasePopupWindow(activity).layout(R.layout.pop_hint_phone).create();
            View contentView = hintPopup.getContentView();
            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintPopup.dismiss();
                    // The number is read from order at click time, so the reused listener always
                    // dials the current order's number, preferring change_mobile.
                    if (StringUtils.isEmpty(order.getChange_mobile())) {
                        ExpressbusEvaluatingAty.this.callPhone(order.getMobile());
                    } else {
                        ExpressbusEvaluatingAty.this.callPhone(order.getChange_mobile());
                    }
                }
            };
            contentView.findViewById(R.id.tv_ensure).setOnClickListener(listener);
            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintPopup.dismiss();
                }
            });
        }
        hintPopup.show();
    }

}
