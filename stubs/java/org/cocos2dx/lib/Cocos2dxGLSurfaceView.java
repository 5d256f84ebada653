// Stand-in for the cocos2d-x engine's game view: a focusable GLSurfaceView with the engine's
// renderer. No GL thread runs here.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    protected Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
