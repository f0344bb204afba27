package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for Realm (which needs its native library and Gradle plugin): filters the stored
 * objects by their fields. Conditions are joined with AND; or() starts another branch of the
 * innermost group.
 */
public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object object);
    }

    private final List<E> objects;
    /** Open groups, innermost first; each is a list of branches joined with OR. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();

    RealmQuery(List<E> objects) {
        this.objects = objects;
        beginGroup();
    }

    public RealmQuery<E> equalTo(final String field, final Object value) {
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                // A missing field throws only when an object is tested, so an empty store never
                // complains; Realm throws when the condition is added.
                Object fieldValue = value(object, field);
                // Compares with equals, so an Integer never matches a long field; Realm matches
                // any integer value against any integer field.
                return fieldValue == null ? value == null : fieldValue.equals(value);
            }
        });
    }

    public RealmQuery<E> isNull(final String field) {
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return value(object, field) == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(final String field) {
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return value(object, field) != null;
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matcher(groups.pop()));
    }

    public RealmResults<E> findAll() {
        Condition condition = matcher(groups.getLast());
        List<E> found = new ArrayList<>();
        for (E object : objects) {
            if (condition.matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    /**
     * Nulls come first in ascending order.
     */
    public RealmResults<E> findAllSorted(final String field, Sort sort) {
        RealmResults<E> results = findAll();
        Comparator<E> comparator = new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) value(a, field);
                Object y = value(b, field);
                return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            }
        };
        Collections.sort(results, sort == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Null when nothing matches.
     */
    public Number max(String field) {
        Number max = null;
        for (E object : findAll()) {
            // Returns the field's own boxed type, such as Integer for an int field, where Realm
            // returns a Long for any integer field.
            Number number = (Number) value(object, field);
            if (number != null && (max == null || number.doubleValue() > max.doubleValue())) {
                max = number;
            }
        }
        return max;
    }

    public long count() {
        return findAll().size();
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Condition matcher(final List<List<Condition>> group) {
        return new Condition() {
            @Override
            public boolean matches(Object object) {
                for (List<Condition> branch : group) {
                    boolean all = true;
                    for (Condition condition : branch) {
                        all &= condition.matches(object);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    static Object value(Object object, String field) {
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field found = clazz.getDeclaredField(field);
                found.setAccessible(true);
                return found.get(object);
            } catch (NoSuchFieldException e) {
                // looked up in the superclass next
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + field + " in " + object.getClass().getSimpleName());
    }
}
