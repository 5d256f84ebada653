package com.telralin.base;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in the assets to the app's database folder.
 */
public class DbHelper {

    /**
     * The copy is made when none is there yet, or when force is set. Returns the copy's absolute
     * path, or "" when the asset cannot be read or the copy cannot be written.
     */
    public static String copyDb(Context context, String dbName, boolean force) {
        File db = context.getDatabasePath(dbName);
        if (force || !db.exists()) {
            db.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(dbName);
                 OutputStream out = new FileOutputStream(db)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return db.getAbsolutePath();
    }
}
