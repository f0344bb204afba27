package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): keeps the objects in
 * memory, one store for each files folder given to init, shared by every Realm opened on it, as
 * Realm shares one instance on a thread. Changes are made inside a write transaction, and one
 * transaction can't begin inside another.
 */
public class Realm {
    private static final Map<File, Store> stores = new HashMap<>();
    static File folder;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;

    static class Store {
        private final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
        private boolean inTransaction;

        List<RealmObject> objects(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(clazz, list);
            }
            return list;
        }

        void checkInTransaction() {
            if (!inTransaction) {
                throw new IllegalStateException("Changing a Realm needs a write transaction");
            }
        }
    }

    private Realm(RealmConfiguration configuration) {
        synchronized (stores) {
            Store found = stores.get(configuration.folder);
            if (found == null) {
                found = new Store();
                stores.put(configuration.folder, found);
            }
            store = found;
        }
    }

    public static void init(Context context) {
        folder = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Realm.init sets no default configuration here, unlike Realm's init, which creates one, so
     * this throws until setDefaultConfiguration is called.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first");
        }
        return new Realm(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) store.objects(clazz));
    }

    /**
     * The store is shared, so another thread's open transaction makes this throw, where Realm
     * would block until that thread commits.
     */
    public void beginTransaction() {
        if (store.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.inTransaction = true;
    }

    public void commitTransaction() {
        store.checkInTransaction();
        store.inTransaction = false;
    }

    /**
     * Throws IllegalArgumentException when an object with the same primary key is stored already.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        store.checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key != null && find(object, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + RealmQuery.value(object, key.getName()));
        }
        return add(object);
    }

    /**
     * Replaces the stored object with the same primary key, if any.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        RealmObject old = find(object, key);
        if (old != null) {
            store.objects(object.getClass()).remove(old);
            old.store = null;
        }
        return add(object);
    }

    /**
     * Nothing checks this flag, so a closed instance still reads and writes, whereas Realm throws
     * once its instance is closed.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private <E extends RealmObject> E add(E object) {
        store.objects(object.getClass()).add(object);
        object.store = store;
        return object;
    }

    private RealmObject find(RealmObject object, Field key) {
        return where(object.getClass()).equalTo(key.getName(), RealmQuery.value(object, key.getName())).findFirst();
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }
}
