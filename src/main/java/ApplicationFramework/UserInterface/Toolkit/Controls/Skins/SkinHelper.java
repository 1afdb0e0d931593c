/*
 * Static helpers for menu-row skins, most of which read the menuRowFaceAppearance style set from
 * the theme. isIndicatorActive combines target, enabled, active, selection and canvas state into
 * one flag. resolveStyle returns the resolved border style and also paints a rounded frame as a
 * side effect. The two brush getters resolve the same style set with fixed flags. paintIndicator
 * computes a centered square and delegates drawing to CheckMarkPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SkinHelper {
    private SkinHelper() {
    }

    /**
     * Checks run in order: a false sameTarget always yields false, and then enabled yields true.
     * Otherwise the result needs active and either selected or canvas.isEnabled().
     */
    static boolean isIndicatorActive(
            PaintContext2 canvas,
            boolean sameTarget,
            boolean enabled,
            boolean active,
            boolean selected) {
        if (sameTarget == false) {
            return false;
        }
        if (enabled) {
            return true;
        }

        boolean focused = canvas.isEnabled();
        return active && (selected || focused);
    }

    static ArgbColor getBackgroundBrush(Theme theme) {
        StyleSet styleSet = theme.get(ThemeTokens.menuRowFaceAppearance);
        return styleSet.getBackground();
    }

    /**
     * Calling this draws on the canvas before returning, even when the caller only uses the
     * returned style.
     */
    static BorderSide resolveStyle(
            PaintContext2 canvas,
            Theme theme,
            Rect localBounds,
            boolean selected,
            boolean enabled,
            boolean pressed) {
        StyleSet styleSet = theme.get(ThemeTokens.menuRowFaceAppearance);
        BorderSide style = styleSet.resolve(selected, enabled, pressed, false);

        // The frame is skipped for empty bounds, or when neither enabled nor pressed is set; the
        // pressed frame takes precedence over the hovered one.
        if (localBounds.isEmpty() == false && (enabled || pressed)) {
            BorderSide framePainter = pressed ? styleSet.pressed() : styleSet.hovered();
            ArgbColor frameBrush = framePainter.top();
            ArgbColor shadowBrush = framePainter.bottom();
            SkinPainter.paintRoundedRect(canvas, theme, localBounds, SkinPainter.getDefaultInset(theme), frameBrush, shadowBrush);
        }

        return style;
    }

    /**
     * The third resolve flag is set only when both states are true, and the second is always
     * false. For example, (true, false) resolves as (true, false, false, false).
     */
    static ArgbColor getForegroundBrush(Theme theme, boolean topState, boolean bottomState) {
        StyleSet styleSet = theme.get(ThemeTokens.menuRowFaceAppearance);
        BorderSide style = styleSet.resolve(topState, false, topState && bottomState, false);
        return style.foreground();
    }

    /**
     * Uses the same resolution as getForegroundBrush but returns the outline color.
     */
    static ArgbColor getOutlineBrush(Theme theme, boolean topState, boolean bottomState) {
        StyleSet styleSet = theme.get(ThemeTokens.menuRowFaceAppearance);
        BorderSide style = styleSet.resolve(topState, false, topState && bottomState, false);
        return style.outline();
    }

    static void paintIndicator(
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            IndicatorState state) {
        int inset = SkinMetrics.getIndicatorInset(theme);
        int side = SkinMetrics.getIndicatorSize(theme);
        int height = bounds.getHeight();
        // The square's side is clamped to the row height so the square fits.
        side = Math.min(side, height);

        int x = bounds.getX() + inset;
        // Centers the square in the row: a height of 24 and a side of 16 give an offset of 4. The
        // clamp above keeps the offset from going negative.
        int y = bounds.getY() + (height - side) / 2;
        Rect indicatorBounds = new Rect(x, y, side, side);

        // Checked becomes 1.0 or 0.0; the hover flag is passed in the selected position, and the
        // sixth flag is always false.
        float checkedValue = state.isChecked() ? 1.0F : 0.0F;
        boolean enabled = state.isEnabled();
        boolean selected = state.isHovered();
        boolean focused = state.isFocused();
        boolean pressed = state.isPressed();

        CheckMarkPainter.paintMark(
                canvas,
                theme,
                indicatorBounds,
                new PaintState(enabled, checkedValue, state.isChecked(), selected, focused, false, pressed));
    }
}
