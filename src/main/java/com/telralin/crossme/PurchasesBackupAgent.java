/*
 * Registers the 'Save' and 'Purchase' files with Android's backup service under the helper key
 * 'cloud', so FileBackupHelper backs them up and restores them together.
 */
package com.telralin.crossme;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;

public class PurchasesBackupAgent extends BackupAgentHelper {
	
	private static final String PURCHASES_TEMP_STORE_NAME = "Purchase";
	private static final String SAVES_TEMP_STORE_NAME = "Save";
	
	@Override
	public void onCreate() {
		BackupHelper helper = new FileBackupHelper(
			this,
			SAVES_TEMP_STORE_NAME,
			PURCHASES_TEMP_STORE_NAME
		);
		addHelper("cloud", helper);
	}

}
