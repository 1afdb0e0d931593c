package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Draws the rounded panel behind a track: a soft black drop shadow, a gradient body with a
 * highlight over its upper half, and either a border or an inner accent ring.
 */
final class TrackRenderer {
    private TrackRenderer() {
    }

    /** Corner radius of the panel. */
    static final int HEADER_INSET = 18;
    /** Inset of the panel from its frame on each side. */
    static final int TRACK_PAD = 6;
    /** How far an accented panel is lifted. */
    static final int TRACK_GAP = 2;
    static final int TRACK_SHADOW = 4;
    static final int TRACK_PAD_LARGE = 6;
    /** Shadow alpha on a dark background. */
    static final int DARK_SHADOW_ALPHA = 70;
    /** Shadow alpha on a light background. */
    static final int LIGHT_SHADOW_ALPHA = 46;
    /** How far an accented body is mixed toward the accent. */
    static final float HIGHLIGHT_RATIO = 0.1f;
    /** How far the border is mixed toward the accent. */
    static final float SHADE_RATIO = 0.25f;
    /** Stroke width of the accent ring. */
    static final int BORDER_WIDTH = 2;
    /** Inset of the accent ring from the panel edge. */
    static final int ACCENT_INSET = 1;

    /**
     * The panel rect inset into its frame; an accented panel is lifted by 2 px.
     * Returns an empty rect at the frame's origin when nothing is left.
     */
    static Rect insetBounds(
            Rect frame,
            boolean accented) {
        int insetLeft = TRACK_PAD;
        int insetRight = TRACK_PAD;
        // Accenting moves 2 px of inset from top to bottom, so the panel rises but keeps its
        // height. A 100x40 frame at (0,0) gives (6,6,88,28), or (6,4,88,28) when accented.
        int insetTop = TRACK_PAD - (accented ? 2 : 0);
        int insetBottom = TRACK_PAD + (accented ? 2 : 0);
        int x = frame.x() + insetLeft;
        int y = frame.y() + insetTop;
        int width = (frame.width() - insetLeft - insetRight);
        int height = (frame.height() - insetTop - insetBottom);
        // A frame 12 px or less in either dimension yields an empty rect; drawFrame and drawTrack
        // then draw nothing.
        if (width <= 0 || height <= 0) {
            return new Rect(frame.x(), frame.y(), 0, 0);
        }
        return new Rect(x, y, width, height);
    }

    /**
     * The drop shadow under the panel, stronger on a dark background.
     */
    static void drawFrame(
            PaintContext2 graphics,
            Theme theme,
            Rect inset) {
        if (inset.isEmpty()) {
            return;
        }
        // Black at alpha 70 on a dark background, 46 on a light one.
        ArgbColor ink = ArgbColor.ofArgb(0, 0, 0,
                ColorMath2.isDark(theme.
                        get(ThemeTokens.background)) ? DARK_SHADOW_ALPHA : LIGHT_SHADOW_ALPHA);
        graphics.fillRoundRectShadow(inset, HEADER_INSET,
                ink, TRACK_PAD_LARGE, 0, TRACK_SHADOW);
    }

    /**
     * The panel body. Without shading it takes the plain fill and a 1-px border;
     * otherwise the material gradient and its highlight, then an inner accent ring
     * when accented or an accent-tinted border when not.
     */
    static void drawTrack(
            PaintContext2 graphics,
            Theme theme,
            Rect inner,
            ArgbColor accent,
            boolean accented, boolean drawShadow) {
        if (inner.isEmpty()) {
            return;
        }
        Border top = theme.get(ThemeTokens.gradientSheenAppearance);

        // The plain path ignores the accent and the accented flag; it uses only the variant's
        // plain fill and border.
        if (!drawShadow) {
            graphics.fillRoundRectGradient(inner,
                    HEADER_INSET, top.plainFill());
            graphics.strokeRoundRectGradient(inner,
                    HEADER_INSET, top.plainBorder(), 1);
            return;
        }

        AppearanceVariant material = top.appearance();
        ColorPair base = material.fill();
        // Both gradient stops are mixed 0.1 toward the accent before filling.
        if (accented) {
            base = scaleMaterial(base, accent, HIGHLIGHT_RATIO);
        }
        graphics.fillRoundRectGradient(inner, HEADER_INSET, base);
        // The highlight goes after the body so it shows, and before the ring or border so it does
        // not cover them.
        drawHighlight(graphics, inner, material.highlight());
        if (accented) {
            // The ring sits 1 px inside the edge. A panel 2 px or less in either dimension gives
            // an empty rect, and the ring is skipped.
            Rect chip = shrinkBounds(inner,
                    ACCENT_INSET);
            if (!chip.isEmpty()) {
                graphics.strokeRoundRect(chip, HEADER_INSET,
                        accent, BORDER_WIDTH);
            }
        } else {
            // The unaccented border is the theme border mixed 0.25 toward the accent, 1 px wide.
            graphics.strokeRoundRect(inner, HEADER_INSET,
                    ColorMath2.mix(theme.get(
                            ThemeTokens.border), accent, SHADE_RATIO), 1);
        }


    }

    /**
     * Fills the upper half of the panel with the highlight, clipped to the
     * rounded panel.
     */
    private static void drawHighlight(
            PaintContext2 graphics,
            Rect inner,
            ColorPair pair) {
        // Integer halving: a height of 28 gives 14, and a height of 1 gives 0, so no highlight.
        int userHighlightHeight = inner.height() / 2;
        if (userHighlightHeight <= 0) {
            return;
        }
        // The clip keeps the square highlight off the rounded corners. Each push needs its pop.
        graphics.pushRoundClip(inner, HEADER_INSET);
        graphics.fillRectangleGradient(new Rect(inner.x(),
                inner.y(), inner.width(), userHighlightHeight), pair);
        graphics.popClip();
    }

    /** Shrinks the rect by {@code delta} on every side, or empties it at its origin.
     */
    private static Rect shrinkBounds(
            Rect inner,
            int delta) {
        int x = inner.x() + delta;
        int y = inner.y() + delta;
        // Loses 2*delta per axis. Delta 1 on 88x28 at (6,6) gives 86x26 at (7,7).
        int width = (inner.width() - delta * 2);
        int height = (inner.height() - delta * 2);
        if (width <= 0 || height <= 0) {
            return new Rect(inner.x(), inner.y(),
                    0, 0);
        }
        return new Rect(x, y, width, height);
    }

    /**
     * Mixes both gradient stops toward the accent by {@code ratio}.
     */
    private static ColorPair scaleMaterial(
            ColorPair pair,
            ArgbColor accent, float ratio) {
        // Only the colours change; the gradient axis is kept.
        return new ColorPair(ColorMath2.mix(pair.start(),
                accent, ratio), ColorMath2.mix(pair.end(),
                accent, ratio), pair.axis());
    }


}
