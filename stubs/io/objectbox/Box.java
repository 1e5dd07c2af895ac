// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): the entities of one class in a BoxStore.
// Puts go through the generated Cursor; reads build the entity from its stored row like ObjectBox: with the
// no-argument constructor and the fields, or else with the constructor taking every property in order, each
// value passed through the property's converter.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Box<T> {
    /** A stored row, as the query conditions see it. */
    public static final class Row {
        final long id;
        final Map<Integer, Object> values;

        Row(long id, Map<Integer, Object> values) {
            this.id = id;
            this.values = values;
        }

        /** The stored value in the property's database type (the id for the id property); null if none. */
        public Object get(Property<?> property) {
            if (property.isId) return id;
            Object value = values.get(property.id);
            if (!(value instanceof Number)) return value;
            Number number = (Number) value;
            Class<?> type = property.type;
            if (type == boolean.class || type == Boolean.class) return number.longValue() != 0;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == short.class || type == Short.class) return number.shortValue();
            if (type == byte.class || type == Byte.class) return number.byteValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == Date.class) return new Date(number.longValue());
            return number.longValue();
        }
    }

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Property<T>[] properties;
    @SuppressWarnings("rawtypes") private final PropertyConverter[] converters;
    private final Constructor<T> constructor;
    private final Field[] fields;
    private final Field boxStoreField;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        properties = info.getAllProperties();
        converters = new PropertyConverter[properties.length];
        Class<T> type = info.getEntityClass();
        Constructor<T> noArgs = null, allArgs = null;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.isSynthetic()) continue;
            if (c.getParameterCount() == 0) noArgs = (Constructor<T>) c;
            if (c.getParameterCount() == properties.length) allArgs = (Constructor<T>) c;
        }
        constructor = noArgs != null ? noArgs : allArgs;
        if (constructor == null) throw new IllegalStateException(type + " has neither a no-argument nor an all-properties constructor");
        constructor.setAccessible(true);
        fields = new Field[properties.length];
        try {
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].converterClass != null) converters[i] = properties[i].converterClass.getDeclaredConstructor().newInstance();
                if (noArgs != null) {
                    fields[i] = BoxStore.field(type, properties[i].name);
                    if (fields[i] == null) throw new IllegalStateException("No field " + properties[i].name + " in " + type);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        boxStoreField = BoxStore.field(type, "__boxStore");
    }

    public BoxStore getStore() {
        return store;
    }

    public Class<T> getEntityClass() {
        return info.getEntityClass();
    }

    /** Stores the entity (a new one when its id is 0) and returns its id, which is also set on it. */
    public long put(T entity) {
        return store.write(() -> store.cursor(info.getEntityClass()).put(entity));
    }

    /** Stores all in one transaction. */
    public void put(Collection<T> entities) {
        store.runInTx(() -> {
            for (T entity : entities) put(entity);
        });
    }

    /** Null if there is none with that id. */
    public T get(long id) {
        Map<Integer, Object> values;
        // The write transaction holds this same store lock until it ends, so reads on other
        // threads wait for any running write; ObjectBox reads do not wait for a writer.
        synchronized (store) {
            values = store.table(info.getEntityClass()).rows.get(id);
        }
        return values == null ? null : read(new Row(id, values));
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Row row : internalRows(r -> true)) all.add(read(row));
        return all;
    }

    public long count() {
        synchronized (store) {
            return store.table(info.getEntityClass()).rows.size();
        }
    }

    public void removeAll() {
        store.write(() -> {
            store.removeRows(info.getEntityClass());
            return null;
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Internal (io.objectbox.query): the stored rows that pass filter, by id. */
    public List<Row> internalRows(Predicate<Row> filter) {
        List<Row> rows = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<Long, Map<Integer, Object>> e : store.table(info.getEntityClass()).rows.entrySet()) {
                Row row = new Row(e.getKey(), e.getValue());
                if (filter.test(row)) rows.add(row);
            }
        }
        return rows;
    }

    /** Internal (io.objectbox.query): the entity a row holds. */
    public T internalRead(Row row) {
        return read(row);
    }

    private T read(Row row) {
        Object[] values = new Object[properties.length];
        for (int i = 0; i < properties.length; i++) {
            values[i] = row.get(properties[i]);
            if (converters[i] != null) values[i] = converters[i].convertToEntityProperty(values[i]);
        }
        try {
            T entity;
            if (constructor.getParameterCount() == 0) {
                entity = constructor.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    if (values[i] != null || !fields[i].getType().isPrimitive()) fields[i].set(entity, values[i]);
                }
            } else {
                Class<?>[] types = constructor.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null && types[i].isPrimitive()) values[i] = Array.get(Array.newInstance(types[i], 1), 0);
                }
                entity = constructor.newInstance(values);
            }
            attach(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName() + " " + row.id, e);
        }
    }

    private void attach(T entity) {
        if (boxStoreField == null) return;
        try {
            boxStoreField.set(entity, store);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
