package storage;

import android.app.Application;
import android.util.Log;

import com.j256.ormlite.misc.BaseDaoEnabled;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Creates the database tables of the model classes the spice service works with (the T* tables);
 * the other model classes (responses) have no table.
 */
public class StorageInitializer {
    private static final String TAG = StorageInitializer.class.getSimpleName();

    private final Application application;
    private final StorageProvider provider;
    private final Collection<Class<?>> modelClasses;

    public StorageInitializer(Application application, StorageProvider provider, Collection<Class<?>> modelClasses) {
        this.application = application;
        this.provider = provider;
        this.modelClasses = modelClasses;
    }

    public void start() {
        for (Class<?> modelClass : modelClasses) {
            if (BaseDaoEnabled.class.isAssignableFrom(modelClass)) {
                try {
                    provider.getDatabase().createTable(modelClass);
                } catch (SQLException e) {
                    Log.e(TAG, "table of " + modelClass.getSimpleName(), e);
                }
            }
        }
    }
}
