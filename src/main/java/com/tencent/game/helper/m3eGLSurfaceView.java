package com.tencent.game.helper;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The engine's view in the main layout: an OpenGL ES 2 surface drawn by m3eRenderer. Touch, keys, text,
 * lifecycle and network events are queued to the renderer so that they reach native code on the GL
 * thread, in the order they came.
 */
public class m3eGLSurfaceView extends GLSurfaceView {
	private m3eRenderer mRenderer;
	private EditText mTextField;

	public m3eGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before setRenderer, because GLSurfaceView refuses the client version once its
		// renderer is set.
		setEGLContextClientVersion(2);
		// The cast requires the view to be inflated with an Activity as its context; any other
		// context throws ClassCastException here.
		mRenderer = new m3eRenderer((Activity) context);
		setRenderer(mRenderer);
		setFocusableInTouchMode(true);
	}

	/** The text field whose content is handed to the engine as the player types. */
	public void setTextField(EditText textField) {
		mTextField = textField;
		mTextField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				final String text = s.toString();
				// Read on the UI thread and captured with the text, so the GL thread gets the
				// caret that belongs to this change.
				final int caret = mTextField.getSelectionEnd();
				queueEvent(new Runnable() {
					public void run() {
						mRenderer.handleSetInputText(text, caret);
					}
				});
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every pointer is copied now because the MotionEvent may be recycled once this method
		// returns; the queued runnables read only the copies.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final int[] xs = new int[count];
		final int[] ys = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = (int) event.getX(i);
			ys[i] = (int) event.getY(i);
		}
		// For down and up this is the pointer that changed; move and cancel send every pointer
		// instead.
		final int index = event.getActionIndex();
		final int id = ids[index];
		final int x = xs[index];
		final int y = ys[index];
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleOnTouchDown(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleOnTouchUp(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleOnTouchMove(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleOnTouchCancel(ids, xs, ys);
				}
			});
			break;
		default:
			// Other actions are not consumed, and nothing is queued for them.
			return false;
		}
		return true;
	}

	/** Hands a pressed key to the engine; the activity still gets it. */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnKeyDown(keyCode);
			}
		});
		return super.onKeyDown(keyCode, event);
	}

	/** Resumes the GL thread, then the engine. */
	public void OnResume() {
		onResume();
		// Queued after onResume, so the GL thread is running again before the engine resumes.
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnResume();
			}
		});
	}

	/** Pauses the engine, then the GL thread. */
	public void OnPause() {
		// Queued before onPause, so the GL thread runs the engine's pause before it pauses itself.
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		onPause();
	}

	public void onLowMemory() {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnLowMemory();
			}
		});
	}

	/** nType: 2 Wi-Fi, 1 mobile, -1 none. */
	public void OnNetChange(final int nType) {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnNetChange(nType);
			}
		});
	}

	/** Tells the engine that the video it asked for has ended. */
	public void playFinish() {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.playFinish();
			}
		});
	}
}
