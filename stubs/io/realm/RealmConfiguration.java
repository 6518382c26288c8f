// Stand-in for Realm's RealmConfiguration (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which file a Realm keeps its data in, the model classes it holds and how an older file is
 * brought up to the schema version.
 */
public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final boolean deleteRealmIfMigrationNeeded;
    final RealmMigration migration;
    final List<Class<? extends RealmObject>> classes;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
        schemaVersion = builder.schemaVersion;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        migration = builder.migration;
        classes = Collections.unmodifiableList(builder.classes);
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;
        private RealmMigration migration;
        private final List<Class<? extends RealmObject>> classes = new ArrayList<>();

        /**
         * The file goes under the files dir of the context given to Realm.init.
         */
        public Builder() {
            directory = Realm.filesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder modules(Object module) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass() + " is not annotated with @RealmModule");
            }
            for (Class<?> clazz : annotation.classes()) {
                classes.add((Class<? extends RealmObject>) clazz);
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
