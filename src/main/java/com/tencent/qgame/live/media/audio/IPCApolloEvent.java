/*
 * Lifecycle callbacks that MixerProduceManager invokes on the voice event source.
 */
package com.tencent.qgame.live.media.audio;

public interface IPCApolloEvent {
    void setup();
    void start();
    void stop();
    void reset();
}
