/*
 * Lays out a toggle control by deferring to its own measurement, and paints it as a themed face
 * inside its geometry with an optional focus outline. Render shrinks the bounds by two scaled
 * insets and asks FocusSkin whether to draw focus and which state set applies. It then resolves a
 * theme for that state and paints the face, the control's own content and the focus outline, in
 * that order.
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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ButtonBorderSkin implements ControlPainter<ToggleControlView> {
    /**
     * Insets are unscaled units, and ThemeMetrics.scaledSize converts them for the current theme
     * on every render.
     */
    private static final int horizontalInset = 4;
    private static final int verticalInset = 2;

    @Override
    public Size layout(ToggleControlView control, LayoutContext context, Constraints constraints) {
        return control.measure(context, constraints);
    }

    @Override
    public void render(ToggleControlView control, PaintContext2 canvas) {
        Rect bounds = control.getGeometry();
        // With empty geometry nothing is drawn and no theme is resolved.
        if (bounds.isEmpty()) {
            return;
        }
        boolean enabled = control.isEnabled();
        boolean selected = control.isChecked();
        // Hover counts only when enabled, so a disabled control never gets hover styling.
        boolean hovered = enabled && control.isHovered();
        // A disabled control passes scale 0 to paintSkin whatever its own scale is.
        float scale = enabled
            ? control.getScale()
            : 0f;
        Theme theme = canvas.getTheme().toBuilder();
        int horizontalPad = ThemeMetrics.scaledSize(theme, horizontalInset);
        int verticalPad = ThemeMetrics.scaledSize(theme, verticalInset);
        int width = bounds.width();
        int height = bounds.height();
        // Clamped at zero so a narrow control gets an empty inner rect, not a negative width; for
        // example width 6 with a scaled pad of 4 gives max(0, 6 - 8) = 0.
        int innerWidth = Math.max(0, width - 2 * horizontalPad);
        int innerHeight = Math.max(0, height - 2 * verticalPad);
        int innerX = bounds.x() + horizontalPad;
        int innerY = bounds.y() + verticalPad;
        Rect inner = new Rect(innerX, innerY, innerWidth, innerHeight);
        boolean drawFocus = FocusSkin.shouldDrawFocus(control, canvas, enabled, hovered, inner);
        ControlStateSet state = FocusSkin.buildState(enabled, selected, hovered, drawFocus);
        // The value passed with ControlState.HOVER is 0 while hovered and the control's scale
        // otherwise; paintSkin still receives the unmodified scale.
        float restScale = hovered
            ? 0f
            : scale;
        Theme resolved = canvas.resolveStyleWith(state, ControlState.HOVER, restScale);
        // One radius serves both the face and the focus outline, so the outline follows the face's
        // corners.
        Integer radius = resolved.get(ThemeTokens.cornerRadius);
        ControlSkinHelper.paintSkin(canvas, resolved, inner, radius, enabled, selected, hovered, scale);
        // The fill paint given to the control comes from the same resolved theme and depends on
        // enabled and hover.
        control.paint(canvas, ControlSkinHelper.selectFillPaint(resolved, enabled, hovered));
        if (drawFocus) {
            // Only reached when FocusSkin decided to draw focus; the ring width comes from the
            // state-resolved theme.
            Integer focusWidth = resolved.get(ThemeTokens.focusRingWidth);
            SkinPaintHelper.paintOutline(canvas, resolved, inner, radius, focusWidth, false);
        }
    }
}
