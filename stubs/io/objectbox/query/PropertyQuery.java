// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): one property of a query's results.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

public class PropertyQuery {
    private final Query<?> query;
    private final Property<?> property;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    /** The values of the matching entities that have one. */
    public long[] findLongs() {
        List<Long> values = new ArrayList<>();
        for (Box.Row row : query.rows()) {
            Object value = row.get(property);
            if (value != null) values.add(((Number) value).longValue());
        }
        return values.stream().mapToLong(Long::longValue).toArray();
    }
}
