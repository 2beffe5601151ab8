package cn.seldenor.ezcx.client.apublic.base;

import i.q.b_2;

/**
 * Holds the view while it is attached and the requests made for it, which detachView cancels.
 */
public class BasePresenter<V> {

    protected V view;
    protected b_2 subscriptions = new b_2();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        subscriptions.unsubscribe();
    }
}
