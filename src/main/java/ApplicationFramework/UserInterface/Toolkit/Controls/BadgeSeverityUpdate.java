/*
 * Queued write that replaces a badge's severity when run, reporting Badge.CHANGED (paint and
 * semantics) only when the severity differs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class BadgeSeverityUpdate extends ControlAction
{
    private final BadgeSeverity severity;
    final Badge badge;
    
    BadgeSeverityUpdate(final Badge badge,final BadgeSeverity severity)
    {
        this.badge=Objects.requireNonNull(badge);
        this.severity=severity;
    }
    
    @Override
    public Outcome computeResult()
    {
        // Compared by reference, so the same instance yields UNCHANGED and leaves the badge
        // untouched.
        if (badge.severity==severity)
            return Outcome.UNCHANGED;

        badge.severity=severity;
        return Badge.CHANGED;
    }

    @Override
    public boolean isLocked()
    { return true; }    
}
