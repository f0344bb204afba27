package io.realm;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): moves a store from an
 * older schema version to the configuration's one.
 */
public interface RealmMigration {
    /**
     * Realm passes a DynamicRealm here, not a Realm.
     */
    void migrate(Realm realm, long oldVersion, long newVersion);
}
