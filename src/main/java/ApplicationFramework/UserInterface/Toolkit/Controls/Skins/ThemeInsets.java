package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

// Row-layout metrics of the theme, scaled for the theme.
 final class ThemeInsets {

    /**
     * Static accessors only; never instantiated.
     */
    private ThemeInsets() {
    }

    /**
     * Every getter follows this pattern: it reads the theme's rowLayout token on each call and
     * passes the raw value through ThemeMetrics.scale. Nothing is cached, so results always follow
     * the theme passed in, including its scale. Adding a metric means adding a matching accessor
     * on the rowLayout value and a getter here. A to V are its components in declaration order. The theme must supply rowLayout; each call
     * dereferences it without a check.
     */
    static int getMetricA(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).padSideMargin());
    }

    static int getMetricB(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).padEndMargin());
    }

    static int getMetricC(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).textInset());
    }

    static int getMetricD(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).markWidth());
    }

    static int getMetricE(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).markHeight());
    }

    static int getMetricF(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).markRadius());
    }

    static int getMetricG(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).cornerRadius());
    }

    static int getMetricH(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).itemInset());
    }

    static int getMetricI(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).edgeThickness());
    }

    static int getMetricJ(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).separatorThickness());
    }

    static int getMetricK(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).focusInset());
    }

    static int getMetricL(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).focusOutset());
    }

    static int getMetricM(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).cellPadding());
    }

    static int getMetricN(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).treeLead());
    }

    static int getMetricO(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).treeSlotWidth());
    }

    static int getMetricP(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).treeIndent());
    }

    static int getMetricQ(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).iconGap());
    }

    static int getMetricR(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerMargin());
    }

    static int getMetricS(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerArrow());
    }

    static int getMetricT(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerSpacing());
    }

    static int getMetricU(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerEdgeInset());
    }

    static int getMetricV(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).lineThickness());
    }

    /*
     * The same metrics under the names the row, header, knob and list skins read them by.
     */

    static int contentInsetX(Theme theme) {
        return getMetricA(theme);
    }

    static int contentInsetY(Theme theme) {
        return getMetricB(theme);
    }

    static int getSelectionInsetX(Theme theme) {
        return getMetricA(theme);
    }

    static int getSelectionInsetY(Theme theme) {
        return getMetricB(theme);
    }

    static int textIndent(Theme theme) {
        return getMetricC(theme);
    }

    static int knobWidth(Theme theme) {
        return getMetricD(theme);
    }

    static int knobHeight(Theme theme) {
        return getMetricE(theme);
    }

    static int getMinThumbSize(Theme theme) {
        return getMetricV(theme);
    }

    static int knobCornerRadius(Theme theme) {
        return getMetricF(theme);
    }

    static int getCornerRadius(Theme theme) {
        return getMetricG(theme);
    }

    static int getSelectionRadius(Theme theme) {
        return getMetricG(theme);
    }

    static int getInset(Theme theme) {
        return getMetricH(theme);
    }

    static int gridLineWidth(Theme theme) {
        return getMetricJ(theme);
    }

    static int innerOutlineInset(Theme theme) {
        return getMetricK(theme);
    }

    static int outlineOutset(Theme theme) {
        return getMetricL(theme);
    }

    static int padding(Theme theme) {
        return getMetricM(theme);
    }

    static int minExtent(Theme theme) {
        return getMetricN(theme);
    }

    static int maxExtent(Theme theme) {
        return getMetricO(theme);
    }

    static int preferredExtent(Theme theme) {
        return getMetricP(theme);
    }

    static int getCellPadding(Theme theme) {
        return getMetricR(theme);
    }

    static int getSortArrowWidth(Theme theme) {
        return getMetricS(theme);
    }

    static int getSortArrowGap(Theme theme) {
        return getMetricT(theme);
    }

    static int getDividerInset(Theme theme) {
        return getMetricU(theme);
    }

    static int getDividerWidth(Theme theme) {
        return getMetricV(theme);
    }
}
