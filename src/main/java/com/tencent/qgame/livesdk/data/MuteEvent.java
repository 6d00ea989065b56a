/*
 * Event carrying one public, mutable mute flag set at construction.
 */
package com.tencent.qgame.livesdk.data;

public class MuteEvent {
  public boolean isMute;

  public MuteEvent(boolean isMute) {
    this.isMute = isMute;
  }
}
