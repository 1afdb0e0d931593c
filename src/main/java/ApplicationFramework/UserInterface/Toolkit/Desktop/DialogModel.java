package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * The identity of a window or dialog: two windows with equal names are the same window to the
 * topology.
 */
public record DialogModel(String name) {

    public DialogModel {
        Objects.requireNonNull(name, "name");
    }
}
