// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): a to-many backlink (the targets whose
// to-one points at this entity), read from the target box when first used after creation or reset().
// Changes go through the targets' to-one, as the code here does; this list is read-only.
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Property;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * add, remove and set come from AbstractList and throw UnsupportedOperationException, while
 * ObjectBox's ToMany tracks such changes and applies them when the source is put.
 */
public class ToMany<TARGET> extends AbstractList<TARGET> implements Serializable {
    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> targets;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    /** Drops the loaded targets, so the next read goes to the box again. */
    public synchronized void reset() {
        targets = null;
    }

    @Override
    public TARGET get(int location) {
        return targets().get(location);
    }

    @Override
    public int size() {
        return targets().size();
    }

    @SuppressWarnings("unchecked")
    private synchronized List<TARGET> targets() {
        if (targets == null) {
            long id = relationInfo.sourceInfo.getIdGetter().getId(entity);
            targets = id == 0 ? new ArrayList<>() : BoxStore.of(entity).boxFor(relationInfo.targetInfo.getEntityClass()).query()
                    .equal((Property<TARGET>) relationInfo.targetIdProperty, id).build().find();
        }
        return targets;
    }
}
