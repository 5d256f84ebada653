package com.telralin.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.widget.EditText;

import com.telralin.base.facebook.FacebookActivity;
import com.telralin.crossme.GameTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

public class NativeBridgeTest extends GameTest {

    @Test
    public void startsShareUrlAndFacebookIntents() {
        NativeBridge.share("I solved it");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I solved it", send.getStringExtra(Intent.EXTRA_TEXT));

        NativeBridge.openUrl("https://example.com/help");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());

        // No activity handles this scheme: the failure is caught and nothing starts.
        shadowOf(activity.getApplication()).checkActivities(true);
        NativeBridge.openUrl("unknownscheme://x");
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).checkActivities(false);

        NativeBridge.getEmailFromFacebook();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("start", false));
        NativeBridge.closeFacebookSession();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("close", false));
    }

    @Test
    public void answersDeviceQueries() {
        NativeBridge.vibrate();
        assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(NativeBridge.hasVibrator());

        assertTrue(NativeBridge.hasInternetConnection());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NativeBridge.hasInternetConnection());

        // No battery broadcast yet means an unknown level.
        assertEquals(-1f, NativeBridge.getBatteryLevel(), 0f);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        activity.sendStickyBroadcast(battery);
        assertEquals(90f, NativeBridge.getBatteryLevel(), 0.001f);
    }

    private static AlertDialog showTextDialog() {
        NativeBridge.getTextFromDialog("Name", "Your name");
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void textDialogSendsTheFilteredTextOrEmptyOnCancel() {
        AlertDialog dialog = showTextDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("Player_1");
        // A chunk with any other character is dropped whole; deleting still works.
        input.append("ab c");
        input.append("!");
        input.getText().delete(7, 8);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        showTextDialog().cancel();
        idle();

        assertEquals(Arrays.asList(Collections.singletonList("Player_"), Collections.singletonList("")),
                calls("setTextFromDialog"));
    }

    @Test
    public void answersAppInfoAndCopiesTheDatabase() throws Exception {
        assertEquals("2.4.16", NativeBridge.getAppVersion());
        assertEquals("market://details?id=com.telralin.crossme.premium", NativeBridge.getRateLink());
        assertEquals("https://play.google.com/store/apps/details?id=com.telralin.crossme.premium", NativeBridge.getShareLink());

        File db = new File(NativeBridge.copyDb("puzzles.db", false));
        byte[] asset = Files.readAllBytes(db.toPath());
        assertEquals(activity.getDatabasePath("puzzles.db"), db);
        assertArrayEquals(readAsset("puzzles.db"), asset);
        // An existing copy is kept unless forced.
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write(1);
        }
        NativeBridge.copyDb("puzzles.db", false);
        assertEquals(1, db.length());
        NativeBridge.copyDb("puzzles.db", true);
        assertArrayEquals(asset, Files.readAllBytes(db.toPath()));

        assertEquals("", NativeBridge.copyDb("missing.db", false));
        assertFalse(activity.getDatabasePath("missing.db").exists());
    }

    private byte[] readAsset(String name) throws Exception {
        return activity.getAssets().open(name).readAllBytes();
    }

    @Test
    public void getArrayListParsesUntilTheFirstBadToken() {
        assertEquals(Arrays.asList(3, 7, 9), NativeBridge.getArrayList("3 7 9"));
        assertEquals(Arrays.asList(3, 7), NativeBridge.getArrayList("3 7 x 9"));
        assertNull(NativeBridge.getArrayList(""));
        assertNull(NativeBridge.getArrayList(null));
    }
}
