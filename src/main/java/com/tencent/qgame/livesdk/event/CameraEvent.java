/*
 * Event carrying one public, mutable preview-open flag set at construction.
 */
package com.tencent.qgame.livesdk.event;

public class CameraEvent {

  public boolean previewOpen;

  public CameraEvent(boolean previewOpen) {
    this.previewOpen = previewOpen;
  }

}
