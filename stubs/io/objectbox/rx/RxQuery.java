// Stand-in for ObjectBox's Rx binding (io.objectbox:objectbox-rxjava): a query's results as an Observable.
package io.objectbox.rx;

import io.objectbox.query.Query;
import io.reactivex.Observable;

import java.util.List;

public abstract class RxQuery {
    /**
     * The results on subscribe, then again after each commit that changes the query's box (on the store's thread).
     * A change committed while subscribing (e.g. in doOnSubscribe) is seen as a change after the first results.
     */
    public static <T> Observable<List<T>> observable(Query<T> query) {
        return Observable.defer(() -> {
            long since = query.commits();
            return Observable.<List<T>>create(emitter -> {
                Runnable cancel = query.subscribe(() -> {
                    if (emitter.isDisposed()) return;
                    try {
                        emitter.onNext(query.find());
                    } catch (RuntimeException e) {
                        emitter.tryOnError(e);
                    }
                }, since);
                emitter.setCancellable(cancel::run);
            });
        });
    }
}
