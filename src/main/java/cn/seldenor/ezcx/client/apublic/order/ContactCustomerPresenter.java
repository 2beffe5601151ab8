/*
 * Sends a customer-contact message and notifies ContactCustomerAty. contactCustomer logs the
 * inputs, shows loading, and sends the name, number and content with the stored uid and token,
 * keeping the subscription in the inherited collection.
 */
package cn.seldenor.ezcx.client.apublic.order;

import android.util.Log;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.ui.ContactCustomerAty;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import rx.Subscriber;

public class ContactCustomerPresenter extends BasePresenter<ContactCustomerAty>{

    public void contactCustomer(String name, String number, String content) {
        // Writes the name, number and content to the info log on each call.
        Log.i("contact", "onClick: "+name+"****"+number+"&&&&"+content);
        view.showLoading();
        // uid and token default to 0 and an empty string; the inputs are passed as entered, with
        // no null or empty check here.
        subscriptions.add(ApiClient.getInstance().contactCustomer((int) SpUtils.get(view.getApplicationContext(), "uid", 0),
                (String) SpUtils.get(view.getApplicationContext(), "token", ""),name,number,content)
                .compose(new LoadingTransformer(view.getApplicationContext()))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error the view gets onRequestFailed, and this subscriber does not
                        // call hideLoading.
                        view.onRequestFailed();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean httpBean) {
                        if (httpBean.getStatus() == 200) {
                            view.onSubmitSuccess();
                        }
                    }
                }));

    }
}
