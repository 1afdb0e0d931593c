package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** Whether a line of text is plain or carries attributes that the measurer must honour. */
public final class StringScalarType extends NamedOrdinal {
    public static final StringScalarType PLAIN = new StringScalarType("PLAIN", 0, false);
    public static final StringScalarType ATTRIBUTED = new StringScalarType("ATTRIBUTED", 1, true);

    private final boolean attributes;

    private StringScalarType(String name, int ordinal, boolean attributes) {
        super(name, ordinal);
        this.attributes = attributes;
    }

    public boolean supportsAttributes() {
        return attributes;
    }
}
