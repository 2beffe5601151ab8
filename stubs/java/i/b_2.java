// Stand-in for the obfuscated stream class of the app's RxJava 1 library: hands the work on to
// rx.Observable (io.reactivex:rxjava 1.3.8).
package i;

import rx.Observable;
import rx.Subscription;

public class b_2<T> {

    private final Observable<T> observable;

    public b_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** Composes a transformer (Observable.compose). */
    public <R> b_2<R> a(Observable.Transformer<? super T, ? extends R> transformer) {
        return new b_2<R>(observable.compose(transformer));
    }

    /** Subscribes; the result goes into an i.q.b_2. */
    public Subscription a(c_2<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }

    public Observable<T> observable() {
        return observable;
    }
}
