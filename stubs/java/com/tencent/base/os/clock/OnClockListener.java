// Stand-in for the base library's OnClockListener (outside code, not in the tree): a clock's
// callback; answering false stops the clock.
package com.tencent.base.os.clock;

public interface OnClockListener {
    boolean onClockArrived(Clock clock);
}
