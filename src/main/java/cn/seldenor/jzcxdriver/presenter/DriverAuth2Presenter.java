/*
 * Builds the step-one certification request from the screen's fields and the stored uid and token.
 * Each of the four photos is split into a file upload or a plain text parameter, depending on
 * whether its value names an existing local file. The request goes to the express or the
 * tailored-taxi endpoint, and the result is reported back to DriverAuth2Aty. Loading is shown
 * before the call and hidden in onCompleted, and a failed request calls onRequestFailed.
 */
package cn.seldenor.jzcxdriver.presenter;

import android.support.v4.util.ArrayMap;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.ui.activity.DriverAuth2Aty;
import rx.Subscriber;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Step one of certification (identity card and driving licence) sent again.
 */
public class DriverAuth2Presenter extends BasePresenter<DriverAuth2Aty> {

    /**
     * Sends the form of an express driver, or of a tailored-taxi driver when special is true. A photo
     * taken on the device (a file) goes as a file; one kept from before (the server's address) as
     * text. Status 200 reaches view.submitCertify(); any other status is shown as its error_desc.
     */
    public void submitAuth(boolean special, int certifyId, String realName, String licenseNumber, String cityName,
                           String cityCode, long receiveDate, String identityFront, String identityBack,
                           String licensePhoto, String licenseDeputy) {
        Map<String, Object> params = new ArrayMap<>();
        // uid and token are read through SpUtils with the defaults 0 and an empty string, not from
        // App's in-memory user.
        params.put("uid", SpUtils.get(view.getApplicationContext(), "uid", 0));
        params.put("token", SpUtils.get(view.getApplicationContext(), "token", ""));
        params.put("certify_id", certifyId);
        params.put("real_name", realName);
        params.put("driving_license_number", licenseNumber);
        params.put("city_name", cityName);
        params.put("city_code", cityCode);
        params.put("receive_date", receiveDate);
        // A LinkedHashMap keeps the four photo fields in this order while they are sorted into
        // files or params below.
        Map<String, String> photos = new LinkedHashMap<>();
        photos.put("identity_card_front", identityFront);
        photos.put("identity_card_back", identityBack);
        photos.put("driving_license_photo", licensePhoto);
        photos.put("driving_license_deputy", licenseDeputy);
        Map<String, String> files = new LinkedHashMap<>();
        for (Map.Entry<String, String> photo : photos.entrySet()) {
            // A path to a photo just taken here, which exists on disk, goes into files. A server
            // URL kept from the bean is not a file, so it goes into params as text, and a null
            // value also lands in params as null.
            if (photo.getValue() != null && new File(photo.getValue()).isFile()) {
                files.put(photo.getKey(), photo.getValue());
            } else {
                params.put(photo.getKey(), photo.getValue());
            }
        }
        view.showLoading();
        // The special flag picks the endpoint; the params and files built above are the same for
        // both.
        subscriptions.add((special ? ApiClient.getInstance().submitSpecialCertifyOne(params, files)
                : ApiClient.getInstance().submitCertifyOne(params, files))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Rx delivers either onError or onCompleted, so on this path hideLoading
                        // is not reached and the screen only gets onRequestFailed.
                        view.onRequestFailed();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean httpBean) {
                        // Only status 200 counts as success; any other status leaves the screen
                        // where it is and toasts the server's error_desc.
                        if (httpBean.getStatus() == 200) {
                            view.submitCertify();
                        } else {
                            ToastUtils.show(view, httpBean.getError_desc());
                        }
                    }
                }));
    }
}
