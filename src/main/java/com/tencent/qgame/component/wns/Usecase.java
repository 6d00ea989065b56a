/*
 * Base for operations exposed as RxJava Observables.
 */
package com.tencent.qgame.component.wns;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Interactor
 */
public abstract class Usecase<T> {

  public abstract Observable<T> execute();

  /**
   * Returns one shared static transformer for every T through an unchecked cast; applied with
   * compose, it subscribes on the io scheduler and delivers results on the Android main thread.
   */
  public Observable.Transformer<T, T> applySchedulers() {
    return (Observable.Transformer<T, T>) schedulersTransformer;
  }

  final static Observable.Transformer schedulersTransformer = new Observable.Transformer<Object, Object>() {

    @Override
    public Observable<Object> call(Observable<Object> insObservable) {
      return insObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

  };
}
