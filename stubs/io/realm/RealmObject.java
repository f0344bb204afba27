package io.realm;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): the base of stored
 * models. An object copied into a Realm is kept as it is, so it is its own managed copy.
 */
public abstract class RealmObject {
    transient Realm.Store store;

    /**
     * Needs an open write transaction on the Realm that holds the object.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not stored in a Realm");
        }
        // Deleting still works after its Realm is closed; Realm throws then.
        store.checkInTransaction();
        store.objects(getClass()).remove(this);
        store = null;
    }
}
