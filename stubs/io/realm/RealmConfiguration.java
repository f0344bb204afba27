package io.realm;

import java.io.File;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): names the store, the
 * files folder given to Realm.init, with its schema version and migration.
 */
public class RealmConfiguration {
    final File folder;
    /**
     * Neither this nor the migration is ever used; Realm runs the migration when the stored schema
     * version is older.
     */
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        folder = builder.folder;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private final File folder = Realm.folder;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            if (folder == null) {
                throw new IllegalStateException("Call Realm.init(Context) first");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
