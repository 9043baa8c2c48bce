package service;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

import java.util.ArrayList;
import java.util.List;

/**
 * The RoboSpice service the app's SpiceManager binds to (AppSpiceService extends it). Results of
 * the model classes a subclass lists are kept in an in-memory cache under their cache keys.
 */
public class DismissDialogListener extends SpiceService {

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
        return new LruCacheObjectPersister<>(modelClass, new LruCache<Object, CacheItem<T>>(CACHE_ITEMS_PER_CLASS));
    }
}
