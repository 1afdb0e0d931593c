/*
 * Single stateless command that pops the current composited surface; values and valueOf mirror an
 * enum that has one constant named INSTANCE.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Pops the current composited surface.
 */
public final class PopCompositedSurface extends NamedOrdinal implements RenderCommand {
    /** The stateless pop command. */
    public static final PopCompositedSurface INSTANCE = new PopCompositedSurface();

    private static final PopCompositedSurface[] VALUES = {INSTANCE};

    private PopCompositedSurface() {
        super("INSTANCE", 0);
    }

    /**
     * Returns a clone, so a caller that writes to the result cannot change the shared VALUES
     * array.
     */
    public static PopCompositedSurface[] values() {
        return VALUES.clone();
    }

    /**
     * Only the exact name "INSTANCE" matches; every other string throws IllegalArgumentException.
     */
    public static PopCompositedSurface valueOf(String name) {
        if (INSTANCE.getName().equals(name)) {
            return INSTANCE;
        }
        throw new IllegalArgumentException("Unknown pop composited surface: " + name);
    }
}
