package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/** A chart point selection: the previously selected key, if any, and the newly selected key. */
public record SelectionPayload(OptionalLong previousKey, long key) {
}
