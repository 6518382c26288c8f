/*
 * Shared base for the database services: holds one Realm instance and wraps single-object saves
 * and deletes in their own write transactions.
 */
package ro.mb.mastery.data.services;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmObject;

public class BaseDatabaseService {

    protected Realm realm;

    public BaseDatabaseService(Realm realm) {
        this.realm = realm;
    }

    /**
     * Closes the Realm passed to the constructor, so any other service sharing that instance can
     * no longer use it.
     */
    public void close() {
        realm.close();
    }

    /**
     * Inserts the row, or overwrites it when the primary key already exists. On any exception the
     * open transaction is cancelled, the message is logged and the method returns false.
     */
    public boolean saveEntity(RealmObject realmObject) {
        boolean saved = false;

        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(realmObject);
            realm.commitTransaction();
            saved = true;
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            Log.e("ENTITY SAVE", e.getMessage());
        }

        return saved;
    }

    public boolean deleteEntity(RealmObject realmObject) {

        boolean deleted = false;

        try {
            realm.beginTransaction();
            realmObject.deleteFromRealm();
            realm.commitTransaction();
            deleted = true;
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            Log.e("ENTITY DELETE", e.getMessage());
        }

        return deleted;
    }
}
