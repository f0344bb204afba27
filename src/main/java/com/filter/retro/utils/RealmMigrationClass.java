/*
 * Realm calls migrate when a stored schema is older than the configured version; this body changes
 * nothing.
 */
package com.filter.retro.utils;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Schema 8 is the first that this project has, so there is no older store to move on yet. A model
 * change needs a higher schemaVersion in RealmDB and its step here.
 */
public class RealmMigrationClass implements RealmMigration {
    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
    }
}
