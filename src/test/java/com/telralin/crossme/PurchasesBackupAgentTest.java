package com.telralin.crossme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.util.ReflectionHelpers;

public class PurchasesBackupAgentTest extends GameTest {

    @Test
    public void backsUpSaveAndPurchaseUnderOneKey() {
        assertEquals(PurchasesBackupAgent.class.getName(), activity.getApplicationInfo().backupAgentName);

        PurchasesBackupAgent agent = BackupAgentController.of(new PurchasesBackupAgent()).create().get();
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        assertEquals(Collections.singleton("cloud"), helpers.keySet());
        FileBackupHelper files = (FileBackupHelper) helpers.get("cloud");
        assertArrayEquals(new String[] {"Save", "Purchase"}, ReflectionHelpers.getField(files, "mFiles"));
        assertEquals(agent.getFilesDir(), ReflectionHelpers.getField(files, "mFilesDir"));
    }
}
