/*
 * Signs a driver in and opens the main screen. initView connects the two text fields and the login
 * button to onClick. onClick trims and checks both fields, then calls ApiClient.login while a
 * loading indicator shows. A 200 answer that carries a user goes to signedIn, which writes the
 * session into SpUtils and App before opening MainActivity and closing this screen. Any other
 * answer shows the server's error_desc, and a failed request goes to the base class's
 * onRequestFailed. MainActivity checks the isLogin flag and reads back the stored "user" object,
 * so those keys must match what signedIn writes.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;
import rx.Subscriber;

/**
 * Signs the driver in with mobile number and password (route activity://app.NewloginAty), then
 * opens MainActivity.
 */
public class NewloginAty extends BaseActivity<NewloginAty, BasePresenter<NewloginAty>> implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newlogin;
    }

    @Override
    protected BasePresenter<NewloginAty> createPresenter() {
        // No presenter is created; the screen calls ApiClient directly from onClick.
        return null;
    }

    @Override
    protected void initView() {
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed first, so input of only spaces counts as empty: "  " becomes ""
        // and gets a toast before any request is made.
        String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtils.show(this, R.string.start_empty_mobile);
            return;
        }
        if (password.isEmpty()) {
            ToastUtils.show(this, R.string.start_empty_password);
            return;
        }
        showLoading();
        ApiClient.getInstance().login(mobile, password).subscribe(new Subscriber<UserEntry>() {
            @Override
            public void onCompleted() {
                // onCompleted clears the loading indicator once the login stream ends normally.
                dismissLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                onRequestFailed();
            }

            @Override
            public void onNext(UserEntry entry) {
                // All three checks are needed before signedIn. A 200 status whose data or user is
                // null falls to the else branch and shows error_desc instead of dereferencing
                // null.
                if (entry.getStatus() == 200 && entry.getData() != null && entry.getData().getUser() != null) {
                    signedIn(entry.getData().getUser());
                } else {
                    ToastUtils.show(NewloginAty.this, entry.getError_desc());
                }
            }
        });
    }

    /**
     * Keeps the driver (uid, token, the whole driver under "user", isLogin) and opens the main screen.
     */
    private void signedIn(UserEntry.DataBean.UserBean user) {
        SpUtils.put(this, "uid", user.getId());
        SpUtils.put(this, "token", user.getToken());
        SpUtils.putObject(this, "user", user);
        // The ANDROID_ID is stored as DeviceId because PopGrabOrderActivity reads that key and
        // sends it with each grab request.
        SpUtils.put(this, "DeviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // isLogin is written after uid, token and user. MainActivity checks only this flag and
        // then restores the driver from "user", so that object must already be stored.
        SpUtils.put(this, "isLogin", true);
        // Setting the user in App makes the driver available in memory at once, so MainActivity
        // finds it without reading storage in this process.
        App.setUser(user);
        dismissLoading();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
