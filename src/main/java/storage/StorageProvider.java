package storage;

import android.app.Application;

import database.DatabaseManager;

/**
 * Holds the app's local storage: the ORMLite database. PregnancyApp sets it up once at start.
 */
public class StorageProvider {

    private static StorageProvider sInstance;

    private final DatabaseManager database;

    private StorageProvider(DatabaseManager database) {
        this.database = database;
    }

    public static synchronized void init(Application application) {
        if (sInstance == null) {
            DatabaseManager.init(application);
            sInstance = new StorageProvider(DatabaseManager.getInstance());
        }
    }

    public static StorageProvider getInstance() {
        return sInstance;
    }

    public DatabaseManager getDatabase() {
        return database;
    }
}
