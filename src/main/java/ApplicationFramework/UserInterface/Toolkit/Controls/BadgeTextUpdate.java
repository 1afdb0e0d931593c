/*
 * Queued write that replaces a badge's text when run, reporting REPAINTED even when the new text
 * equals the old.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class BadgeTextUpdate extends ControlAction
{
    private final TextSource text;
    final Badge badge;
    
    BadgeTextUpdate(final Badge badge,final TextSource text)
    {
        this.badge=Objects.requireNonNull(badge);
        this.text=text;
    }
    
    @Override
    public Outcome computeResult()
    {
        // Delegates to the content; only text content accepts it, while the dot and icon variants
        // throw.
        badge.content.setText(text);
        return Outcome.REPAINTED;
    }
}
