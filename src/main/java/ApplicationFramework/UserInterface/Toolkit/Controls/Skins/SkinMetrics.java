/*
 * Static accessors that turn theme layout records into integer sizes for the skin painters. Each
 * method asks the theme for the menuLayout or selectorLayout record, reads one field and passes it
 * with the theme to ThemeMetrics.resolve. Many methods read the same field under different names,
 * so they always return equal values for one theme. The class holds no state: every call reads the
 * theme again, and only rowInset and padding skip the resolve step.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Access to the theme's menu metrics, each value resolved through ThemeMetrics.
 */
final class SkinMetrics {

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private SkinMetrics() {}

    /**
     * Each menu accessor reads the menuLayout record from the given theme on every call and caches
     * nothing here, so switching themes takes effect on the next call.
     */
    static int markOverhang(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).markOverhang()); }
    /**
     * The gap between the label text and the shortcut column, from the shortcutGap field.
     */
    static int shortcutGap(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).shortcutGap()); }
    static int menuPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).menuPadding()); }
    /**
     * textLeftMargin and extraLeftMargin read separate fields, so a theme can set each left margin
     * on its own.
     */
    static int textLeftMargin(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).textLeftMargin()); }
    static int extraLeftMargin(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).extraLeftMargin()); }
    /**
     * Spacing between menu items, from the itemSpacing field.
     */
    static int itemSpacing(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).itemSpacing()); }

    /**
     * Menu-row metrics under the names the menu painters read.
     */
    /**
     * ArrowSkinPainter: the row padding on each side.
     */
    static int horizontalPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).padSideInset()); }
    /**
     * The vertical padding comes from padEndInset, while horizontalPadding uses padSideInset.
     */
    static int verticalPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).padEndInset()); }
    /**
     * glyphSize and dotSize read the same fields as getKnobSize and getKnobFillSize, so one theme
     * value sizes both painters.
     */
    static int glyphSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).glyphSize()); }
    static int dotSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).dotSize()); }
    /**
     * MenuRowPainter: the knob square and the compact ring fill.
     */
    static int getKnobSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).glyphSize()); }
    /**
     * Returns the same value as dotSize, because both read the dotSize field.
     */
    static int getKnobFillSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).dotSize()); }
    /**
     * The corner radius comes from the rowRadius field of the menu layout.
     */
    static int getCornerRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rowRadius()); }
    /**
     * The border thickness comes from the separatorGap field, so a change to that field in a theme
     * also changes this border.
     */
    static int getBorderThickness(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).separatorGap()); }

    /**
     * Selector layout metrics (the theme's selectorLayout), resolved the same way.
     */
    /**
     * Label and arrow column of selector-shaped skins (ControlSkinPainter, IconPainter, DropDownSkin,
     * ToggleButtonSkin3, SkinHelper, RadioSkin); compact forms are the date label's.
     */
    static int leftPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textInset()); }
    /**
     * leftPadding, leftInset and getIndicatorInset all read textInset, so these three names always
     * give the same value.
     */
    static int leftInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textInset()); }
    static int getIndicatorInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textInset()); }
    /**
     * rightPadding and rightInset both read glyphColumn, the width kept for the arrow column.
     */
    static int rightPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphColumn()); }
    static int rightInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphColumn()); }
    /**
     * The compact forms read the date-specific fields dateTextInset and dateGlyphColumn in place
     * of textInset and glyphColumn.
     */
    static int compactLeftPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).dateTextInset()); }
    static int compactRightPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).dateGlyphColumn()); }
    /**
     * arrowInset and getGlyphInset both resolve glyphCentre.
     */
    static int arrowInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphCentre()); }
    static int getGlyphInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphCentre()); }
    static int getGlyphOffsetY(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphOffset()); }
    /**
     * labelInset and getLeadingPadding share textTop.
     */
    static int labelInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textTop()); }
    static int getLeadingPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textTop()); }
    /**
     * arrowSize reads textBottom, the same field as getTrailingPadding, so the arrow size follows
     * the bottom text padding.
     */
    static int arrowSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textBottom()); }
    static int getTrailingPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textBottom()); }
    /**
     * Reads dateTextBottom, the date counterpart of textBottom.
     */
    static int defaultLabelInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).dateTextBottom()); }
    /**
     * iconSize, getIndicatorSize and indicatorSize are three names for the swatchSize field.
     */
    static int iconSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchSize()); }
    static int getIndicatorSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchSize()); }
    static int indicatorSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchSize()); }
    /**
     * Both swatch radius names resolve swatchRadius.
     */
    static int iconRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchRadius()); }
    static int getIndicatorRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchRadius()); }
    static int iconGap(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchGap()); }
    /**
     * Both border-width names resolve swatchEdge.
     */
    static int iconBorderWidth(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchEdge()); }
    static int getIndicatorBorderWidth(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchEdge()); }
    /**
     * The marker group takes its offset, width, height and radius from the selector layout's pill
     * fields.
     */
    static int markerOffset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillInset()); }
    static int markerWidth(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillWidth()); }
    static int markerHeight(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillHeight()); }
    static int markerRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillRadius()); }
    /**
     * The ring group takes its outset, radius and stroke from the highlight fields.
     */
    static int ringOutset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).highlightMargin()); }
    static int ringRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).highlightRadius()); }
    static int ringStroke(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).highlightEdge()); }

    /** The row inset, read as the row height beside it is. */
    static int rowInset(Theme theme) { return theme.get(ThemeTokens.rowInset); }

    /** The item painter's content padding, a fixed size that reads no theme. */
    static int padding() { return ITEM_PADDING; }

    /**
     * padding() returns this value unchanged, so the item content padding stays 8 under every
     * theme.
     */
    private static final int ITEM_PADDING = 8;
}
