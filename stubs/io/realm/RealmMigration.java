// Stand-in for Realm's RealmMigration (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

/**
 * Run when a file of a lower schema version is opened; it edits the stored data through the
 * DynamicRealm's schema.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
