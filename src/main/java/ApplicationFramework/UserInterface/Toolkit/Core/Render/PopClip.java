/*
 * Single stateless command that restores the previous clip; values and valueOf mirror an enum that
 * has one constant named INSTANCE.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** Restores the previous clipping state. */
public final class PopClip extends NamedOrdinal implements RenderCommand {
    public static final PopClip INSTANCE = new PopClip();

    private static final PopClip[] VALUES = {INSTANCE};

    private PopClip() {
        super("INSTANCE", 0);
    }

    public static PopClip[] values() {
        return VALUES.clone();
    }

    /**
     * Only the exact string "INSTANCE" matches; any other name, including one in a different case,
     * throws.
     */
    public static PopClip valueOf(String name) {
        if (INSTANCE.getName().equals(name)) {
            return INSTANCE;
        }
        throw new IllegalArgumentException("Unknown pop clip: " + name);
    }
}
