package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The editing or navigation key a chord resolves to on a platform.
 *
 * @param action the resolved key
 * @param extending whether shift is held, so the selection is extended
 * @param primaryModifier whether the platform's primary command modifier is held
 * @param secondaryModifier whether a secondary modifier is held
 */
public record ShortcutMatch(ControlKey action, boolean extending, boolean primaryModifier,
                            boolean secondaryModifier) {
    public ShortcutMatch {
        Objects.requireNonNull(action, "action");
    }
}
