// Stand-in for the cocos2d-x engine's renderer. There is no GL rendering here, so a forced frame
// draws nothing.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {

    public void forceDraw() {
    }
}
