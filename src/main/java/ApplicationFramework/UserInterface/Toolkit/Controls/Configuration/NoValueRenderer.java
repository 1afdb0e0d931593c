/*
 * Gives every option an empty value; through the default renderAlternate, renderDefault is empty
 * too, and ValueRenderer.NONE shares one instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Optional;

/** A renderer that always renders empty. */
final class NoValueRenderer extends ValueRenderer {
    @Override
    Optional<String> render(Theme theme) {
        return Optional.empty();
    }
}
