/*
 * Event carrying one public, mutable privacy flag set at construction.
 */
package com.tencent.qgame.livesdk.data;

public class PrivacyEvent {
  public boolean privacyOn;

  public PrivacyEvent(boolean privacyOn) {
    this.privacyOn = privacyOn;
  }
}
