// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): configures and opens a BoxStore.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entityInfos = new ArrayList<>();
    private String name = "objectbox";
    private File baseDirectory;

    public BoxStoreBuilder(byte[] model) {
        // A null model is kept here, unlike ObjectBox, whose constructor rejects it with an
        // IllegalArgumentException.
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfos.add(entityInfo);
    }

    /** The store's directory under the base directory (default "objectbox"). */
    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    /** Base directory: the app's files/objectbox, so the store is files/objectbox/&lt;name&gt;. */
    public BoxStoreBuilder androidContext(Object context) {
        baseDirectory = new File(((Context) context).getFilesDir(), "objectbox");
        return this;
    }

    public BoxStore build() {
        return new BoxStore(this, baseDirectory == null ? new File(name) : new File(baseDirectory, name));
    }
}
