// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): a query on one box, run again on each
// call, so it always sees what is stored then.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * There is no close() here, unlike ObjectBox's Query, which holds a native handle released by
 * close().
 */
public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<Box.Row>> conditions;
    private final Comparator<Box.Row> order;
    private final Comparator<T> comparator;

    Query(Box<T> box, List<Predicate<Box.Row>> conditions, Comparator<Box.Row> order, Comparator<T> comparator) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
        this.comparator = comparator;
    }

    List<Box.Row> rows() {
        List<Box.Row> rows = box.internalRows(row -> conditions.stream().allMatch(c -> c.test(row)));
        if (order != null) rows.sort(order);
        return rows;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (Box.Row row : rows()) found.add(box.internalRead(row));
        if (comparator != null) found.sort(comparator);
        return found;
    }

    /** Null if nothing matches. */
    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return rows().size();
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }

    /** Internal (io.objectbox.rx): how many commits have changed this query's box. */
    public long commits() {
        return box.getStore().commits(box.getEntityClass());
    }

    /** Internal (io.objectbox.rx): see BoxStore.subscribe. */
    public Runnable subscribe(Runnable observer, long since) {
        return box.getStore().subscribe(box.getEntityClass(), observer, since);
    }
}
