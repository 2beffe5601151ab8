/*
 * Wraps a request Observable so a LoadingDialog appears when it is subscribed and is dismissed
 * when it is unsubscribed. Both steps are posted to the main thread, because the subscribe can
 * happen on another thread. Apply it with compose; the instance keeps the last dialog it showed in
 * its field.
 */
package cn.seldenor.ezcx.client.apublic.common.transformer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.seldenor.ezcx.client.apublic.widget.LoadingDialog;

import rx.Observable;
import rx.functions.Action0;

/**
 * Shows a LoadingDialog while the request runs. A dialog needs a window, so with a context that is
 * no Activity (an application or service context) the request runs without one.
 */
public class LoadingTransformer<T> implements Observable.Transformer<T, T> {

    private final Context context;

    private LoadingDialog dialog;

    public LoadingTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        // Returns the source untouched, so no dialog is shown and nothing is posted.
        if (!(context instanceof Activity)) {
            return source;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        return source.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the posted runnable, because the Activity may have begun
                        // finishing between the subscribe and the moment the runnable runs.
                        if (!((Activity) context).isFinishing()) {
                            dialog = new LoadingDialog(context);
                            dialog.show();
                        }
                    }
                });
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                // Posted through the same main-thread Handler as the show, so it runs after a show
                // that is already queued and finds that dialog to dismiss.
                handler.post(dismiss);
            }
        });
    }
}
