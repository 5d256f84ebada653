package com.telralin.crossme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.facebook.login.LoginManager;
import com.github.fenvedex.pay.me.IabHelper;
import com.telralin.crossme.host.NativeGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does, with fresh store and login accounts, and finishes it after each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<CrossMeActivity> controller;
    protected CrossMeActivity activity;

    @Before
    public void launch() {
        NativeGame.calls.clear();
        IabHelper.reset();
        PurchasingService.reset();
        LoginManager.signIn(null);
        controller = Robolectric.buildActivity(CrossMeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finish() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs what is waiting on the main thread, such as SDK answers. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of each call that reached the game under this name, in order. */
    protected static List<List<Object>> calls(String name) {
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> call : NativeGame.calls) {
            if (call.get(0).equals(name)) {
                found.add(call.subList(1, call.size()));
            }
        }
        return found;
    }
}
