package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Kinds of bar-owned overflow buttons.
 */
public final class OverflowButtonKind extends NamedOrdinal {
    /**
     * The key "overflow" is appended as a private segment to the owning bar's identifier.
     */
    public static final OverflowButtonKind OVERFLOW_BUTTON = new OverflowButtonKind(
            "OVERFLOW_BUTTON",
            0,
            "overflow"
    );

    /**
     * Holds the only constant, at ordinal 0.
     */
    private static final OverflowButtonKind[] VALUES = {OVERFLOW_BUTTON};

    private final String key;

    private OverflowButtonKind(String name, int ordinal, String key) {
        super(name, ordinal);
        this.key = key;
    }

    /**
     * Returns all constants in declaration order.
     *
     * @return copy of the constants
     */
    public static OverflowButtonKind[] values() {
        return VALUES.clone();
    }

    /**
     * Creates the bar-owned private overflow identifier.
     *
     * @param owner owning bar identifier
     * @return private identifier for this kind
     */
    public SemanticId resolve(SemanticId owner) {
        // A null owner fails here with the message "owner".
        Objects.requireNonNull(owner, "owner");
        return owner.appendPrivate(key);
    }
}
