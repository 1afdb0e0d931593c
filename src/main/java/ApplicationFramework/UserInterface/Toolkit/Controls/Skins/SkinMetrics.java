package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Access to the theme's menu metrics, each value resolved through ThemeMetrics.
 */
final class SkinMetrics {

    /**
     * Private and never called, so the class is only a holder for static accessors.
     */
    private SkinMetrics() {}

    /**
     * Every accessor reads the menuMetrics token again on each call and resolves the raw value
     * against the same theme. Nothing is cached, so results always follow the theme passed in. A
     * theme without a menuMetrics value throws NullPointerException when the raw getter is called.
     */
    static int metricA(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricA()); }
    static int metricB(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricB()); }
    static int metricC(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricC()); }
    static int metricD(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricD()); }
    static int metricE(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricE()); }
    static int metricF(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricF()); }
    static int metricG(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricG()); }
    static int metricH(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricH()); }
    static int metricI(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricI()); }
    static int metricJ(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricJ()); }
    static int metricK(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricK()); }
    static int metricL(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricL()); }
    static int metricM(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricM()); }
    static int metricN(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricN()); }
    static int metricO(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricO()); }
    static int metricP(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricP()); }
    static int metricQ(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricQ()); }
    static int metricR(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricR()); }
    static int metricS(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricS()); }
    static int metricT(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricT()); }
    static int metricU(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricU()); }
    static int metricV(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricV()); }
    static int metricW(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricW()); }
    static int metricX(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricX()); }
    static int metricY(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricY()); }
    static int metricZ(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricZ()); }
    /**
     * The Cap accessors follow exactly the same pattern as the single-letter ones, each reading
     * its own raw field.
     */
    static int metricCapA(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapA()); }
    static int metricCapB(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapB()); }
    static int metricCapC(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapC()); }
    static int metricCapD(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapD()); }
    static int metricCapE(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapE()); }
    static int metricCapF(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapF()); }
    static int metricCapG(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rawMetricCapG()); }

    /**
     * Menu-row metrics under the names the menu painters read.
     */
    /**
     * ArrowSkinPainter: the row padding on each side.
     */
    static int horizontalPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).padSideInset()); }
    static int verticalPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).padEndInset()); }
    static int glyphSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).glyphSize()); }
    static int dotSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).dotSize()); }
    /**
     * BorderPainter2: the knob square and the compact ring fill.
     */
    static int getKnobSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).glyphSize()); }
    static int getKnobFillSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).dotSize()); }
    static int getCornerRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).rowRadius()); }
    static int getBorderThickness(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuLayout).separatorGap()); }

    /**
     * Selector layout metrics (the theme's selectorLayout), resolved the same way.
     */
    /**
     * Label and arrow column of selector-shaped skins (ControlSkinPainter, IconPainter, DropDownSkin,
     * ToggleButtonSkin3, SkinHelper, RadioSkin); compact forms are the date label's.
     */
    static int leftPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textInset()); }
    static int leftInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textInset()); }
    static int getIndicatorInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textInset()); }
    static int rightPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphColumn()); }
    static int rightInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphColumn()); }
    static int compactLeftPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).dateTextInset()); }
    static int compactRightPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).dateGlyphColumn()); }
    static int arrowInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphCentre()); }
    static int getGlyphInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphCentre()); }
    static int getGlyphOffsetY(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).glyphOffset()); }
    static int labelInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textTop()); }
    static int getLeadingPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textTop()); }
    static int arrowSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textBottom()); }
    static int getTrailingPadding(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).textBottom()); }
    static int defaultLabelInset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).dateTextBottom()); }
    static int iconSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchSize()); }
    static int getIndicatorSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchSize()); }
    static int indicatorSize(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchSize()); }
    static int iconRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchRadius()); }
    static int getIndicatorRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchRadius()); }
    static int iconGap(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchGap()); }
    static int iconBorderWidth(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchEdge()); }
    static int getIndicatorBorderWidth(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).swatchEdge()); }
    static int markerOffset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillInset()); }
    static int markerWidth(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillWidth()); }
    static int markerHeight(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillHeight()); }
    static int markerRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).pillRadius()); }
    static int ringOutset(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).highlightMargin()); }
    static int ringRadius(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).highlightRadius()); }
    static int ringStroke(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.selectorLayout).highlightEdge()); }

    /** The row inset, read as the row height beside it is. */
    static int rowInset(Theme theme) { return theme.get(ThemeTokens.rowInset); }

    /** The item painter's content padding, a fixed size that reads no theme. */
    static int padding() { return ITEM_PADDING; }

    private static final int ITEM_PADDING = 8;
}
