// Stand-in for Realm's Sort (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
