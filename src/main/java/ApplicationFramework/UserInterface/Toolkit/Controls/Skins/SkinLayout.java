/*
 * Gives layout sizes and positions for a track, its label and value text, each either scaled from
 * a fixed constant by ThemeMetrics or read from a theme token, with resolveLayout returning the
 * instance the theme's SkinStyle picks. computeTrackX and computeBounds combine these, and the two
 * static helpers keep long arithmetic within int range. The base reports no overlay and zero
 * leading, trailing, indent and baseline, and the plainly named methods at the end forward to the
 * getters so an override reaches both names.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class SkinLayout {

    private static final int marginRight = 6;
    private static final int trackHeight = 28;
    private static final int labelWidth = 22;
    private static final int iconGap = 8;
    private static final int gap = 8;
    private static final int marginLeft = 6;

    SkinLayout() {
    }

    public static SkinLayout resolveLayout(Theme theme) {
        return SkinStyle.forThemeSetting(theme).getLayout();
    }

    public boolean isOverlay() {
        return false;
    }

    public int getLeadingWidth(Theme theme) {
        return 0;
    }

    /**
     * Returns the largest of the scaled track-height constant, trackWidth plus half the spacing,
     * and the trackHeight argument; at unit scale, trackWidth 40, spacing 8 and trackHeight 20
     * give max(28, 44, 20) = 44. The parameter hides the field, so the constant is read through
     * getTrackHeight.
     */
    public int computeTrackX(Theme theme, int trackWidth, int trackHeight) {
        int height = ThemeMetrics.scaled(theme, getTrackHeight());
        // spacing / 2 is integer division on the token, and the long sum cannot overflow before
        // clampSize caps it.
        long spacing = (long) trackWidth + (theme.get(ThemeTokens.spacing) / 2);
        return clampSize(height, spacing, trackHeight);
    }

    /**
     * Package-private hook giving the unscaled height that computeTrackX scales, so a subclass can
     * change it.
     */
    int getTrackHeight() {
        return trackHeight;
    }

    public Font2 getTextFont(Theme theme) {
        return theme.get(ThemeTokens.bodyBoldFont);
    }

    public long getLabelWidth(Theme theme) {
        return ThemeMetrics.scaled(theme, labelWidth);
    }

    public long getMarginLeft(Theme theme) {
        return ThemeMetrics.scaled(theme, marginLeft);
    }

    public Font2 getValueFont(Theme theme) {
        return theme.get(ThemeTokens.captionFont);
    }

    public int getGap(Theme theme) {
        return ThemeMetrics.scaled(theme, gap);
    }

    /**
     * Returns a box gap wide and at most as tall as bounds, inset marginLeft from the left and
     * centered vertically; its width is not capped by bounds. At unit scale, bounds at (10, 20)
     * with height 30 give (16, 31, 8, 8), and height 5 gives an 8 by 5 box.
     */
    public Rect computeBounds(Theme theme, Rect bounds) {
        int size = ThemeMetrics.scaled(theme, gap);
        int left = bounds.x();
        int top = bounds.y();
        int height = bounds.height();
        int clamped = Math.min(size, height);
        int startXMax = toIntClamped((long) left + ThemeMetrics.scaled(theme, marginLeft));
        int startYMax = toIntClamped((long) top + (height - clamped) / 2);
        return new Rect(startXMax, startYMax, size, clamped);
    }

    public int getBaseline(Theme theme) {
        return 0;
    }

    public int getTrailingWidth(Theme theme) {
        return 0;
    }

    public int getIndent(Theme theme) {
        return 0;
    }

    // Largest of the three values, capped at Integer.MAX_VALUE.
    static int clampSize(int intrinsic, long natural, int fallback) {
        // Example: (28, 44, 20) gives 44; a natural above Integer.MAX_VALUE is cut to it, so
        // toIntExact cannot throw.
        long clamped = Math.min(Math.max(Math.max(intrinsic, natural), fallback), Integer.MAX_VALUE);
        return Math.toIntExact(clamped);
    }

    static int toIntClamped(long value) {
        // Saturates instead of throwing: values outside int range become the nearest bound.
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

    /*
     * The same sizes under the names the foldable section reads; each goes through the getter,
     * so a subclass's override applies.
     */

    public int leadingWidth(Theme theme) {
        return getLeadingWidth(theme);
    }

    public long labelWidth(Theme theme) {
        return getLabelWidth(theme);
    }

    public long marginLeft(Theme theme) {
        return getMarginLeft(theme);
    }

    public int baseline(Theme theme) {
        return getBaseline(theme);
    }

    public int indent(Theme theme) {
        return getIndent(theme);
    }

    public int trailingWidth(Theme theme) {
        return getTrailingWidth(theme);
    }
}
