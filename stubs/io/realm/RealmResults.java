package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): the objects a query
 * found, as a list taken when the query ran.
 */
public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> objects) {
        // A copy taken once; Realm's results update themselves as the store changes.
        super(objects);
    }
}
