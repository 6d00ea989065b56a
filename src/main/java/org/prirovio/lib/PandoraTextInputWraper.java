package org.prirovio.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Watches the panel's edit text and hands what is typed to native code through the view, as the
 * native edit box edits at its end: one deleteBackward for each character past the part that stayed,
 * then insertText with the new rest; the return key inserts "\n".
 */
public class PandoraTextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private final PandoraGLSurfaceView mPandoraGLSurfaceView;
	private String mText = "";

	public PandoraTextInputWraper(PandoraGLSurfaceView pandoraGLSurfaceView) {
		mPandoraGLSurfaceView = pandoraGLSurfaceView;
	}

	/** The text that the edit text was filled with when the keyboard opened; typing is measured from it. */
	public void setOriginText(String text) {
		mText = text;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String now = s.toString();
		int same = 0;
		// Length of the common prefix. From "abcd" to "abxy", same is 2, so two deleteBackward
		// calls remove "cd" and insertText gets "xy".
		while (same < mText.length() && same < now.length() && mText.charAt(same) == now.charAt(same)) {
			same++;
		}
		for (int i = mText.length(); i > same; i--) {
			mPandoraGLSurfaceView.deleteBackward();
		}
		if (now.length() > same) {
			mPandoraGLSurfaceView.insertText(now.substring(same));
		}
		// Keeps the base of the comparison in step with the edit text; without it, each change
		// would resend everything typed since the keyboard opened.
		mText = now;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		mPandoraGLSurfaceView.insertText("\n");
		// Returning false leaves the editor's own handling of the action to run after the newline.
		return false;
	}
}
