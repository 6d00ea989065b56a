/*
 * Stand-in for the outside page-cache SDK's session settings (com.tencent.sonic.sdk), which no
 * registry serves: the cacheless engine has nothing to set.
 */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
}
