/*
 * Paints a toggle control's face. The background goes to a ButtonBorderSkin when one was supplied
 * and otherwise to the inherited ToggleControlSkin painting. paint resolves a state-dependent
 * theme and picks a frame from the checked or unchecked face appearance. It then draws the
 * background layers, the toggle's own content and its decorations in that order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControlView;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class DelegatingPainter
        extends ToggleControlSkin {
    /**
     * May be null; paintBackground then falls back to the superclass painting.
     */
    private final ButtonBorderSkin delegate;

    DelegatingPainter(final ButtonBorderSkin delegate) {
        this.delegate = delegate;
    }

    @Override
    public void paintBackground(final ToggleControlView toggle, final PaintContext2 canvas) {
        if (delegate != null) {
            delegate.render(toggle, canvas);
            return;
        }
        super.paintBackground(toggle, canvas);
    }

    @Override
    public void paint(final ToggleControlView toggle, final PaintContext2 canvas) {
        final var rect = toggle.getGeometry();
        if (rect.isEmpty()) {
            return;
        }
        final boolean enabled = toggle.isEnabled();
        final boolean selected = toggle.isChecked();
        final boolean hovered = toggle.hasSemanticNode();
        final float indeterminate = toggle.getScale();
        final float hover = hovered ? 0f : indeterminate;

        final var states = buildStateSet(toggle, canvas, enabled, selected, hovered);
        // The radius, inset and face lookups below all read this state-resolved theme rather than
        // the canvas's plain one.
        final var theme = canvas.resolveStyleWith(states, ControlState.HOVER, hover);

        final var faceKey = selected
                ? ThemeTokens.checkedToggleFaceAppearance
                : ThemeTokens.toggleFaceAppearance;
        final var face = theme.get(faceKey);
        final var ov = SkinPainting2.matchThemeValue(canvas, states, indeterminate, faceKey);
        final var frame = SkinPainting2.selectFrame(face, enabled, hovered, ov);

        final var radius = theme.get(ThemeTokens.buttonCornerRadius);
        final var inset = theme.get(ThemeTokens.buttonFaceInset);

        // Disabled faces that need it are painted into a composite layer
        final boolean composite = !enabled && face.needsComposite();
        // The layer opened here is popped in the finally block, so an exception while painting
        // cannot leave the surface stack one level deeper. Both checks use the same flag, keeping
        // push and pop paired.
        if (composite) {
            canvas.beginComposite(rect, 1.0f, 0.0, face.compositeAlpha());
        }
        try {
            SkinPainting2.paintBackgroundLayers(canvas, theme, rect, inset, radius, frame);
            // The label and the ring take the face's ink; its fill is the ground they lie on.
            final var fillColor = frame.foregroundColor();
            toggle.paint(canvas, fillColor);
            // The ring appears only on an enabled, checked toggle; a disabled checked toggle
            // paints without it.
            final var showRing = enabled && selected;
            ToggleControlSkin.paintDecorations(toggle, canvas, theme, rect, radius, showRing, fillColor);
        } finally {
            if (composite) {
                canvas.popSurface();
            }
        }
    }
}
