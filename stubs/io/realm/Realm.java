// Stand-in for Realm (io.realm): no registry serves a Realm that runs on a JVM, so this small object
// store, written from this project's calls, keeps the models of a configuration in a JSON file.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One open instance of a configuration's store. The instances of one configuration share the
 * store; close() releases this one.
 */
public class Realm {
    private static Context applicationContext;

    private Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        applicationContext = application != null ? application : context;
    }

    static synchronized File filesDir() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return applicationContext.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(Store.open(configuration));
    }

    private Store store() {
        if (store == null) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return store;
    }

    public void close() {
        if (store != null) {
            store.release();
            store = null;
        }
    }

    public void beginTransaction() {
        store().beginTransaction();
    }

    public void commitTransaction() {
        store().commitTransaction();
    }

    public void cancelTransaction() {
        store().cancelTransaction();
    }

    public boolean isInTransaction() {
        return store().inTransaction();
    }

    /**
     * Stores a copy of the object and of the objects it links to; a primary key already stored
     * throws.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return store().copyToRealm(object, false);
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealm(object));
        }
        return stored;
    }

    /**
     * Like copyToRealm, but an object whose primary key is stored replaces the stored one in place.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store().copyToRealm(object, true);
    }

    /**
     * A detached deep copy, which may be changed outside a transaction.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return Store.detach(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store(), clazz);
    }
}
