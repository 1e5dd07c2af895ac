// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java; its native library is not served for every
// platform). Each entity's rows (id -> property id -> stored value) live in memory and, after each committed
// write transaction, in a Java-serialized file "<entity>.rows" in the store's directory, read back when a store
// opens that directory again. Observers are called on the store's own thread, as ObjectBox's are.
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoxStore implements Closeable {
    /** One entity's rows. */
    static final class Table implements Serializable {
        long lastId;
        TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();

        Table copy() {
            Table copy = new Table();
            copy.lastId = lastId;
            copy.rows = new TreeMap<>(rows);
            return copy;
        }
    }

    /** The observers of one entity class, and how many commits changed it. */
    private static final class Topic {
        final List<Runnable> observers = new CopyOnWriteArrayList<>();
        long commits;
    }

    private static final Map<String, Field> fields = new ConcurrentHashMap<>();

    private final File directory;
    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Topic> topics = new HashMap<>();
    private final ExecutorService publisher = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ObjectBox-publisher");
        thread.setDaemon(true);
        return thread;
    });
    /** Tables as they were before the running write transaction changed them. */
    private final Map<Class<?>, Table> before = new HashMap<>();
    private Transaction tx;
    private int txDepth;
    private boolean closed;

    BoxStore(BoxStoreBuilder builder, File directory) {
        this.directory = directory;
        Map<String, Integer> model = readModel(builder.model);
        for (EntityInfo<?> info : builder.entityInfos) {
            check(model, "entity " + info.getDbName(), info.getEntityId());
            for (Property<?> property : info.getAllProperties()) {
                check(model, info.getDbName() + " property " + property.dbName, property.id);
            }
            infos.put(info.getEntityClass(), info);
            topics.put(info.getEntityClass(), new Topic());
        }
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IllegalStateException("Cannot create " + directory);
        for (EntityInfo<?> info : builder.entityInfos) {
            tables.put(info.getEntityClass(), load(info));
        }
    }

    /** "entity name" and "Entity property name" to their ids. */
    private static Map<String, Integer> readModel(byte[] model) {
        Map<String, Integer> ids = new HashMap<>();
        String entity = null;
        // The model is parsed as UTF-8 text lines, taking the word after "id" on entity and
        // property lines; ObjectBox's own model bytes are a FlatBuffers buffer, not text.
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] words = line.split(" ");
            if (words[0].equals("entity")) entity = words[1];
            Integer id = null;
            for (int i = 2; i < words.length - 1 && id == null; i++) {
                if (words[i].equals("id")) id = Integer.valueOf(words[i + 1]);
            }
            if (id != null && words[0].equals("entity")) ids.put("entity " + entity, id);
            if (id != null && words[0].equals("property")) ids.put(entity + " property " + words[1], id);
        }
        return ids;
    }

    private static void check(Map<String, Integer> model, String what, int id) {
        if (!Integer.valueOf(id).equals(model.get(what))) {
            throw new IllegalStateException(what + " (ID " + id + ") does not match the model (" + model.get(what) + ")");
        }
    }

    private File file(EntityInfo<?> info) {
        return new File(directory, info.getDbName() + ".rows");
    }

    private Table load(EntityInfo<?> info) {
        File file = file(info);
        if (!file.exists()) return new Table();
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file.toPath()))) {
            return (Table) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private void save(EntityInfo<?> info, Table table) throws IOException {
        File file = file(info), temp = new File(directory, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(temp.toPath()))) {
            out.writeObject(table);
        }
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
        if (info == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, info));
    }

    /** Runs body in one write transaction: its changes are saved and observed together, or not at all if it throws. */
    public void runInTx(Runnable body) {
        write(() -> {
            body.run();
            return null;
        });
    }

    synchronized <R> R write(Callable<R> body) {
        ensureOpen();
        if (txDepth++ == 0) tx = new Transaction();
        boolean done = false;
        try {
            R result = body.call();
            done = true;
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (--txDepth == 0) {
                tx = null;
                if (done) commit();
                else tables.putAll(before);
                before.clear();
            }
        }
    }

    private void commit() {
        try {
            // Each changed entity's file is replaced separately, one after another, whereas
            // ObjectBox commits the whole transaction to its database at once.
            for (Class<?> changed : before.keySet()) save(infos.get(changed), tables.get(changed));
        } catch (IOException e) {
            tables.putAll(before);
            throw new IllegalStateException("Cannot save to " + directory, e);
        }
        for (Class<?> changed : before.keySet()) {
            Topic topic = topics.get(changed);
            topic.commits++;
            for (Runnable observer : topic.observers) publisher.execute(observer);
        }
    }

    synchronized <T> Cursor<T> cursor(Class<T> entityClass) {
        @SuppressWarnings("unchecked") EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
        return info.getCursorFactory().createCursor(tx, 0, this);
    }

    /** Stores a row in the running write transaction; id 0 takes the next free id. */
    synchronized long putRow(EntityInfo<?> info, long id, Map<Integer, Object> row) {
        Table table = changing(info.getEntityClass());
        // Any non-zero id is accepted here and raises the sequence past it, while ObjectBox
        // rejects a non-assignable id above its id sequence.
        if (id == 0) id = ++table.lastId;
        else table.lastId = Math.max(table.lastId, id);
        table.rows.put(id, row);
        return id;
    }

    synchronized void removeRows(Class<?> entityClass) {
        Table table = changing(entityClass);
        table.rows.clear();
    }

    private Table changing(Class<?> entityClass) {
        if (tx == null) throw new IllegalStateException("No write transaction");
        if (!before.containsKey(entityClass)) {
            before.put(entityClass, tables.get(entityClass));
            tables.put(entityClass, tables.get(entityClass).copy());
        }
        return tables.get(entityClass);
    }

    synchronized Table table(Class<?> entityClass) {
        ensureOpen();
        return tables.get(entityClass);
    }

    /** Internal (io.objectbox.rx): how many commits have changed entityClass. */
    public synchronized long commits(Class<?> entityClass) {
        return topics.get(entityClass).commits;
    }

    /**
     * Internal (io.objectbox.rx): runs observer on the store's thread now and after each commit that changes
     * entityClass, once more if such a commit came after {@link #commits} gave since; returns the cancel action.
     */
    public synchronized Runnable subscribe(Class<?> entityClass, Runnable observer, long since) {
        ensureOpen();
        Topic topic = topics.get(entityClass);
        topic.observers.add(observer);
        publisher.execute(observer);
        if (topic.commits != since) publisher.execute(observer);
        return () -> topic.observers.remove(observer);
    }

    private void ensureOpen() {
        if (closed) throw new IllegalStateException("Store is closed");
    }

    /** Everything committed is already saved; observers get nothing more. */
    @Override
    public synchronized void close() {
        closed = true;
        publisher.shutdown();
    }

    /** The store an entity was read from or put into (its __boxStore field). */
    public static BoxStore of(Object entity) {
        Field field = field(entity.getClass(), "__boxStore");
        try {
            BoxStore store = field == null ? null : (BoxStore) field.get(entity);
            if (store == null) throw new IllegalStateException("The entity was not put into or read from a box: " + entity);
            return store;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Internal (io.objectbox.relation): a field of the class or its superclasses, made accessible; null if none. */
    public static Field field(Class<?> type, String name) {
        return fields.computeIfAbsent(type.getName() + "#" + name, key -> {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException ignored) {
                }
            }
            return null;
        });
    }
}
