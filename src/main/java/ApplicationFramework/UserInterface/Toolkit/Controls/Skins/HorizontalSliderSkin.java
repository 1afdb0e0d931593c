/*
 * Paints and sizes a horizontal slider from precomputed geometry. Layout asks the theme for a
 * preferred width and height and clamps them to the constraints. Render either hands everything to
 * a painter supplied by SkinStyle or paints the track, fill and thumb itself. The built-in path
 * picks an enabled or a disabled routine, each painting the track first, then the fill over it,
 * then the thumb on top, and finally adds a focus overlay over the thumb. Every thumb shape comes
 * from thumbBounds, so enabled, disabled and focus drawing share one square and radius.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class HorizontalSliderSkin implements ControlPainter<HorizontalSliderGeometry> {
    private static final int BASE_GAP = 1;
    private static final float RIM_WIDTH = 1.5f;
    private static final int RATIO_BASE = 14;
    private static final int DOUBLE_GAP = 2;
    private static final int MIN_THUMB = 4;
    private static final int MIN_STROKE = 1;
    public HorizontalSliderSkin() {
    }

    @Override
    public Size layout(HorizontalSliderGeometry geometry, LayoutContext context, Constraints constraints) {
        // The geometry plays no part in the size; only the theme tokens and the constraints decide
        // it.
        return measure(context, constraints);
    }

    static Size measure(LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Integer preferredWidth = theme.get(ThemeTokens.horizontalSliderPreferredWidth);
        Integer preferredHeight = theme.get(ThemeTokens.horizontalSliderHeight);
        return constraints.constrain(preferredWidth, preferredHeight);
    }

    @Override
    public void render(HorizontalSliderGeometry geometry, PaintContext2 paint) {
        // A painter from SkinStyle replaces the whole built-in drawing, including the focus
        // overlay. The code below runs only when it is null.
        ControlPainter painter = SkinStyle.forSettings(paint).getSliderPainter();
        if (painter != null) {
            painter.render(geometry, paint);
        } else {
            Theme theme = paint.getTheme().toBuilder();
            boolean enabled = geometry.isEnabled();
            Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
            Rect track = geometry.getTrack();
            Rect fill = geometry.getFill();
            Rect thumb = geometry.getThumb();
            if (enabled) {
                paintEnabledSlider(paint, theme, track, fill, thumb, cornerRadius);
            } else {
                paintDisabledSlider(paint, theme, track, fill, thumb, cornerRadius);
            }

            // The overlay is painted last so it sits over the thumb, and only for an enabled
            // slider, so a disabled but focused slider shows no focus mark.
            if (geometry.isFocused() && enabled) {
                paintThumbOverlay(paint, thumb);
            }
        }

    }

    static void paintEnabledSlider(PaintContext2 paint, Theme theme, Rect track, Rect fill, Rect thumb, int cornerRadius) {
        Border border = theme.get(ThemeTokens.gradientSheenAppearance);
        boolean accented = PlatformStyle.fromTheme(theme).isAccented(theme);
        Gradient gradient = theme.get(ThemeTokens.horizontalSliderAppearance);
        // The fill is nested under the track check, so an empty track also suppresses a non-empty
        // fill, while the thumb below is painted either way.
        if (!track.isEmpty()) {
            // The corner radius is capped at half the track height so corners never exceed a pill
            // shape, e.g. a theme radius of 6 on a 4-pixel track gives 2.
            paintBorderedRegion(paint, track, Math.min(cornerRadius, track.getHeight() / 2), border);
            if (!fill.isEmpty()) {
                int min = Math.min(cornerRadius, fill.getHeight() / 2);
                // Accented styles paint the fill with the theme gradient's start and end colours;
                // otherwise the same border surface used for the thumb is reused.
                if (accented) {
                    SkinPainter3.paintGradientPair(paint, fill, min, gradient.fillStart(), gradient.fillEnd());
                } else {
                    SkinPainter3.paintFocusedSurface(paint, fill, min, border);
                }
            }
        }

        Rect thumbArea = thumbBounds(thumb);
        if (SkinPainter3.isEmptyBounds(thumbArea)) {
            return;
        }
        int radius = radiusOf(thumbArea);
        if (accented) {
            PlatformSkinA.paintShadowAt(paint, thumbArea, radius, gradient.thumbTop(), gradient.thumbBottom(), gradient.thumbEdge(), RIM_WIDTH);
        } else {
            SkinPainter3.paintFocusedSurface(paint, thumbArea, radius, border);
            SkinPainter3.paintHighlightFrame(paint, thumbArea, radius, border);
        }

    }

    // Square thumb centred in the given area, shrunk by a small proportional gap
    static Rect thumbBounds(Rect thumb) {
        int width = thumb.getWidth();
        int height = thumb.getHeight();
        int diameterInset = Math.min(width, height);
        // The gap is 2/14 of the shorter side under integer division and never less than 1, e.g. a
        // 20x16 area gives min 16, gap 2 and diameter 14.
        int gap = Math.max(BASE_GAP, diameterInset * DOUBLE_GAP / RATIO_BASE);
        int diameter = diameterInset - gap;
        // Below MIN_THUMB the proportional gap gives way to a one-pixel shrink, e.g. a 4x4 area
        // gives diameter 3 and then size 4-1=3, while a 1-pixel side gives size 0.
        int size = diameter < MIN_THUMB ? diameterInset - MIN_STROKE : diameter;
        int left = thumb.getX();
        int top = thumb.getY();
        // A non-positive size yields a zero-sized rect at the area's origin, which callers test
        // for emptiness before painting.
        if (size <= 0) {
            return new Rect(left, top, 0, 0);
        } else {
            // Centres the square using long arithmetic and converts back, throwing
            // ArithmeticException if the result leaves int range; the 20x16 example lands at
            // left+3, top+1.
            int x = Math.toIntExact(left + (width - size) / 2L);
            int y = Math.toIntExact(top + (height - size) / 2L);
            return new Rect(x, y, size, size);
        }
    }

    static int radiusOf(Rect thumb) {
        // Half the width; applied to the square from thumbBounds, the corner arcs span the whole
        // side, e.g. a 14-pixel square gets radius 7.
        return thumb.getWidth() / 2;
    }

    /** The thumb square and its radius under the names BorderPainter's inset fill uses. */
    static Rect insetByBorder(Rect thumb) {
        return thumbBounds(thumb);
    }

    static int cornerRadius(Rect thumb) {
        // Returns the same value as radiusOf, so this alias stays in step with the enabled and
        // disabled painting.
        return radiusOf(thumb);
    }

    static void paintDisabledSlider(PaintContext2 paint, Theme theme, Rect track, Rect fill, Rect thumb, int cornerRadius) {
        ArgbColor surface = theme.get(ThemeTokens.disabledSurface);
        ArgbColor foreground = theme.get(ThemeTokens.disabledForeground);
        if (!track.isEmpty()) {
            paint.fillRoundRect(track, Math.min(cornerRadius, track.getHeight() / 2), surface);
            if (!fill.isEmpty()) {
                paint.fillRoundRect(fill, Math.min(cornerRadius, fill.getHeight() / 2), foreground);
            }
        }

        // The raw thumb is checked before squaring and the squared one after, since thumbBounds
        // can collapse a tiny non-empty area to zero size.
        if (thumb.isEmpty()) {
            return;
        }
        Rect thumbArea = thumbBounds(thumb);
        if (thumbArea.isEmpty()) {
            return;
        }
        int radius = radiusOf(thumbArea);
        // The fill and the one-pixel stroke use the same foreground colour, so the stroke only
        // firms up the edge of the flat disabled thumb.
        paint.fillRoundRect(thumbArea, radius, foreground);
        paint.strokeRoundRect(thumbArea, radius, foreground, MIN_STROKE);
    }

    private static void paintBorderedRegion(PaintContext2 paint, Rect region, int radius, Border border) {
        // Empty regions are skipped. The surface goes down before the highlight frame, so the
        // frame is drawn on top of it.
        if (SkinPainter3.isEmptyBounds(region)) {
            return;
        }
        SkinPainter3.paintFlippedSurface(paint, region, radius, border);
        SkinPainter3.paintHighlightFrame(paint, region, radius, border);
    }

    private static void paintThumbOverlay(PaintContext2 paint, Rect thumb) {
        Rect thumbArea = thumbBounds(thumb);
        if (thumbArea.isEmpty()) {
            return;
        }
        SkinPaintHelper.paintOverlay(paint, thumbArea, radiusOf(thumbArea));
    }

}
