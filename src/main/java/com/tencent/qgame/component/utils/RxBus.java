package com.tencent.qgame.component.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The process-wide event bus: each posted event reaches the subscribers of its type.
 */
public class RxBus {
    private static final RxBus sInstance = new RxBus();

    /**
     * SerializedSubject lets post be called from any thread; PublishSubject hands subscribers only
     * events posted after they subscribe.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return mBus.ofType(type);
    }
}
