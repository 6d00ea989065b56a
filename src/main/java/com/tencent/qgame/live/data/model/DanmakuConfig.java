/*
 * Serializable holder for a list of tip strings, kept in liveTips.
 */
package com.tencent.qgame.live.data.model;

import java.io.Serializable;
import java.util.List;

public class DanmakuConfig implements Serializable {
    List<String> liveTips;
}
