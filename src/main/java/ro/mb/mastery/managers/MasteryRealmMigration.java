package ro.mb.mastery.managers;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Describes the schema migration for the Realm database from V1 to V2.
 */
class MasteryRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        final RealmSchema schema = realm.getSchema();
        // DynamicRealm exposes an editable schema
        Log.i("SCHEMA MIGRATION", "oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Only the step from version 1 exists; other old versions pass with no change. Class and
        // field names are strings and must match the models exactly.
        if (oldVersion == 1) {
            // Migrate from version 1: make descriptions optional and drop the list fields
            schema.get("Category").setNullable("description", true).removeField("skills");

            schema.get("Skill").removeField("activities").setNullable("description", true);

            schema.get("Product").setNullable("description", true);

            schema.get("Activity").setNullable("description", true);
        }
    }
}
