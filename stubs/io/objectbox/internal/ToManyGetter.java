// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): reads an entity's to-many relation.
package io.objectbox.internal;

import java.io.Serializable;
import java.util.List;

public interface ToManyGetter<SOURCE> extends Serializable {
    <TARGET> List<TARGET> getToMany(SOURCE object);
}
