package cn.seldenor.ezcx.client.apublic.base;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.utils.CallUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;
import cn.seldenor.ezcx.client.apublic.widget.LoadingDialog;
import cn.seldenor.ezcx.thirdlibrary.permissionlib.PermissionActivity;

/**
 * A screen with its layout and presenter: onCreate sets the layout, attaches the presenter (a
 * screen may have none), then runs initView and initData. The presenter is detached when the
 * screen is destroyed.
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends PermissionActivity {

    protected P presenter;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initView();
        initData();
    }

    /** Finds and sets up the views. */
    protected void initView() {
    }

    /** Loads what the screen shows; runs after initView. */
    protected void initData() {
    }

    /**
     * Whether the screen should start its work: false once it is finishing.
     */
    protected boolean canInitialize() {
        return !isFinishing();
    }

    /**
     * Sets up the layout's title bar (the HeadLayout hl_head): the title, and the right text with
     * its icon and click listener, shown only when showRight is true.
     */
    protected void initTitleBar(int titleRes, String rightText, boolean showRight, int rightIcon, View.OnClickListener listener) {
        HeadLayout headLayout = (HeadLayout) findViewById(R.id.hl_head);
        headLayout.setTitle(getString(titleRes));
        TextView rightView = headLayout.getRightTextView();
        rightView.setText(rightText);
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        rightView.setVisibility(showRight ? View.VISIBLE : View.GONE);
        rightView.setOnClickListener(listener);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    /**
     * A request failed before any answer: the loading ends and the user is told.
     */
    public void onRequestFailed() {
        dismissLoading();
        ToastUtils.show(this, R.string.data_error);
    }

    public void callPhone(String number) {
        callPhone(number, 1);
    }

    /**
     * Calls number once the call permission is granted; index as CallUtils.call takes it.
     */
    public void callPhone(final String number, final int index) {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                CallUtils.call(number, index);
            }
        }, R.string.permission_call, Manifest.permission.CALL_PHONE);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
