/*
 * Gives the game's GL view an EditText for the on-screen keyboard to attach to.
 * Pandora.onCreateView creates one, puts it behind the GL view and hands it to the view through
 * setCocos2dxEditText. The constructors simply delegate to EditText for code and XML creation.
 * setCocos2dxGLSurfaceView stores the reverse link to the GL view in mPandoraGLSurfaceView.
 */
package org.prirovio.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PandoraEditText extends EditText {
    // ===========================================================
    // Fields
    // ===========================================================

    private PandoraGLSurfaceView mPandoraGLSurfaceView;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PandoraEditText(final Context pContext) {
        super(pContext);
    }

    public PandoraEditText(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public PandoraEditText(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public void setCocos2dxGLSurfaceView(final PandoraGLSurfaceView pPandoraGLSurfaceView) {
        this.mPandoraGLSurfaceView = pPandoraGLSurfaceView;
    }
}
