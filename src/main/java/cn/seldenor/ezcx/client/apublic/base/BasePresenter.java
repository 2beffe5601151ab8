package cn.seldenor.ezcx.client.apublic.base;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view while it is attached and the requests made for it, which detachView cancels.
 */
public class BasePresenter<V> {

    protected V view;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        subscriptions.unsubscribe();
    }

    /** The signed-in driver's uid, as the login stored it. */
    protected int uid() {
        return (Integer) SpUtils.get(AppContext.getContext(), "uid", 0);
    }

    /** The signed-in driver's token, as the login stored it. */
    protected String token() {
        return (String) SpUtils.get(AppContext.getContext(), "token", "");
    }
}
