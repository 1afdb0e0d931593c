/*
 * Writes range values back for an accessible object; each returns a boolean that callers such as
 * SplitPaneAccessibility.applyValue pass on as their own result.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;

interface ValueSetter
{
    boolean setMinimum(AccessibilityContext context, Number value);
    boolean setMaximum(AccessibilityContext context, Number value);
    boolean setCurrentValue(AccessibilityContext context, Number value);
    boolean setIncrement(AccessibilityContext context, Number value);
    boolean setMinimumIncrement(AccessibilityContext context, Number value);
}
