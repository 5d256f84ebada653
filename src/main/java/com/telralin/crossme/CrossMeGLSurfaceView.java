/*
 * Routes hardware key presses on the Cocos2d-x GL surface to native code. Back, menu, volume up
 * and volume down are offered to NativeBridge.onKeyDown as codes 0, 1, 2 and 3, and any key not
 * consumed there goes to the base view's handling.
 */
package com.telralin.crossme;

import android.content.Context;
import android.view.KeyEvent;

import com.telralin.base.NativeBridge;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CrossMeGLSurfaceView extends Cocos2dxGLSurfaceView {
	
	public CrossMeGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// A redraw is forced on every key press, including keys that are not mapped below.
		mCocos2dxRenderer.forceDraw();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			processed = NativeBridge.onKeyDown(2);
			break;
		case KeyEvent.KEYCODE_MENU:
			processed = NativeBridge.onKeyDown(1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			processed = NativeBridge.onKeyDown(3);
			break;
		case KeyEvent.KEYCODE_BACK:
			processed = NativeBridge.onKeyDown(0);
			break;
		}
		// Because || short-circuits, super.onKeyDown only runs when native code did not consume
		// the key.
		if (processed || super.onKeyDown(keyCode, event)) {
			return true;
		}
		return false;
	}
}
