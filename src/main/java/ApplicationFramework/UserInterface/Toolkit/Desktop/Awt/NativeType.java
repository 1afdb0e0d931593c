/*
 * Pairs a display name with the memory layout that NativeLibrary uses to build native function
 * signatures and upcall descriptors.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.lang.foreign.MemoryLayout;

final class NativeType {
    private final String name;
    private final MemoryLayout layout;

    NativeType(String name, MemoryLayout layout) {
        this.name = name;
        this.layout = layout;
    }

    MemoryLayout getLayout() {
        return layout;
    }

    @Override
    public String toString() {
        return name;
    }
}
