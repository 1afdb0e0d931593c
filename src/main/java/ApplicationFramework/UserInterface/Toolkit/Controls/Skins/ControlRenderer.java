package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * {@link ControlPainter} adapter for {@link EditorViewport}. Forwards
 * layout and painting to the viewport's own {@code locate} / {@code paint}
 * methods, resolving the skin's fill color and optional alpha
 * composition.
 *
 * <p>This class is a thin, state-less bridge.
 */
public final class ControlRenderer implements ControlPainter<EditorViewport> {

    @Override
    public Size layout(EditorViewport viewport, LayoutContext ctx, Constraints c) {
        return viewport.locate(ctx, c);
    }

    /**
     * Paints the viewport:
     *
     * <ol>
     *   <li>Skip when geometry is empty.</li>
     *   <li>Resolve theme + skin + state flags.</li>
     *   <li>Adjust the bounds by the skin's face inset.</li>
     *   <li>Optionally wrap in an alpha composite.</li>
     *   <li>Let the viewport paint with the skin's fill color.</li>
     *   <li>(finally) pop any alpha composite.</li>
     * </ol>
     *
     * @param viewport the receiver; {@code viewport.paint(canvas, fill)}
     *                 performs the per-widget paint
     * @param canvas   render canvas
     */
    @Override
    public void render(EditorViewport viewport, PaintContext2 canvas) {
        final Rect rect = viewport.getGeometry();
        // Empty geometry draws nothing, so no composite is opened.
        if (rect.isEmpty()) {
            return;
        }

        final Theme theme = canvas.getTheme().toBuilder();
        final ControlSkin3 skin = ControlSkin3.forTheme(theme);

        final boolean container = viewport.isEditable();
        final boolean disabled = viewport.isEnabled();
        final boolean clicked = viewport.isWrapping();
        final boolean scrolling = viewport.isTabbed();
        final float progress = viewport.getScale();

        final ControlStateSet appearance =
                BaseButtonSkin.resolveState(viewport, canvas, container, disabled, clicked);

        // Only the bounds used for the fill are adjusted by the face inset. The composite below
        // still uses the raw geometry.
        final int faceInset = CardFaceSkin.faceInset(skin, theme);
        final Rect bounds = CardFaceSkin.inflate(rect, 0, faceInset);

        // The first flag is true when either of these two viewport values is set.
        final float emphasis = skin.getScale(theme, disabled || container, scrolling);
        // Composition is opened only for an emphasis below 1, so the base skin's 1.0 paints
        // directly.
        final boolean scaled = emphasis < 1.0f;

        if (scaled) {
            // The composite is pushed before the fill is computed, so the fill and the viewport
            // paint both land inside it.
            canvas.beginComposite(rect, 1.0f, 0.0, emphasis);
        }

        // The finally block pops the composite even if buildFill or paint throws, keeping pushes
        // and pops balanced on the canvas.
        try {
            final ArgbColor fill = skin.buildFill(canvas, bounds,
                    appearance, container, disabled, clicked, scrolling, progress);
            viewport.paint(canvas, fill);
        } finally {
            // This must test the same flag as the push, or a surface would be popped that was
            // never pushed.
            if (scaled) {
                canvas.popSurface();
            }
        }
    }
}
