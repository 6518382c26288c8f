// Stand-in for Realm's RealmObject (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

/**
 * Base of the stored models. An object that a Realm returns is managed: it is the stored object
 * itself, and deleteFromRealm removes it.
 */
public abstract class RealmObject {
    transient Store realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("This object is not managed by Realm");
        }
        realmStore.delete(this);
    }
}
