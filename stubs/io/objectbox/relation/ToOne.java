// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): a to-one relation. The target id lives in
// the entity's target-id field; an entity read from or put into a box finds its BoxStore in its __boxStore
// field, as with ObjectBox.
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ToOne<TARGET> implements Serializable {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    /** The id that target belongs to; null: not resolved yet. */
    private Long resolvedTargetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    /** The target, read from its box when the target id changed since the last read or set. */
    public synchronized TARGET getTarget() {
        long targetId = getTargetId();
        if (resolvedTargetId == null || resolvedTargetId != targetId) {
            target = targetId == 0 ? null : BoxStore.of(entity).boxFor(relationInfo.targetInfo.getEntityClass()).get(targetId);
            resolvedTargetId = targetId;
        }
        return target;
    }

    /** A target not stored yet is put with its source. */
    public synchronized void setTarget(TARGET target) {
        long targetId = target == null ? 0 : relationInfo.targetInfo.getIdGetter().getId(target);
        setTargetId(targetId);
        this.target = target;
        resolvedTargetId = targetId;
    }

    public long getTargetId() {
        try {
            return targetIdField().getLong(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setTargetId(long targetId) {
        try {
            targetIdField().setLong(entity, targetId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean internalRequiresPutTarget() {
        return target != null && getTargetId() == 0;
    }

    public synchronized void internalPutTarget(Cursor<TARGET> targetCursor) {
        long targetId = targetCursor.put(target);
        setTargetId(targetId);
        resolvedTargetId = targetId;
    }

    private Field targetIdField() {
        Field field = BoxStore.field(entity.getClass(), relationInfo.targetIdProperty.name);
        // A missing field throws here, whereas ObjectBox's ToOne keeps the id in itself when the
        // target-id property is virtual.
        if (field == null) throw new IllegalStateException("No field " + relationInfo.targetIdProperty.name + " in " + entity.getClass());
        return field;
    }
}
