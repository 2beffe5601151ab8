/*
 * Lets the driver pick a car type from the server's list. initData fetches the types for the
 * current user through ApiClient, with a LoadingTransformer. onNext turns each ClassifyBean into
 * one text row shown by a plain ArrayAdapter, and a tap returns the matching bean to the caller.
 * The rows and carTypes share positions, which lets the click handler index carTypes by list
 * position. The one subscription is unsubscribed in onDestroy, so an answer that arrives after the
 * screen closes is dropped.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.CarTypeBean;
import cn.seldenor.ezcx.client.apublic.model.entity.ClassifyBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Lists the server's car types; the one tapped goes back as the ClassifyBean "bean" with result
 * RESULT_CAR_TYPE.
 */
public class SelectCartypeAty extends BaseActivity<SelectCartypeAty, BasePresenter<SelectCartypeAty>> {

    /**
     * Result code the caller compares against; it is passed to setResult instead of RESULT_OK.
     */
    public static final int RESULT_CAR_TYPE = 2222;

    private ListView carTypeList;
    /**
     * Starts empty, so no row can be tapped before an answer. Each successful answer replaces the
     * list rather than adding to it.
     */
    private List<ClassifyBean> carTypes = new ArrayList<>();
    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_select_cartype;
    }

    @Override
    protected BasePresenter<SelectCartypeAty> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        initTitleBar(R.string.select_cartype_title, "", false, 0, null);
        carTypeList = (ListView) findViewById(R.id.car_type_list);
        carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes carTypes directly. This holds because the adapter rows are
                // built from carTypes in the same order.
                setResult(RESULT_CAR_TYPE, new Intent().putExtra("bean", carTypes.get(position)));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Needs a signed-in user in App; the user's id and token authorize the request.
        UserEntry.DataBean.UserBean user = App.getCurrentUser();
        subscription = ApiClient.getInstance().getCarTypes(user.getId(), user.getToken())
                .compose(new LoadingTransformer<CarTypeBean>(this))
                .subscribe(new Subscriber<CarTypeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onRequestFailed();
                    }

                    @Override
                    public void onNext(CarTypeBean bean) {
                        // A non-200 status only shows error_desc and leaves the previous list and
                        // adapter as they were.
                        if (bean.getStatus() != 200) {
                            ToastUtils.show(SelectCartypeAty.this, bean.getError_desc());
                            return;
                        }
                        carTypes = bean.getData();
                        List<String> rows = new ArrayList<>();
                        for (ClassifyBean carType : carTypes) {
                            // Brand, model and colour are joined by single spaces, then two spaces
                            // come before the emissions value.
                            rows.add(carType.getBrandName() + " " + carType.getModelName() + " "
                                    + carType.getColorName() + "  " + carType.getEmissions());
                        }
                        carTypeList.setAdapter(new ArrayAdapter<>(SelectCartypeAty.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // subscription is still null if initData never assigned it, hence the check.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
