/*
 * Tab strip skin whose offsets, insets and painting switch on whether the control uses equal
 * widths. With equal widths there is no baseline offset and both sides get the expanded inset.
 * Without them the baseline moves down by the stroke width, the left side uses the collapsed inset
 * and the right side gets none. Extents and item measurement defer to TabMetrics and TabStripSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ExpandableSkin extends BaseTabSkin {
    @Override
    public int getBaselineOffset(Control control, Theme theme) {
        // Equal widths keep the baseline at 0; otherwise it shifts by the stroke width from
        // TabMetrics.
        if (control.isEqualWidths()) {
            return 0;
        }
        return TabMetrics.getStrokeWidth(theme);
    }

    @Override
    public int getLeftInset(Control control, Theme theme) {
        // Left inset is expanded with equal widths and collapsed without them.
        if (control.isEqualWidths()) {
            return TabMetrics.getExpandedInset(theme);
        }
        return TabMetrics.getCollapsedInset(theme);
    }

    @Override
    public int getRightInset(Control control, Theme theme) {
        // Right inset is non-zero only with equal widths, where it equals the left inset.
        if (!control.isEqualWidths()) {
            return 0;
        }
        return TabMetrics.getExpandedInset(theme);
    }

    @Override
    public int getMinimumExtent(Theme theme) {
        // Minimum and maximum extents come from TabMetrics and do not depend on the equal-widths
        // setting.
        return TabMetrics.getMinimumExtent(theme);
    }

    @Override
    public int getMaximumExtent(Theme theme) {
        return TabMetrics.getMaximumExtent(theme);
    }

    @Override
    public Size measure(Control control, TabStripItem tab, LayoutContext context, Constraints constraints) {
        // Measurement passes the control along with the tab, so TabStripSkin.measureItem can see
        // control-level settings.
        return TabStripSkin.measureItem(control, tab, context, constraints);
    }

    @Override
    public boolean isOpaque() {
        // Reported opaque whichever painter applyStyle later picks.
        return true;
    }

    @Override
    void applyStyle(Control control, PaintContext2 canvas) {
        // A running strip animation takes precedence over equal widths. Only one of the three
        // painters runs per call.
        if (control.isTransitioning()) {
            TabStripSkin.paintAnimatedHighlight(control, canvas);
            return;
        }
        // Reached only when no transition is running.
        if (control.isEqualWidths()) {
            TabStripSkin.paintContent(control, canvas);
            return;
        }
        // Default painter when neither a transition nor equal widths applies.
        TabStripSkin.paintItems(control, canvas);
    }
}
