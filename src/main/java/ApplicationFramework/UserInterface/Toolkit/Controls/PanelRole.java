/*
 * Defines a closed set of two ordered panel roles. Each role carries a key that resolveIn appends
 * as a private segment under an owner's semantic id.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

public final class PanelRole extends NamedOrdinal {
    public static final PanelRole MAIN = new PanelRole("MAIN", 0, "main");
    public static final PanelRole MENU = new PanelRole("MENU", 1, "menu");

    /**
     * The entries sit in ordinal order, 0 then 1, so values() returns them in that order.
     */
    private static final PanelRole[] VALUES = {MAIN, MENU};

    private final String key;

    private PanelRole(String name, int ordinal, String keyText) {
        super(name, ordinal);
        key = keyText;
    }

    public static PanelRole[] values() {
        // Returns a copy, so a caller that writes into the returned array leaves the shared VALUES
        // array unchanged.
        return VALUES.clone();
    }

    public SemanticId resolveIn(SemanticId owner) {
        Objects.requireNonNull(owner, "owner");
        return owner.appendPrivate(key);
    }
}
