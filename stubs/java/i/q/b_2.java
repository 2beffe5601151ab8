// Stand-in for the obfuscated CompositeSubscription of the app's RxJava 1 library: hands the work
// on to rx.subscriptions.CompositeSubscription.
package i.q;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class b_2 implements Subscription {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Adds a subscription. */
    public void a(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }
}
