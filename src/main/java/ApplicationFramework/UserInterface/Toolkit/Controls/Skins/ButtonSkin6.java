/*
 * Measures and paints an EditorViewport as a button face. Measurement comes straight from the
 * viewport's locate. Paint skips empty geometry and hands editable viewports to BaseButtonSkin.
 * Otherwise it resolves a theme for the control state and picks face colors, then draws the
 * background, the viewport's own content in the foreground color, and finally the edge.
 * computeBackground and opacityFor repeat the background and opacity parts of that sequence for
 * callers that paint in separate steps, and buildFill and getScale forward to them unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Painter for EditorViewport. Editable viewports are painted entirely by BaseButtonSkin.
 */
final class ButtonSkin6 implements ControlPainter<EditorViewport> {

    @Override
    public Size measure(EditorViewport button, LayoutContext layout, Constraints constraints) {
        // The size is whatever the viewport's locate returns for these constraints; the skin adds
        // no padding or minimum.
        return button.locate(layout, constraints);
    }

    @Override
    public void paint(EditorViewport button, PaintContext2 canvas) {
        Rect buttonRect = button.getGeometry();
        // Returning here means no composite surface is begun, so nothing is left to pop.
        if (buttonRect.isEmpty()) {
            return;
        }

        if (button.isEditable()) {
            BaseButtonSkin.paintControl(button, canvas);
            return;
        }

        boolean enabled = button.isEnabled();
        boolean disabled = button.isWrapping();
        boolean primary = button.isTabbed();
        float dim = button.getScale();

        ControlStateSet controlState = BaseButtonSkin.resolveState(button, canvas, false, enabled, disabled);
        // When the disabled flag is set, the theme is resolved with a dim amount of 0, while
        // matchThemeValue below still receives the raw dim.
        float effectiveDim = disabled ? 0f : dim;
        Theme theme = canvas.resolveStyleWith(controlState, ControlState.HOVER, effectiveDim);
        ThemeKey faceKey = primary
            ? ThemeTokens.primaryButtonFaceAppearance
            : ThemeTokens.buttonFaceAppearance;
        ButtonFaceAppearance face = (ButtonFaceAppearance) theme.get(faceKey);
        // selectFrame picks the color set from the face according to the enabled and disabled
        // flags and the amount matched for this face key in the current state.
        ControlColors colors = SkinPainting2.selectFrame(face, enabled, disabled,
            SkinPainting2.matchThemeValue(canvas, controlState, dim, faceKey));
        Integer cornerRadius = theme.get(ThemeTokens.buttonCornerRadius);
        Integer borderWidth = theme.get(ThemeTokens.buttonFaceInset);

        // A composite layer is used only when the control is not enabled and the face declares a
        // disabled opacity, which is passed as the last argument so that everything drawn inside
        // it shares that opacity.
        boolean composite = !enabled && face.usesDisabledOpacity();
        if (composite) {
            canvas.beginComposite(buttonRect, 1f, 0d, face.getDisabledOpacity());
        }

        try {
            // The order matters: background first, then the viewport's content, then the edge on
            // top, all using the same foreground color.
            SkinPainting2.paintBackgroundLayers(canvas, theme, buttonRect, borderWidth, cornerRadius, colors);
            ArgbColor foreground = colors.getForeground();
            button.paint(canvas, foreground);
            BaseButtonSkin.paintEdge(
                button,
                canvas,
                theme,
                buttonRect,
                cornerRadius,
                primary,
                foreground);
        } finally {
            // The same flag guards begin and pop, and the finally block keeps the surface stack
            // balanced even if a paint step throws.
            if (composite) {
                canvas.popSurface();
            }
        }
    }

    static ArgbColor computeBackground(
            PaintContext2 canvas,
            Rect bounds,
            ControlStateSet controlState,
            boolean enabled,
            boolean disabled,
            boolean primary,
            float dim) {
        // Repeats paint's theme and color resolution but draws only the background layers,
        // returning the foreground so the caller can draw content in the matching color.
        float effectiveDim = disabled ? 0f : dim;
        Theme theme = canvas.resolveStyleWith(controlState, ControlState.HOVER, effectiveDim);
        ThemeKey faceKey = primary
            ? ThemeTokens.primaryButtonFaceAppearance
            : ThemeTokens.buttonFaceAppearance;
        ButtonFaceAppearance face = (ButtonFaceAppearance) theme.get(faceKey);
        ControlColors colors = SkinPainting2.selectFrame(face, enabled, disabled,
            SkinPainting2.matchThemeValue(canvas, controlState, dim, faceKey));
        Integer cornerRadius = theme.get(ThemeTokens.buttonCornerRadius);
        SkinPainting2.paintBackgroundLayers(canvas, theme, bounds,
            theme.get(ThemeTokens.buttonFaceInset), cornerRadius, colors);
        return colors.getForeground();
    }

    /**
     * Returns 1 when the disabled flag is set or the chosen face has no disabled opacity;
     * otherwise returns the face's disabled opacity, for example 0.4 if the face declares 0.4.
     */
    static float opacityFor(Theme theme, boolean disabled, boolean primary) {
        if (disabled) {
            return 1f;
        }
        ButtonFaceAppearance face = theme.get(
            primary ? ThemeTokens.primaryButtonFaceAppearance : ThemeTokens.buttonFaceAppearance);
        if (!face.usesDisabledOpacity()) {
            return 1f;
        }
        return face.getDisabledOpacity();
    }

    /*
     * The two steps under the names AbstractSkin delegates to.
     */

    static ArgbColor buildFill(PaintContext2 canvas, Rect bounds, ControlStateSet controlState,
            boolean enabled, boolean disabled, boolean primary, float dim) {
        // Forwards unchanged; the result is the foreground color, not a fill color.
        return computeBackground(canvas, bounds, controlState, enabled, disabled, primary, dim);
    }

    static float getScale(Theme theme, boolean disabled, boolean primary) {
        // Forwards unchanged, so the returned value is the opacity computed by opacityFor.
        return opacityFor(theme, disabled, primary);
    }
}
