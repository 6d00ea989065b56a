/*
 * Handler for one push type; the decoders stop at the first dispatch that returns true.
 */
package com.tencent.qgame.component.wns.push;

public interface IPushDispatcher<T> {

    boolean dispatch(T message);
    String getDispatcherName();
}
