package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/**
 * A list selection change: the previously selected key, if any, the new key and how the change
 * was made.
 */
public record SelectionChangeDetail(OptionalLong previousKey, long key, boolean rangeExtend, boolean toggle,
        boolean focusOnly, boolean keyboard) {
}
