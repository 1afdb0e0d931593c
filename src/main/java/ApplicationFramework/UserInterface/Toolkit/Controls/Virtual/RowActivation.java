package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;

/**
 * A table row activated by double click, Enter or a semantic invoke, with the column hit and the
 * modifier keys held.
 */
public record RowActivation(long rowKey, long columnId, Modifiers modifiers) {

    /** The activated row's key, as handlers that move to it read it. */
    public long position() {
        return rowKey;
    }
}
