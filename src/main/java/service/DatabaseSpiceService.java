package service;

import android.app.Application;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import database.DatabaseManager;

/**
 * The RoboSpice service the app's SpiceManager binds to (AppSpiceService extends it). Results of
 * the model classes a subclass lists are kept in an in-memory cache under their cache keys, and the
 * table rows they carry (a reply's objects and mentioned users, or a row itself) are written into
 * the app's database, where the lists read them.
 */
public class DatabaseSpiceService extends SpiceService {

    private static final int CACHE_ITEMS_PER_CLASS = 50;

    /** The classes whose results may be cached; subclasses add theirs to this list. */
    public List<Class<?>> getModelClasses() {
        return new ArrayList<>();
    }

    /** The model classes the app's storage is set up for. */
    public List<Class<?>> getConfiguration() {
        return getModelClasses();
    }

    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();
        for (Class<?> modelClass : getModelClasses()) {
            cacheManager.addPersister(persisterFor(modelClass));
        }
        return cacheManager;
    }

    private static <T> LruCacheObjectPersister<T> persisterFor(Class<T> modelClass) {
        return new LruCacheObjectPersister<T>(modelClass, new LruCache<Object, CacheItem<T>>(CACHE_ITEMS_PER_CLASS)) {
            @Override
            public T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException {
                try {
                    if (data instanceof BaseResponse) {
                        storeRows(((BaseResponse<?>) data).getObjects());
                        storeRows(((BaseResponse<?>) data).getmMentionUser());
                    } else if (data instanceof BaseDaoEnabled) {
                        storeRow(data, true);
                    }
                } catch (SQLException e) {
                    throw new CacheSavingException(e);
                }
                return super.saveDataToCacheAndReturnData(data, cacheKey);
            }
        };
    }

    private static void storeRows(List<?> rows) throws SQLException {
        if (rows != null) {
            for (Object row : rows) {
                if (row instanceof BaseDaoEnabled) {
                    storeRow(row, true);
                }
            }
        }
    }

    /**
     * Writes the row into its table (replacing the stored one when replace is set), after the rows
     * it refers to: those are only added when missing, as a reply often names them by id alone.
     */
    @SuppressWarnings("unchecked")
    private static void storeRow(Object row, boolean replace) throws SQLException {
        Dao<Object, ?> dao = DatabaseManager.getHelper().getDao((Class<Object>) row.getClass());
        for (FieldType field : dao.getTableInfo().getFieldTypes()) {
            Object foreign = field.isForeign() ? field.extractRawJavaFieldValue(row) : null;
            if (foreign != null) {
                storeRow(foreign, false);
            }
        }
        if (replace) {
            dao.createOrUpdate(row);
        } else {
            dao.createIfNotExists(row);
        }
    }
}
