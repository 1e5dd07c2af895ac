// Stand-in for the ObjectBox runtime (io.objectbox:objectbox-java): the model's property type codes.
package io.objectbox.model;

public final class PropertyType {
    /**
     * Only two codes are defined here; ObjectBox's PropertyType has one per stored type, with
     * these same values for these two.
     */
    public static final short Long = 6;
    public static final short String = 9;

    private PropertyType() {
    }
}
