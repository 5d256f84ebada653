// The host's part of the start (what Android does on a device): it launches CrossMeActivity
// under Robolectric (create, start, resume), then pauses, stops and destroys it. What reaches
// the native game prints.
package com.telralin.crossme.host;

import com.telralin.crossme.CrossMeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        ActivityController<CrossMeActivity> controller = Robolectric.buildActivity(CrossMeActivity.class).setup();
        controller.pause().stop().destroy();
    }
}
