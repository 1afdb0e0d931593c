package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * The buttons of a tab header, each identified by a segment beneath its owner.
 */
public final class TabButton extends NamedOrdinal {

    /** The close button of a tab. */
    public static final TabButton CLOSE_BUTTON = new TabButton ("CLOSE_BUTTON", 0, "closeTab");

    /** The add button. */
    public static final TabButton ADD_BUTTON = new TabButton ("ADD_BUTTON", 1, "addTab");

    /** The hidden-tabs list button. */
    public static final TabButton LIST_BUTTON = new TabButton ("LIST_BUTTON", 2, "hiddenTabs");

    /** Every button, in declaration order. */
    private static final TabButton[] VALUES = {CLOSE_BUTTON, ADD_BUTTON, LIST_BUTTON};

    /** The private identifier segment that names this button beneath its owner. */
    private final String tabName;

    /**
     * @param name    the button's enum case name, giving it a stable ordinal
     * @param ordinal the case position within the enum
     * @param segment the identifier segment that names this button beneath its owner
     */
    private TabButton (String name, int ordinal, String segment) {
        // Private constructor, so the three declared buttons are the only instances.
        super (name, ordinal);
        this.tabName = segment;
    }

    /**
     * Every button, in declaration order.
     *
     * @return a fresh copy of the buttons
     */
    public static TabButton[] values () {
        // A clone, so callers cannot change the shared array.
        return VALUES.clone ();
    }

    /**
     * The identifier of this button beneath its owner.
     *
     * @param tab the owner of the button
     *
     * @return the button's identity
     */
    public SemanticId semanticFor (SemanticId tab) {
        // A null owner fails here with the message "owner" before any identity is built.
        Objects.requireNonNull (tab, "owner");
        // The button's segment is appended directly under the owner, with no menu level between
        // them.
        return tab.appendPrivate (tabName);
    }

}
