// Stand-in for Realm's RealmResults (io.realm), part of the small object store in stubs/io/realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The objects a query found, in its order.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Store store;
    /**
     * The list is fixed when built, unlike Realm's auto-updating results: later writes,
     * deleteAllFromRealm included, leave it unchanged.
     */
    private final List<E> items;

    RealmResults(Store store, List<E> items) {
        this.store = store;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first() {
        return items.get(0);
    }

    public E last() {
        return items.get(items.size() - 1);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(Store.comparing(fieldName));
        if (sortOrder == Sort.DESCENDING) {
            Collections.reverse(sorted);
        }
        return new RealmResults<>(store, sorted);
    }

    public boolean deleteAllFromRealm() {
        for (E item : items) {
            store.delete(item);
        }
        return !items.isEmpty();
    }
}
