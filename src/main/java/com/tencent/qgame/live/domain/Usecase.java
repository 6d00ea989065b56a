package com.tencent.qgame.live.domain;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base for one-shot requests: a subclass builds its Observable in execute(), and callers get work
 * on the io scheduler with results delivered on the Android main thread.
 */
public abstract class Usecase<T> {

    public abstract Observable<T> execute();

    /**
     * The unchecked cast works because the transformer only adds scheduling and never touches item
     * values, so one shared instance serves every T.
     */
    public Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    /**
     * Shared by all subclasses; the Object type argument is only there to satisfy the declaration,
     * since nothing here reads the items.
     */
    static final Observable.Transformer<Object, Object> schedulersTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> observable) {
            // subscribeOn moves the upstream work off the main thread, and observeOn then hands
            // every emission and error back to the main thread for UI use.
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
}
