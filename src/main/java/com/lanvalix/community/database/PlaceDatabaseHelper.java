/*
 * Hands out one shared handle to a prebuilt place database shipped as a raw resource. The first
 * call opens a copy already in the app's databases folder, or copies the resource there and then
 * opens it. Later calls return the cached handle from the static field.
 */
package com.lanvalix.community.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvalix.community.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlaceDatabaseHelper {

    private static final String DB_NAME = "pla";
    private static final String TAG = "PlaceDB";

    /**
     * Stays null until an open succeeds, so a failed copy lets the next call try again.
     */
    private static SQLiteDatabase db = null;

    // On first use, copies the bundled place database out of the raw resources
    public static SQLiteDatabase getReadablePlaceDatabase(Context c) {
        if (db != null) return db;
        File dbFile = new File(c.getDatabasePath(DB_NAME).getAbsolutePath());
        // An existing file is opened as it is, without being compared to the resource.
        if (dbFile.exists()) {
            db = c.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        } else {
            boolean createSuccess = false;
            try {
                // createNewFile returns false if the file already exists and throws if the
                // databases directory is missing. In either case nothing is copied and null is
                // returned.
                createSuccess = dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (createSuccess) {
                InputStream is = c.getResources().openRawResource(R.raw.pla);
                FileOutputStream fos = null;
                byte[] buffer = new byte[256];
                boolean copied = false;
                try {
                    fos = new FileOutputStream(dbFile);
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    // Reached only after read returns -1, so a copy cut short leaves copied false.
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (copied) {
                    db = c.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                } else {
                    // Remove the incomplete copy so that the next call copies it again.
                    dbFile.delete();
                    Log.e(TAG, "Copy DB File Failed!");
                }
            } else {
                Log.e(TAG, "Create DB File Failed!");
            }
        }
        // Null if creating or copying the file failed.
        return db;
    }

}
