/*
 * Stand-in for the protection shell's application class (com.ace.gshell), which no registry serves.
 * It adds nothing to android.app.Application: VXDApp extends it and runs as a plain application.
 */
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
