/*
 * Single stateless command that pops the last pushed transform; values and valueOf mirror an enum
 * that has one constant named INSTANCE.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** Pops the most recently pushed transform. */
public final class PopTransform extends NamedOrdinal implements RenderCommand {
    public static final PopTransform INSTANCE = new PopTransform();

    private static final PopTransform[] VALUES = {INSTANCE};

    private PopTransform() {
        super("INSTANCE", 0);
    }

    public static PopTransform[] values() {
        return VALUES.clone();
    }

    /**
     * Only the exact name "INSTANCE" returns the singleton; any other string throws
     * IllegalArgumentException.
     */
    public static PopTransform valueOf(String name) {
        if (INSTANCE.getName().equals(name)) {
            return INSTANCE;
        }
        throw new IllegalArgumentException("Unknown pop transform: " + name);
    }
}
