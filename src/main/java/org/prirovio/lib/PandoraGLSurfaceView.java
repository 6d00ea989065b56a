/*
 * Bridges a GL renderer to Android input: every renderer call (resume, pause, text insert, delete
 * backward, accelerometer) is wrapped in a Runnable and queued on the attached GLSurfaceView, so
 * it runs on that view's GL thread. initView stores the newest instance, a shared text watcher and
 * a Handler in static fields, so the static openIMEKeyboard, closeIMEKeyboard and
 * queueAccelerometer reach whichever view was built last. The keyboard requests go through the
 * Handler, which fills the edit text with the renderer's current text and shows or hides the soft
 * keyboard. setCocos2dxRenderer and setCocos2dxEditText must run before these paths touch their
 * fields.
 */
package org.prirovio.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.inputmethod.InputMethodManager;

/**
 * Surface view that forwards lifecycle, text input and accelerometer events
 * to the renderer on the thread of the attached GLSurfaceView, and opens or
 * closes the soft keyboard for the attached edit text.
 */
public class PandoraGLSurfaceView extends SurfaceView {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG = PandoraGLSurfaceView.class
            .getSimpleName();

    /**
     * Message codes read by the handler built in initView; any other value is ignored by its
     * switch.
     */
    private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
    private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;

    // ===========================================================
    // Fields
    // ===========================================================

    private static PandoraGLSurfaceView mPandoraGLSurfaceView;
    /**
     * Set only by the GLSurfaceView constructor here; the AttributeSet constructor leaves it null,
     * so the queueing methods need it assigned through this public field first.
     */
    public GLSurfaceView mGlView;
    private PandoraRenderer mPandoraRenderer;
    private PandoraEditText mPandoraEditText;

    /**
     * Shared across instances and replaced on each initView, so the edit text's listeners point at
     * the wrapper of the newest view.
     */
    private static PandoraTextInputWraper sPandoraTextInputWraper;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that ran initView, and keyboard messages are handled there.
     */
    private static Handler sHandler;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PandoraGLSurfaceView(final Context pContext, final GLSurfaceView glview) {
        super(pContext);
        
        mGlView = glview;

        this.initView();
    }

    public PandoraGLSurfaceView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);

        this.initView();
    }

    protected void initView() {

        this.setFocusableInTouchMode(true);

        // Each new view overwrites the static instance, and getInstance and the static methods
        // then act on it.
        PandoraGLSurfaceView.mPandoraGLSurfaceView = this;
        PandoraGLSurfaceView.sPandoraTextInputWraper = new PandoraTextInputWraper(
                this);

        PandoraGLSurfaceView.sHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                case HANDLER_OPEN_IME_KEYBOARD:
                    // If the edit text is missing or refuses focus, the message is dropped and the
                    // keyboard stays closed.
                    if (null != PandoraGLSurfaceView.this.mPandoraEditText
                            && PandoraGLSurfaceView.this.mPandoraEditText
                                    .requestFocus()) {
                        // The watcher is detached while the text is cleared and prefilled, so
                        // those edits are not reported as typing; it is attached again only after
                        // its origin text is set.
                        PandoraGLSurfaceView.this.mPandoraEditText
                                .removeTextChangedListener(sPandoraTextInputWraper);
                        PandoraGLSurfaceView.this.mPandoraEditText.setText("");
                        // msg.obj is the renderer text captured by openIMEKeyboard when the
                        // message was sent, not when it is handled.
                        final String text = (String) msg.obj;
                        PandoraGLSurfaceView.this.mPandoraEditText.append(text);
                        sPandoraTextInputWraper.setOriginText(text);
                        PandoraGLSurfaceView.this.mPandoraEditText
                                .addTextChangedListener(sPandoraTextInputWraper);
                        final InputMethodManager imm = (InputMethodManager) PandoraGLSurfaceView.mPandoraGLSurfaceView
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        // Zero passes no show flags to showSoftInput.
                        final int OPEN_METHOD = 0;
                        imm.showSoftInput(
                                PandoraGLSurfaceView.this.mPandoraEditText,
                                OPEN_METHOD);
                        Log.d("GLSurfaceView", "showSoftInput");
                    }
                    break;

                case HANDLER_CLOSE_IME_KEYBOARD:
                    // Closing only needs the edit text to exist; unlike opening it does not depend
                    // on focus.
                    if (null != PandoraGLSurfaceView.this.mPandoraEditText) {
                        PandoraGLSurfaceView.this.mPandoraEditText
                                .removeTextChangedListener(sPandoraTextInputWraper);
                        final InputMethodManager imm = (InputMethodManager) PandoraGLSurfaceView.mPandoraGLSurfaceView
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                PandoraGLSurfaceView.this.mPandoraEditText
                                        .getWindowToken(), 0);
                        // Focus returns to the surface view so later key input goes to it rather
                        // than the hidden edit text.
                        PandoraGLSurfaceView.this.requestFocus();
                        Log.d("GLSurfaceView", "HideSoftInput");
                    }
                    break;
                }
            }
        };
    }

    public static PandoraGLSurfaceView getInstance() {
        return PandoraGLSurfaceView.mPandoraGLSurfaceView;
    }

	/**
	 * Requires a view to have been constructed and its mGlView set; the reading is delivered to
	 * PandoraAccelerometer on the GL thread.
	 */
	public static void queueAccelerometer(final float x, final float y,
			final float z, final long timestamp) {
		mPandoraGLSurfaceView.mGlView.queueEvent(new Runnable() {

			@Override
			public void run() {
				PandoraAccelerometer.onSensorChanged(x, y, z, timestamp);
			}
		});
	}

    // ===========================================================
    // Methods
    // ===========================================================
    public void setCocos2dxRenderer(final PandoraRenderer pPandoraRenderer) {
        this.mPandoraRenderer = pPandoraRenderer;
    }

    /**
     * Needs setCocos2dxRenderer to have been called, since it reads straight from the renderer.
     */
    private String getContentText() {
        return this.mPandoraRenderer.getContentText();
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public PandoraEditText getCocos2dxEditText() {
        return this.mPandoraEditText;
    }

    public void setCocos2dxEditText(
            final PandoraEditText pPandoraEditText) {
        this.mPandoraEditText = pPandoraEditText;
        // Passing null clears the field but leaves the listeners on any edit text set before.
        if (this.mPandoraEditText != null
                && PandoraGLSurfaceView.sPandoraTextInputWraper != null) {
            this.mPandoraEditText
                    .setOnEditorActionListener(PandoraGLSurfaceView.sPandoraTextInputWraper);
            // Gives the edit text a back reference so it can call into this view.
            this.mPandoraEditText.setCocos2dxGLSurfaceView(this);
        }
    }

    /**
     * Forwards the resume event to the renderer on the GL thread.
     */
    public void onResume() {
		mGlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				mPandoraRenderer.handleOnResume();
			}
		});
    }

    /**
     * Forwards the pause event to the renderer on the GL thread.
     */
    public void onPause() {
        mGlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				mPandoraRenderer.handleOnPause();
			}
		});
    }


	@Override
    protected void onSizeChanged(final int pNewSurfaceWidth,
            final int pNewSurfaceHeight, final int pOldSurfaceWidth,
            final int pOldSurfaceHeight) {
        // Skipped in the layout editor, where no renderer is set; otherwise the renderer gets the
        // new width and height.
        if (!this.isInEditMode()) {
            this.mPandoraRenderer.setScreenWidthAndHeight(pNewSurfaceWidth,
                    pNewSurfaceHeight);
        }
    }

    /**
     * Callable from any thread: the content text is read now, and the focus and keyboard work runs
     * on the handler's thread.
     */
    public static void openIMEKeyboard() {
        final Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = PandoraGLSurfaceView.mPandoraGLSurfaceView.getContentText();
        PandoraGLSurfaceView.sHandler.sendMessage(msg);
    }

    public static void closeIMEKeyboard() {
        final Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        PandoraGLSurfaceView.sHandler.sendMessage(msg);
    }

	/**
	 * The text is handed to the renderer later on the GL thread, so calls keep their queue order
	 * relative to the other queued events.
	 */
	public void insertText(final String pText) {
		mGlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				mPandoraRenderer.handleInsertText(pText);
			}
		});
	}

	public void deleteBackward() {
		mGlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				mPandoraRenderer.handleDeleteBackward();
			}
		});
	}
}
