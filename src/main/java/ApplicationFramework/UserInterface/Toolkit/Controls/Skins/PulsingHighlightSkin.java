package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// The painter for a [DropZoneHost].
///
/// While a drag is active it paints a rounded brand-coloured ring inside the host's box whose
/// opacity pulses over time. If the current skin style supplies its own painter, painting is
/// delegated to it.
public class PulsingHighlightSkin implements ControlPainter<DropZoneHost> {

    /// The ring's inset from the host's box.
    static final int ringInset = 3;

    /// The ring's corner radius.
    static final int cornerRadius = 14;

    /// The pulse period in milliseconds (1.1 s per cycle).
    static final int pulsePeriodMillis = 1100;

    /// The maximum alpha value of the ring.
    private static final int maxAlpha = 255;

    @Override
    public Size measure(DropZoneHost control, LayoutContext layoutCtx, Constraints limits) {
        return control.hitTest(layoutCtx, limits);
    }

    @Override
    public void release(DropZoneHost control, PaintContext2 canvas) {
        // Nothing to prepare.
    }

    @Override
    public void paint(DropZoneHost control, PaintContext2 canvas) {

        // A skin style with its own painter owns the host's whole paint.
        ControlPainter<?> tunable = SkinStyle.forSettings(canvas).dropZonePainter();
        // The style painter paints before the drag check, so it runs even when no drag is active.
        // The unchecked cast relies on that painter accepting a DropZoneHost.
        if (tunable != null) {
            @SuppressWarnings("unchecked")
            ControlPainter<DropZoneHost> cast = (ControlPainter<DropZoneHost>) tunable;
            cast.paint(control, canvas);
            return;
        }

        if (!control.isDragActive()) {
            return;
        }

        Rect bounds = control.getGeometry();

        Theme theme = canvas.getTheme().toBuilder();

        // The ring starts one pixel inside the box.
        int x = bounds.x() + ringInset - 2;

        int y = bounds.y() + ringInset - 2;

        int width = bounds.width() - ringInset;

        int height = bounds.height() - ringInset;
        // Boxes no wider or taller than 3 pixels draw no ring.
        if (width <= 0 || height <= 0) {
            return;
        }

        Rect ring = new Rect(x, y, width, height);

        // Reduced motion holds the ring at full strength instead of pulsing.
        long dragOffset = control.getDragOffset();
        int alpha = MotionSettings.reducesMotion(theme) ? maxAlpha : pulseAlpha(dragOffset);
        ArgbColor brand = theme.get(ThemeTokens.brand);
        // The brand colour keeps its RGB, and only the alpha is replaced by the pulse value.
        ArgbColor stroke = ArgbColor.ofArgb(brand.redByte(), brand.greenByte(), brand.blueByte(), alpha);

        // ringInset also serves as the stroke width.
        canvas.strokeRoundRect(ring, cornerRadius, stroke, ringInset);
    }

    /// Computes the pulse alpha: `0.55 + 0.45 * sin(phase)`, clamped to 0..1 and scaled to 0..255,
    /// where the phase runs one full turn per pulse period, starting at its maximum.
    ///
    /// @param angle the elapsed time in milliseconds; the phase is taken modulo the pulse period.
    /// @return the alpha value in 0..255.
    static int pulseAlpha(long angle) {
        // Unit: cycle ratio (0.0-1.0)
        double cycleRatio = (angle % pulsePeriodMillis) / (double) pulsePeriodMillis;

        // Unit: radians per cycle
        double F_MIN_CYCLES_PER_MS = Math.PI * 2;

        // Unit: radians
        double phase = cycleRatio * F_MIN_CYCLES_PER_MS + (Math.PI / 2);

        // Gives a value in [0.1, 1].
        double wave = 0.55 + 0.45 * Math.sin(phase);
        // The wave already lies within 0..1; the clamp only guards the cast below.
        double brightness = Math.clamp(wave, 0.0, 1.0);
        // Examples: 0 ms gives phase π/2 and wave 1.0, so alpha 255. 550 ms gives phase 3π/2 and
        // wave 0.1, so round(25.5) = 26. The result is at most 255, so toIntExact cannot throw.
        return Math.toIntExact(Math.round(brightness * maxAlpha));
    }
}
