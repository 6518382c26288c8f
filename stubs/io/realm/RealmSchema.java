// Stand-in for Realm's RealmSchema (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stored schema of a file being migrated: per class, each field and whether it may hold null.
 */
public class RealmSchema {
    private final JsonObject schema;
    private final JsonObject data;

    RealmSchema(JsonObject schema, JsonObject data) {
        this.schema = schema;
        this.data = data;
    }

    /**
     * Returns null when the file holds no such class.
     */
    public RealmObjectSchema get(String className) {
        if (!schema.has(className)) {
            return null;
        }
        JsonArray rows = data.has(className) ? data.getAsJsonArray(className) : new JsonArray();
        return new RealmObjectSchema(className, schema.getAsJsonObject(className), rows);
    }
}
