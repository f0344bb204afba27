package io.realm;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): the sort order of
 * RealmQuery.findAllSorted.
 */
public enum Sort {
    ASCENDING, DESCENDING
}
