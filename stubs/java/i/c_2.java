// Stand-in for the obfuscated subscriber class of the app's RxJava 1 library: an rx.Subscriber
// whose callbacks carry the obfuscated names a() done, a(Throwable) failed, a(T) next.
package i;

import rx.Subscriber;

public abstract class c_2<T> extends Subscriber<T> {

    public abstract void a();

    public abstract void a(Throwable throwable);

    public abstract void a(T t);

    @Override
    public final void onCompleted() {
        a();
    }

    @Override
    public final void onError(Throwable e) {
        a(e);
    }

    @Override
    public final void onNext(T t) {
        a(t);
    }
}
