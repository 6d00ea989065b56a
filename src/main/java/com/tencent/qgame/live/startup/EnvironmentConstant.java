/*
 * Integer codes for the release, debug and dev environments.
 */
package com.tencent.qgame.live.startup;

public class EnvironmentConstant {
    public static final int ENVIRONMENT_RELEASE = 0;
    public static final int ENVIRONMENT_DEBUG = 1;
    public static final int ENVIRONMENT_DEV = 2;
}
