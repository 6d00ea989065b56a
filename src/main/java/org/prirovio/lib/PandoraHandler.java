/*
 * Runs the messages it receives on the activity's main looper, so messages sent from other threads
 * run on the UI thread. The two nested classes are immutable payloads that carry a dialog's title
 * and text, and an edit box's settings.
 */
package org.prirovio.lib;

import android.app.Activity;
import android.os.Handler;

/** Takes Pandora's dialog requests on the activity's main thread: what 1 carries a DialogMessage, 2 an EditBoxMessage. */
public class PandoraHandler extends Handler {
	public PandoraHandler(Activity activity) {
		// Taking the main looper, not the current thread's, lets this handler be created on any
		// thread.
		super(activity.getMainLooper());
	}

	public static class DialogMessage {
		public final String title;
		public final String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public final String title;
		public final String content;
		public final int inputMode;
		public final int inputFlag;
		public final int returnType;
		public final int maxLength;

		/**
		 * Every value passes through unchanged, and the ints carry whatever codes the sender
		 * chose.
		 */
		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
