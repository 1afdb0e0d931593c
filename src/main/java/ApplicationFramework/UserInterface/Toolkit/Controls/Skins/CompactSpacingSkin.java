package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Spacing configuration with compact paddings and gaps.
 */
final class CompactSpacingSkin
        extends SpacingSkin
{
    /**
     * Base metric for the padding and the gap.
     */
    private static final int PADDING = 6;

    /**
     * Base metric for the icon padding.
     */
    private static final int GAP = 7;

    private static final int ICON_PADDING = 6;

    /**
     * Base metric for the icon gap.
     */
    private static final int ICON_GAP = 10;

    /**
     * Base metric for the extra top spacing.
     */
    private static final int EXTRA_TOP = 4;

    @Override
    public int getPadding(final Theme theme) {
        return ThemeMetrics.metric(theme, PADDING);
    }

    @Override
    public int getGap(final Theme theme) {
        return ThemeMetrics.metric(theme, PADDING);
    }

    @Override
    public int getIconPadding(final Theme theme) {
        return ThemeMetrics.metric(theme, GAP);
    }

    @Override
    public int getIconGap(final Theme theme) {
        return ThemeMetrics.metric(theme, ICON_GAP);
    }

    @Override
    public int getExtraTop(final Theme theme) {
        return ThemeMetrics.metric(theme, EXTRA_TOP);
    }

    /**
     * Each term is widened to long before adding, so the sum of three int metrics cannot overflow
     * int arithmetic.
     */
    @Override
    public long getTotalGap(final Theme theme) {
        return (long)this.getGap(theme) + (long)this.getIconGap(theme) + (long)this.getExtraTop(theme);
    }

    /**
     * The extra left space always equals getPadding, so changing the padding also moves the left
     * edge.
     */
    @Override
    public int getExtraLeft(final Theme theme) {
        return this.getPadding(theme);
    }

    /**
     * The extra right space always equals getIconPadding.
     */
    @Override
    public int getExtraRight(final Theme theme) {
        return this.getIconPadding(theme);
    }
}
