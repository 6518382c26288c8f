// Stand-in for Realm's RealmObjectSchema (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stored schema of one class during a migration; its edits change the stored rows too.
 */
public class RealmObjectSchema {
    private final String className;
    private final JsonObject fields;
    private final JsonArray rows;

    RealmObjectSchema(String className, JsonObject fields, JsonArray rows) {
        this.className = className;
        this.fields = fields;
        this.rows = rows;
    }

    /**
     * Drops the field from the class and from every stored object of it.
     */
    public RealmObjectSchema removeField(String fieldName) {
        requireField(fieldName);
        fields.remove(fieldName);
        for (JsonElement row : rows) {
            row.getAsJsonObject().remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        requireField(fieldName);
        if (!nullable) {
            for (JsonElement row : rows) {
                JsonElement value = row.getAsJsonObject().get(fieldName);
                if (value == null || value.isJsonNull()) {
                    throw new IllegalStateException(className + "." + fieldName + " holds null values");
                }
            }
        }
        fields.addProperty(fieldName, nullable);
        return this;
    }

    private void requireField(String fieldName) {
        if (!fields.has(fieldName)) {
            throw new IllegalArgumentException(className + " has no field " + fieldName);
        }
    }
}
