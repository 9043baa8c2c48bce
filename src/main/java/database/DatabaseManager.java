package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's ORMLite open helper, one per process. The T* tables take their DAOs from it; a table is
 * created the first time its DAO is asked for, so every model class gets its table without a fixed
 * list here.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "pregnancycalc.db";
    public static final int DATABASE_VERSION = 1;

    private static DatabaseManager sInstance;

    private final Set<Class<?>> createdTables = new HashSet<>();

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DatabaseManager.init was not called");
        }
        return sInstance;
    }

    public static DatabaseManager getHelper() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created on demand by createTable.
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Creates the table of the class when it does not exist yet.
     */
    public void createTable(Class<?> tableClass) throws SQLException {
        synchronized (createdTables) {
            if (!createdTables.contains(tableClass)) {
                TableUtils.createTableIfNotExists(getConnectionSource(), tableClass);
                createdTables.add(tableClass);
            }
        }
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        createTable(clazz);
        return super.getDao(clazz);
    }

    /**
     * Empties the table of the class, keeping the table itself.
     */
    public void clearTable(Class<?> tableClass) throws SQLException {
        createTable(tableClass);
        TableUtils.clearTable(getConnectionSource(), tableClass);
    }
}
