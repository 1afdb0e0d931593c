/*
 * Paints a toggle control itself unless the active style supplies a toggle painter, which then
 * takes over rendering entirely. Otherwise render derives an inset wash rectangle from the bounds
 * and decides focus through shouldDrawFocus. It folds the enabled, checked, hover and focus flags
 * into a state set with buildState and resolves the theme for that state. It then paints in order:
 * a tinted wash, an accent bar when checked, the toggle's own content, and a focus outline on the
 * wash. Layout is left to the toggle's own measure.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControlView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin for a toggle control: draws a state wash, a selection indicator bar,
 * the control's content and a focus ring. A painter supplied by the active
 * style takes over when present.
 */
public class FocusSkin implements ControlPainter<ToggleControlView> {

    @Override
    public Size layout(ToggleControlView toggle, LayoutContext layoutContext, Constraints constraints) {
        return toggle.measure(layoutContext, constraints);
    }

    @Override
    public void render(ToggleControlView toggle, PaintContext2 context) {
        // A painter supplied by the style replaces all painting below, including the empty-bounds
        // check.
        ControlPainter delegate = SkinStyle.forSettings(context).getToggleControlPainter();
        if (delegate != null) {
            delegate.render(toggle, context);
            return;
        }
        Rect bounds = toggle.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        boolean enabled = toggle.isEnabled();
        boolean selected = toggle.isChecked();
        // Hover is read from hasSemanticNode and forced false when disabled, and settle is forced
        // to zero when disabled, so a disabled toggle gets a wash only when checked.
        boolean hovered = enabled && toggle.hasSemanticNode();
        float settle = enabled ? toggle.getScale() : 0f;
        int left = bounds.left();
        int top = bounds.top();
        int width = bounds.width();
        int height = bounds.height();
        int indicatorInset = 2;
        int contentInset = 2;
        int indicatorTopInset = 6;
        int indicatorWidth = 2;
        // Clamped at zero, so bounds 4 px or less in either dimension give an empty wash, which
        // skips the wash, the bar and the focus ring. Example: bounds 100x40 at (0,0) give a wash
        // of (2,2,96,36).
        int washWidth = Math.max(0, width - contentInset * 2);
        int washHeight = Math.max(0, height - contentInset * 2);
        Rect wash = new Rect(left + contentInset, top + contentInset, washWidth, washHeight);
        // Focus is decided before the state set is built because FOCUSED is one of its flags.
        boolean drawFocus = shouldDrawFocus(toggle, context, enabled, hovered, wash);
        ControlStateSet state = buildState(enabled, selected, hovered, drawFocus);
        // The settle weight is passed only while not hovered; hovering sends zero.
        float legacyWeight = hovered ? 0f : settle;
        Theme resolved = context.resolveStyleWith(state, ControlState.HOVER, legacyWeight);
        ArgbColor foreground = resolved.get(enabled
                ? ThemeTokens.text
                : ThemeTokens.disabledForeground);
        // The wash's base color comes from the context's own theme, not from the state-resolved
        // one.
        ArgbColor surface = context.getTheme().toBuilder().get(ThemeTokens.background);
        ArgbColor accent = resolved.get(ThemeTokens.accent);
        Integer corner = resolved.get(ThemeTokens.cornerRadius);

        if (!wash.isEmpty()) {
            if (selected || hovered || settle > 0f) {
                // Checked wins at 0.18, then hover at 0.16; otherwise alpha scales with settle, so
                // settle 0.5 gives 0.04.
                float alpha = selected ? 0.18f : hovered ? 0.16f : 0.08f * settle;
                ArgbColor activeTint = selected && enabled ? accent : foreground;
                ArgbColor washColor = ColorMath2.mix(surface, activeTint, alpha);
                context.fillRoundRect(wash, corner, washColor);
            }

            if (selected) {
                // The bar runs 4px inside the wash at top and bottom.
                int indicatorHeight = Math.max(0, washHeight - (indicatorTopInset - contentInset) * 2);
                // With the 100x40 example the bar is (2,6,2,28) and ends at 34, four pixels above
                // the wash bottom at 38; the bar's width is capped by the wash width.
                int indicatorW = Math.min(indicatorWidth, washWidth);
                Rect indicator = new Rect(left + indicatorInset, top + indicatorTopInset,
                        indicatorW, indicatorHeight);
                ArgbColor indicatorColor = enabled ? accent : foreground;
                if (!indicator.isEmpty()) {
                    context.fillRect(indicator, indicatorColor);
                }
            }
        }

        // Content is drawn after the wash and bar so it sits on top of them.
        toggle.paint(context, foreground);

        if (drawFocus) {
            Integer focusWidth = resolved.get(ThemeTokens.focusRingWidth);
            ErrorStateCheck.paintOutline(context, resolved, wash, corner, focusWidth, false);
        }
    }

    /**
     * Passes enabled-and-selected to canPaint as the focus request and also requires a non-empty
     * wash, since the ring is drawn around it.
     */
    static boolean shouldDrawFocus(ToggleControlView toggle, PaintContext2 context,
                                   boolean enabled, boolean hovered, Rect wash) {
        boolean focusRequested = enabled && toggle.isSelected();

        return ErrorStateCheck.canPaint(context, focusRequested, hovered) && !wash.isEmpty();
    }

    /**
     * Starts from NONE and adds one flag for each true condition; hover is recorded as PRESSED.
     */
    static ControlStateSet buildState(boolean enabled, boolean selected,
                                      boolean hovered, boolean drawFocus) {
        ControlStateSet state = ControlStateSet.NONE;
        if (drawFocus) {
            state = state.with(ControlState.FOCUSED);
        }
        if (hovered) {
            state = state.with(ControlState.PRESSED);
        }
        if (selected) {
            state = state.with(ControlState.SELECTED);
        }
        if (!enabled) {
            state = state.with(ControlState.DISABLED);
        }
        return state;
    }
}
