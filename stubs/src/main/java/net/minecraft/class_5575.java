// Stand-in for Minecraft's TypeFilter: keeps entities of one class.
package net.minecraft;

public interface class_5575<B, T extends B> {
    T downcast(B obj);

    /** instanceOf */
    static <B, T extends B> class_5575<B, T> method_31795(Class<T> cls) {
        return obj -> cls.isInstance(obj) ? cls.cast(obj) : null;
    }
}
