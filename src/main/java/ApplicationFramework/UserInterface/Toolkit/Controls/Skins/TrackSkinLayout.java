/*
 * Supplies theme-scaled metrics and fonts to a track layout, drawing the leading width from the
 * raised card face inset and the gap from the spacing token. computeBounds fits a square track
 * against the trailing edge of the content rect and centres it vertically.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Layout component that places a square track at the trailing edge of the content area,
 * vertically centered.
 */
final class TrackSkinLayout
        extends SkinLayout
{
    private static final int TRACK_LIMIT = 50;

    /**
     * Base values from here down are unscaled and pass through ThemeMetrics.metric before use.
     */
    private static final int LEADING_PAD = 2;

    private static final int MARGIN = 6;

    private static final int LABEL_GAP = 12;

    private static final int TRAILING_PAD = 16;

    private static final int VALUE_GAP = 3;

    private static final int BASELINE = 1;

    @Override
    public int getLeadingWidth(final Theme theme) {
        return CardFace.RAISED.measureInset(theme);
    }

    @Override
    public int getTrailingWidth(final Theme theme) {
        return ThemeMetrics.metric(theme, BASELINE);
    }

    @Override
    public int getGap(final Theme theme) {
        return theme.get(ThemeTokens.spacing).intValue();
    }

    @Override
    public Font2 getTextFont(final Theme theme) {
        return theme.get(ThemeTokens.bodyFont);
    }

    /**
     * Tied to getLeadingWidth, so the baseline and the leading width always change together with
     * the raised face inset.
     */
    @Override
    public int getBaseline(final Theme theme) {
        return this.getLeadingWidth(theme);
    }

    @Override
    public long getLabelWidth(final Theme theme) {
        return ThemeMetrics.metric(theme, LEADING_PAD) + ThemeMetrics.metric(theme, LABEL_GAP);
    }

    @Override
    public Font2 getValueFont(final Theme theme) {
        return theme.get(ThemeTokens.detailFont);
    }

    /**
     * The four base values 3, 16, 12 and 2 are each scaled separately and then added.
     */
    @Override
    public long getMarginLeft(final Theme theme) {
        return ThemeMetrics.metric(theme, VALUE_GAP) + ThemeMetrics.metric(theme, TRAILING_PAD) + ThemeMetrics.metric(theme, LABEL_GAP) + ThemeMetrics.metric(theme, LEADING_PAD);
    }

    @Override
    public int computeTrackX(final Theme theme, final int labelWidth, final int valueWidth) {
        final int trackGap = ThemeMetrics.metric(theme, LEADING_PAD);
        // Passes three candidates to clampSize: a scaled 54, the label width plus two margins and
        // two track gaps, and the value width plus two track gaps. At base values, labelWidth 40
        // gives 40 + 12 + 4 = 56.
        final int needed = clampSize(ThemeMetrics.metric(theme, 54), labelWidth + 2L * ThemeMetrics.metric(theme, MARGIN) + 2L * trackGap, valueWidth + 2 * trackGap);
        return needed;
    }

    @Override
    public Rect computeBounds(final Theme theme, final Rect contentRect) {
        final int trackSize = ThemeMetrics.metric(theme, TRAILING_PAD);
        final int trackGap = ThemeMetrics.metric(theme, LEADING_PAD);
        final int labelGap = ThemeMetrics.metric(theme, LABEL_GAP);
        final int contentX = contentRect.x();
        final int contentY = contentRect.y();
        final int contentWidth = contentRect.width();
        final int contentHeight = contentRect.height();
        // Caps the side at the content height, so content 10 tall with a 16 track gives side 10.
        final int side = Math.min(trackSize, contentHeight);
        // Puts the track's right edge trackGap + labelGap inside the content's right edge; e.g. x
        // 0, width 200, gaps 2 and 12, side 16 gives 170.
        final int trackX = toIntClamped((long)contentX + contentWidth - trackGap - labelGap - side);
        // Integer division centres the track and rounds down: height 31, side 16 gives offset 7.
        final int trackY = toIntClamped((long)contentY + (contentHeight - side) / 2);
        return new Rect(trackX, trackY, side, side);
    }
}
