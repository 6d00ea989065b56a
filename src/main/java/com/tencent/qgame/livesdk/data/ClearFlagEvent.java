/*
 * Fieldless event object whose type alone is the signal; it carries no data.
 */
package com.tencent.qgame.livesdk.data;

public class ClearFlagEvent {

  public ClearFlagEvent() {
  }
}
