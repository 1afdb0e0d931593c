package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Row height, spacing unit and zoom of a theme, and the static helpers that scale a logical
 * size by the zoom a built theme stores under {@link #SCALE}.
 */
public record ThemeMetrics(int rowHeight, int unit, int percent) {

    /**
     * The zoom in percent, as put by the theme builder.
     */
    public static final ThemeKey<Integer> SCALE = new ThemeKey<>("scale", Integer.class);

    /**
     * The font steps configured font sizes are moved by, if the theme stores any.
     */
    public static final ThemeKey<Integer> SPREAD = new ThemeKey<>("spread", Integer.class);

    private static final int FULL_SCALE = 100;

    public ThemeMetrics(int rowHeight, int unit) {
        this(rowHeight, unit, FULL_SCALE);
    }

    public int controlHeight() {
        return rowHeight;
    }

    /**
     * {@code logicalPx} at {@code percent}, rounded half away from zero.
     */
    public static int scaled(int logicalPx, int percent) {
        return Math.toIntExact(Math.round((double) logicalPx * percent / FULL_SCALE));
    }

    /**
     * {@code logicalPx} at the theme's zoom.
     */
    public static int scaled(Theme theme, int logicalPx) {
        return scaled(logicalPx, zoomPercent(theme));
    }

    /**
     * The theme's zoom in percent, or 100 when the theme stores none.
     */
    public static int zoomPercent(Theme theme) {
        return theme.hasValue(SCALE) ? theme.get(SCALE) : FULL_SCALE;
    }

    /**
     * The mean of two channel values.
     */
    public static int combine(int first, int second) {
        return (first + second) / 2;
    }

    /**
     * The stronger of two channel values.
     */
    public static int combineWindows(int first, int second) {
        return Math.max(first, second);
    }

    /*
     * The names callers use for scaled(Theme, int).
     */

    public static int scale(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int resolve(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int clampToTheme(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int metric(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int scaledMetric(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int spacing(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int getMetric(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int get(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int scaledSize(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int dimension(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int scaledExtent(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int resolveInt(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int metricFor(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int strokeWidth(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int scaledPixels(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int scaleValue(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int offsetBy(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int insetFor(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int getOrDefault(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    public static int borderFor(Theme theme, int logicalPx) {
        return scaled(theme, logicalPx);
    }

    /*
     * The names callers use for zoomPercent(Theme).
     */

    public static int scale(Theme theme) {
        return zoomPercent(theme);
    }

    public static int scalePercent(Theme theme) {
        return zoomPercent(theme);
    }

    public static int scaleOf(Theme theme) {
        return zoomPercent(theme);
    }

    public static int density(Theme theme) {
        return zoomPercent(theme);
    }

    public static int amount(Theme theme) {
        return zoomPercent(theme);
    }

    /**
     * The gap between rows at the theme's zoom.
     */
    public static int rowGap(Theme theme) {
        return scaled(theme, theme.get(ThemeTokens.rowGap));
    }

    /**
     * The font steps configured font sizes are moved by, or 0 when the theme stores none.
     */
    public static int spread(Theme theme) {
        return theme.hasValue(SPREAD) ? theme.get(SPREAD) : 0;
    }

    /**
     * The material family the theme was built with.
     */
    public static MaterialFamily familyOf(Theme theme) {
        return theme.get(ThemeTokens.materialFamily);
    }

    /*
     * Menu sizes: a component of the theme's MenuLayout at the theme's zoom.
     */

    private static MenuLayout menu(Theme theme) {
        return theme.get(ThemeTokens.menuLayout);
    }

    public static int getRowHeight(Theme theme) {
        return scaled(theme, menu(theme).rowHeight());
    }

    public static int getArrowGap(Theme theme) {
        return scaled(theme, menu(theme).arrowGap());
    }

    public static int getArrowColumnWidth(Theme theme) {
        return scaled(theme, menu(theme).arrowColumn());
    }

    public static int getIconWidth(Theme theme) {
        return scaled(theme, menu(theme).iconSize());
    }

    /** The gap between a leading icon or mark and the caption. */
    public static int getIconGap(Theme theme) {
        return scaled(theme, menu(theme).markGap());
    }

    /** The leading column of an item whose leading element is wide: the caption's advance. */
    public static int getWideIconWidth(Theme theme) {
        return scaled(theme, menu(theme).captionAdvance());
    }

    /** The slot a tick mark sits in. */
    public static int getIconColumnWidth(Theme theme) {
        return scaled(theme, menu(theme).markSize());
    }

    /** How far in the tick slot starts. */
    public static int getColumnInset(Theme theme) {
        return scaled(theme, menu(theme).padSideInset());
    }

    /** How much further the caption starts where the rows have ticks. */
    public static int getLabelGap(Theme theme) {
        return scaled(theme, menu(theme).captionAdvance());
    }

    /** The least width of the icon column. */
    public static int getMinimumExtent(Theme theme) {
        return scaled(theme, menu(theme).checkIcon());
    }

    /** The width of the chevron a menu bar item adds. */
    public static int getIndicatorWidth(Theme theme) {
        return scaled(theme, menu(theme).arrowSize());
    }

    public static int getTrailingGap(Theme theme) {
        return scaled(theme, menu(theme).trailingGap());
    }

    public static int getSeparatorMargin(Theme theme) {
        return scaled(theme, menu(theme).separatorMargin());
    }

    public static int getSeparatorHeight(Theme theme) {
        return scaled(theme, menu(theme).separatorHeight());
    }

    public static int getSeparatorTrailingInset(Theme theme) {
        return scaled(theme, menu(theme).separatorEndInset());
    }

    /**
     * The separator line's distance from the top of its row.
     */
    public static int getSeparatorTop(Theme theme) {
        return scaled(theme, menu(theme).separatorOffset());
    }

    /**
     * Where captions start, which is also where the separator line starts.
     */
    public static int getMenuGutterWidth(Theme theme) {
        return scaled(theme, menu(theme).margin());
    }

    public static int getMinItemWidth(Theme theme) {
        return scaled(theme, menu(theme).minimumPopupWidth());
    }

    public static int getTitleInset(Theme theme) {
        return scaled(theme, menu(theme).titleMargin());
    }

    public static int getTitleHorizontalPadding(Theme theme) {
        return scaled(theme, menu(theme).titleTextPadding());
    }

    public static int getTitleVerticalPadding(Theme theme) {
        return scaled(theme, menu(theme).titleVerticalPadding());
    }

    public static int getTitleMinHeight(Theme theme) {
        return scaled(theme, menu(theme).titleHeight());
    }

    public static int getTitleBottomInset(Theme theme) {
        return scaled(theme, menu(theme).titleRule());
    }
}
