// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): reads an entity's id (0: not stored yet).
package io.objectbox.internal;

import java.io.Serializable;

public interface IdGetter<T> extends Serializable {
    long getId(T object);
}
