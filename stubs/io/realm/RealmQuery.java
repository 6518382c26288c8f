// Stand-in for Realm's RealmQuery (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on field paths, ANDed. A path may run through links ("skill.category.id"); a null
 * link on the way never matches.
 */
public class RealmQuery<E extends RealmObject> {
    private final Store store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();

    RealmQuery(Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    private RealmQuery<E> where(String fieldPath, Predicate<Object> condition) {
        Store.fieldType(clazz, fieldPath);
        paths.add(fieldPath);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldPath, String value) {
        return where(fieldPath, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldPath, Boolean value) {
        return where(fieldPath, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldPath, Integer value) {
        // A null value matches nothing here, while Realm treats equalTo with null as an isNull
        // test on a nullable field.
        return where(fieldPath, v -> v instanceof Number && value != null
                && ((Number) v).longValue() == value);
    }

    /**
     * Both ends are included.
     */
    public RealmQuery<E> between(String fieldPath, Date from, Date to) {
        return where(fieldPath, v -> v instanceof Date
                && ((Date) v).compareTo(from) >= 0 && ((Date) v).compareTo(to) <= 0);
    }

    public RealmQuery<E> greaterThan(String fieldPath, long value) {
        return where(fieldPath, v -> v instanceof Number && ((Number) v).doubleValue() > value);
    }

    private List<E> matches() {
        List<E> found = new ArrayList<>();
        for (E object : store.objects(clazz)) {
            boolean match = true;
            for (int i = 0; i < conditions.size() && match; i++) {
                Object value = Store.value(object, paths.get(i));
                match = value != Store.MISSING && conditions.get(i).test(value);
            }
            if (match) {
                found.add(object);
            }
        }
        return found;
    }

    public long count() {
        return matches().size();
    }

    /**
     * A Long for whole-number fields, a Double for decimal ones; 0 when nothing matches.
     */
    public Number sum(String fieldName) {
        // A field that is not numeric gives a Long 0 here, where Realm throws
        // IllegalArgumentException.
        Class<?> type = Store.fieldType(clazz, fieldName);
        boolean decimal = type == double.class || type == float.class
                || type == Double.class || type == Float.class;
        long whole = 0;
        double fraction = 0;
        for (E object : matches()) {
            Object value = Store.value(object, fieldName);
            if (value instanceof Number) {
                whole += ((Number) value).longValue();
                fraction += ((Number) value).doubleValue();
            }
        }
        return decimal ? (Number) fraction : (Number) whole;
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, matches());
    }

    /**
     * Ascending by the field.
     */
    public RealmResults<E> findAllSorted(String fieldName) {
        Store.fieldType(clazz, fieldName);
        List<E> found = matches();
        found.sort(Store.comparing(fieldName));
        return new RealmResults<>(store, found);
    }
}
