// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): builds a Query from conditions on the
// stored values (all must hold), property orders and a comparator.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<Box.Row>> conditions = new ArrayList<>();
    private Comparator<Box.Row> order;
    private Comparator<T> comparator;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(row -> {
            Object stored = row.get(property);
            return stored instanceof Number && ((Number) stored).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        conditions.add(row -> Boolean.valueOf(value).equals(row.get(property)));
        return this;
    }

    /** Case-sensitive. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(row -> value.equals(row.get(property)));
        return this;
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        conditions.add(row -> row.get(property) != null);
        return this;
    }

    /** Descending by the stored value, nulls last; after any order given before. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> orderDesc(Property<T> property) {
        Comparator<Box.Row> desc = Comparator.comparing((Box.Row row) -> (Comparable) row.get(property),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder())).reversed();
        order = order == null ? desc : order.thenComparing(desc);
        return this;
    }

    /** Sorts the results in Java, after the property orders. */
    public QueryBuilder<T> sort(Comparator<T> comparator) {
        this.comparator = comparator;
        return this;
    }

    public Query<T> build() {
        // The builder stays usable after build here, and later conditions do not reach this query
        // because the list is copied; ObjectBox's build closes its builder, so further calls on it
        // throw there.
        return new Query<>(box, new ArrayList<>(conditions), order, comparator);
    }
}
