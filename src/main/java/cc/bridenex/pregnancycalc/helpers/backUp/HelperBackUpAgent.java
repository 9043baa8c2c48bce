/*
 * Backs up and restores the app's shared-preferences file through Android's key/value backup
 * service. onCreate registers one SharedPreferencesBackupHelper under a fixed key, and
 * BackupAgentHelper passes each backup and restore to it. After the helper restores the file, the
 * file is opened again in multi-process mode.
 */
package cc.bridenex.pregnancycalc.helpers.backUp;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class HelperBackUpAgent extends BackupAgentHelper {
    /**
     * The helper's data is stored under this key in the backup set, and a restore only finds the
     * data under the same key.
     */
    static final String MY_PREFS_BACKUP_KEY = "myprefs";
    SharedPreferencesBackupHelper spHelper;

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        super.onBackup(oldState, data, newState);

        if (oldState != null) {
            oldState.getStatSize();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must match the name of the preferences file the app writes, or the backup will hold
        // the wrong file.
        String sharedpref_KEY = "app.MainApplication__MyPrefs";
        spHelper = new SharedPreferencesBackupHelper(this, sharedpref_KEY) {
            @Override
            public void restoreEntity(BackupDataInputStream stream) {
                super.restoreEntity(stream);
                // The preferences are opened again in multi-process mode right after the restore,
                // and an empty edit is applied.
                SharedPreferences prefs = getSharedPreferences(
                        "app.MainApplication__MyPrefs", 
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                prefs.edit().apply();
            }

        };
        // Registering the helper in onCreate ensures it exists before the framework calls onBackup
        // or onRestore.
        addHelper(MY_PREFS_BACKUP_KEY, spHelper);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        super.onRestore(data, appVersionCode, newState);
        newState.getStatSize();
    }
}
