// Part of the stand-in for Realm in stubs/io/realm: the store that the Realm instances of one
// configuration share. It keeps every stored object in memory and writes them all, with the schema
// and its version, to the configuration's file at each commit.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    /** The value of a field path that runs through a null link. */
    static final Object MISSING = new Object();

    private static final Map<String, Store> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final RealmConfiguration configuration;
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new LinkedHashMap<>();
    private int instances;
    /** The data as it was at beginTransaction; null while no transaction is open. */
    private JsonObject snapshot;
    private final List<RealmObject> removed = new ArrayList<>();

    /**
     * One store per file path is shared across every thread and no thread is checked, whereas
     * Realm keeps instances per thread and throws when one is used from another thread.
     */
    static synchronized Store open(RealmConfiguration configuration) {
        String path = configuration.file.getAbsolutePath();
        Store store = OPEN.get(path);
        if (store == null) {
            store = new Store(configuration);
            OPEN.put(path, store);
        }
        store.instances++;
        return store;
    }

    void release() {
        synchronized (Store.class) {
            if (--instances == 0) {
                OPEN.remove(configuration.file.getAbsolutePath());
            }
        }
    }

    private Store(RealmConfiguration configuration) {
        this.configuration = configuration;
        for (Class<?> clazz : configuration.classes) {
            tables.put(clazz, new LinkedHashMap<>());
        }
        File file = configuration.file;
        if (file.exists()) {
            JsonObject root;
            try {
                root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            long version = root.get("version").getAsLong();
            JsonObject storedSchema = root.getAsJsonObject("schema");
            JsonObject data = root.getAsJsonObject("data");
            JsonObject schema = schema();
            if (version > configuration.schemaVersion) {
                throw new IllegalArgumentException(file.getName() + " has schema version " + version
                        + ", above the configuration's " + configuration.schemaVersion);
            }
            // The schema compared holds only each field's name and nullability per class, so a
            // change of a field's type alone goes unseen here, where Realm's schema check also
            // covers field types.
            if (version < configuration.schemaVersion || !storedSchema.equals(schema)) {
                if (configuration.deleteRealmIfMigrationNeeded) {
                    data = new JsonObject();
                } else if (configuration.migration == null || version == configuration.schemaVersion) {
                    // This throws IllegalStateException, where Realm throws its
                    // RealmMigrationNeededException.
                    throw new IllegalStateException("Migration is required for " + file.getName());
                } else {
                    configuration.migration.migrate(new DynamicRealm(new RealmSchema(storedSchema, data)),
                            version, configuration.schemaVersion);
                    if (!storedSchema.equals(schema)) {
                        throw new IllegalStateException("After its migration the schema of " + file.getName()
                                + " still differs from the models: " + storedSchema);
                    }
                }
            }
            load(data, new HashMap<>());
        }
        write();
    }

    // --- transactions

    boolean inTransaction() {
        return snapshot != null;
    }

    /**
     * No lock is taken, unlike Realm, where beginTransaction waits while another thread holds the
     * write transaction.
     */
    void beginTransaction() {
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        snapshot = data();
    }

    void commitTransaction() {
        requireTransaction();
        snapshot = null;
        removed.clear();
        write();
    }

    /**
     * Brings back the data of beginTransaction, into the same objects where they still exist.
     */
    void cancelTransaction() {
        requireTransaction();
        Map<Class<?>, Map<Object, RealmObject>> pool = new HashMap<>();
        for (Map.Entry<Class<?>, Map<Object, RealmObject>> table : tables.entrySet()) {
            pool.put(table.getKey(), new HashMap<>(table.getValue()));
            for (RealmObject object : table.getValue().values()) {
                object.realmStore = null;
            }
        }
        for (RealmObject object : removed) {
            pool.get(object.getClass()).put(primaryKey(object), object);
        }
        load(snapshot, pool);
        snapshot = null;
        removed.clear();
    }

    private void requireTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    // --- objects

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        return new ArrayList<>((Collection<E>) (Collection<?>) table(clazz).values());
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> table = tables.get(clazz);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return table;
    }

    <E extends RealmObject> E copyToRealm(E object, boolean update) {
        requireTransaction();
        return copy(object, update, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update, Map<RealmObject, RealmObject> copies) {
        if (object.realmStore == this) {
            return object;
        }
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        Class<?> clazz = object.getClass();
        Map<Object, RealmObject> table = table(clazz);
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(Required.class) && get(field, object) == null) {
                throw new IllegalArgumentException(clazz.getSimpleName() + "." + field.getName()
                        + " is required and may not be null");
            }
        }
        // A model class without a @PrimaryKey field throws here, while Realm stores objects that
        // have no primary key.
        Object key = primaryKey(object);
        RealmObject stored = table.get(key);
        if (stored != null && !update) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " with primary key " + key + " already exists");
        }
        E target = stored != null ? (E) stored : (E) newInstance(clazz);
        copies.put(object, target);
        for (Field field : fields(clazz)) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update, copies);
            }
            set(field, target, value);
        }
        if (stored == null) {
            // The stored object is a plain instance whose fields can be set outside any
            // transaction without an error, unlike a Realm managed object, and such edits are
            // written out at the next commit.
            table.put(key, target);
            target.realmStore = this;
        }
        return target;
    }

    /**
     * Removes the object; every link to it reads null afterwards.
     */
    void delete(RealmObject object) {
        requireTransaction();
        if (object.realmStore != this) {
            throw new IllegalStateException("The object is not stored in this Realm");
        }
        table(object.getClass()).remove(primaryKey(object));
        // The deleted object keeps its field values and stays readable, where Realm leaves it
        // invalid and throws on access to its fields.
        object.realmStore = null;
        removed.add(object);
        for (Map<Object, RealmObject> table : tables.values()) {
            for (RealmObject other : table.values()) {
                for (Field field : fields(other.getClass())) {
                    if (get(field, other) == object) {
                        set(field, other, null);
                    }
                }
            }
        }
    }

    static <E extends RealmObject> E detach(E object) {
        return detach(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E detach(E object, Map<RealmObject, RealmObject> copies) {
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        E copy = (E) newInstance(object.getClass());
        copies.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = detach((RealmObject) value, copies);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(field, copy, value);
        }
        return copy;
    }

    // --- fields and paths

    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + name);
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    private static Object primaryKey(RealmObject object) {
        return get(primaryKeyField(object.getClass()), object);
    }

    /**
     * The type at the end of a field path; an unknown field throws.
     */
    static Class<?> fieldType(Class<?> clazz, String path) {
        Class<?> type = clazz;
        for (String name : path.split("\\.")) {
            type = field(type, name).getType();
        }
        return type;
    }

    static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return MISSING;
            }
            object = get(field(object.getClass(), name), object);
        }
        return object;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E extends RealmObject> Comparator<E> comparing(String fieldName) {
        return Comparator.comparing(object -> (Comparable) value(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz + " needs a constructor without arguments", e);
        }
    }

    // --- the file

    /**
     * Per class, each field and whether it may hold null.
     */
    private JsonObject schema() {
        JsonObject schema = new JsonObject();
        for (Class<?> clazz : configuration.classes) {
            JsonObject fields = new JsonObject();
            for (Field field : fields(clazz)) {
                fields.addProperty(field.getName(),
                        !field.getType().isPrimitive() && !field.isAnnotationPresent(Required.class));
            }
            schema.add(clazz.getSimpleName(), fields);
        }
        return schema;
    }

    private JsonObject data() {
        JsonObject data = new JsonObject();
        for (Map.Entry<Class<?>, Map<Object, RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject object : table.getValue().values()) {
                JsonObject row = new JsonObject();
                for (Field field : fields(table.getKey())) {
                    row.add(field.getName(), toJson(get(field, object)));
                }
                rows.add(row);
            }
            data.add(table.getKey().getSimpleName(), rows);
        }
        return data;
    }

    /**
     * Fills the tables from stored rows, reusing the pooled object of the same primary key.
     */
    private void load(JsonObject data, Map<Class<?>, Map<Object, RealmObject>> pool) {
        Map<RealmObject, JsonObject> loaded = new IdentityHashMap<>();
        for (Class<?> clazz : configuration.classes) {
            Map<Object, RealmObject> table = tables.get(clazz);
            table.clear();
            JsonArray rows = data.has(clazz.getSimpleName())
                    ? data.getAsJsonArray(clazz.getSimpleName()) : new JsonArray();
            Field keyField = primaryKeyField(clazz);
            for (JsonElement element : rows) {
                JsonObject row = element.getAsJsonObject();
                Object key = fromJson(row.get(keyField.getName()), keyField.getType());
                RealmObject object = pool.getOrDefault(clazz, new HashMap<>()).get(key);
                if (object == null) {
                    object = newInstance(clazz);
                }
                for (Field field : fields(clazz)) {
                    if (!RealmObject.class.isAssignableFrom(field.getType())) {
                        set(field, object, fromJson(row.get(field.getName()), field.getType()));
                    }
                }
                object.realmStore = this;
                table.put(key, object);
                loaded.put(object, row);
            }
        }
        for (Map.Entry<RealmObject, JsonObject> entry : loaded.entrySet()) {
            for (Field field : fields(entry.getKey().getClass())) {
                if (RealmObject.class.isAssignableFrom(field.getType())) {
                    JsonElement link = entry.getValue().get(field.getName());
                    Object target = null;
                    if (link != null && !link.isJsonNull()) {
                        Field targetKey = primaryKeyField(field.getType());
                        target = table(field.getType()).get(fromJson(link, targetKey.getType()));
                    }
                    set(field, entry.getKey(), target);
                }
            }
        }
    }

    private void write() {
        JsonObject root = new JsonObject();
        root.addProperty("version", configuration.schemaVersion);
        root.add("schema", schema());
        root.add("data", data());
        try {
            // The whole store is written as Gson JSON text, not in Realm's binary file format.
            Files.write(configuration.file.toPath(), new Gson().toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof RealmObject) {
            return toJson(primaryKey((RealmObject) value));
        } else if (value instanceof Date) {
            return new JsonPrimitive(((Date) value).getTime());
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    private static Object fromJson(JsonElement element, Class<?> type) {
        if (element == null || element.isJsonNull()) {
            return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        } else if (type == int.class || type == Integer.class) {
            return element.getAsInt();
        } else if (type == long.class || type == Long.class) {
            return element.getAsLong();
        } else if (type == double.class || type == Double.class) {
            return element.getAsDouble();
        } else if (type == float.class || type == Float.class) {
            return element.getAsFloat();
        } else if (type == boolean.class || type == Boolean.class) {
            return element.getAsBoolean();
        } else if (type == Date.class) {
            return new Date(element.getAsLong());
        }
        return element.getAsString();
    }
}
