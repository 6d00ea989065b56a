/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player), a host that is not rebuilt: a plain
 * Activity that shows no engine view, so the live SDK's demo activities that extend it can start.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, nothing is overridden, so Activity's own lifecycle methods run unchanged.
 */
public class UnityPlayerActivity extends Activity {
}
