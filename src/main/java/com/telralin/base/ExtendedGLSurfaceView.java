/*
 * Extends the Cocos2d-x GL surface view so that menu, back and volume key presses are first
 * offered to native code through NativeBridge; any key the native side does not handle goes on to
 * the default Cocos2d-x handling.
 */
package com.telralin.base;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ExtendedGLSurfaceView extends Cocos2dxGLSurfaceView {

    public ExtendedGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int pKeyCode, final KeyEvent pKeyEvent) {
        // A frame is forced before dispatch. A true native result consumes the key; false, or any
        // key outside the four mapped ones, falls through to super.
        mCocos2dxRenderer.forceDraw();
        boolean result = false;
        switch (pKeyCode) {
            case KeyEvent.KEYCODE_MENU:
                result = NativeBridge.onKeyDown(NativeBridge.MENU_KEY);
                break;
            case KeyEvent.KEYCODE_BACK:
                result = NativeBridge.onKeyDown(NativeBridge.BACK_KEY);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                result = NativeBridge.onKeyDown(NativeBridge.VOLUME_UP_KEY);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                result = NativeBridge.onKeyDown(NativeBridge.VOLUME_DOWN_KEY);
                break;
        }
        return result || super.onKeyDown(pKeyCode, pKeyEvent);
    }
}
