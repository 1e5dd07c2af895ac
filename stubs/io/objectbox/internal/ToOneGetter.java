// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): reads an entity's to-one relation.
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

import java.io.Serializable;

public interface ToOneGetter<SOURCE> extends Serializable {
    <TARGET> ToOne<TARGET> getToOne(SOURCE object);
}
