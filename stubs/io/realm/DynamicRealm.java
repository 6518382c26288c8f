// Stand-in for Realm's DynamicRealm (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

/**
 * The stored data of a file during its migration, reached by class and field names.
 */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
