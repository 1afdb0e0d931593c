/*
 * Converts each component of the theme's rowLayout token to a scaled value, then re-exports those
 * values under the names other skins read, so several names share one metric. For example,
 * contentInsetX and getSelectionInsetX both resolve to padSideMargin, and getMinThumbSize and
 * getDividerWidth both resolve to lineThickness; changing one rowLayout value moves every alias
 * built on it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

// Row-layout metrics of the theme, scaled for the theme.
 final class ThemeInsets {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private ThemeInsets() {
    }

    /**
     * Every getter follows this pattern: it reads the theme's rowLayout token on each call and
     * passes the raw value through ThemeMetrics.scale. Nothing is cached, so results always follow
     * the theme passed in, including its scale. Adding a metric means adding a matching accessor
     * on the rowLayout value and a getter here. The getters read its components in declaration order. The theme must supply rowLayout; each call
     * dereferences it without a check.
     */
    static int padSideMargin(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).padSideMargin());
    }

    static int padEndMargin(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).padEndMargin());
    }

    static int textInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).textInset());
    }

    static int markWidth(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).markWidth());
    }

    static int markHeight(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).markHeight());
    }

    static int markRadius(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).markRadius());
    }

    static int cornerRadius(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).cornerRadius());
    }

    static int itemInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).itemInset());
    }

    static int edgeThickness(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).edgeThickness());
    }

    static int separatorThickness(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).separatorThickness());
    }

    static int focusInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).focusInset());
    }

    static int focusOutset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).focusOutset());
    }

    static int cellPadding(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).cellPadding());
    }

    static int treeLead(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).treeLead());
    }

    static int treeSlotWidth(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).treeSlotWidth());
    }

    static int treeIndent(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).treeIndent());
    }

    static int iconGap(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).iconGap());
    }

    static int headerMargin(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerMargin());
    }

    static int headerArrow(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerArrow());
    }

    static int headerSpacing(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerSpacing());
    }

    static int headerEdgeInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).headerEdgeInset());
    }

    /**
     * Backs two aliases, getMinThumbSize and getDividerWidth, so retuning it changes both the
     * minimum thumb size and the header divider width.
     */
    static int lineThickness(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).lineThickness());
    }

    /*
     * The same metrics under the names the row, header, knob and list skins read them by.
     */

    static int contentInsetX(Theme theme) {
        // contentInsetX and getSelectionInsetX return the same value, as do contentInsetY and
        // getSelectionInsetY, so a theme cannot set content and selection insets apart.
        return padSideMargin(theme);
    }

    static int contentInsetY(Theme theme) {
        return padEndMargin(theme);
    }

    static int getSelectionInsetX(Theme theme) {
        return padSideMargin(theme);
    }

    static int getSelectionInsetY(Theme theme) {
        return padEndMargin(theme);
    }

    static int textIndent(Theme theme) {
        return textInset(theme);
    }

    static int knobWidth(Theme theme) {
        return markWidth(theme);
    }

    static int knobHeight(Theme theme) {
        return markHeight(theme);
    }

    static int getMinThumbSize(Theme theme) {
        return lineThickness(theme);
    }

    static int knobCornerRadius(Theme theme) {
        return markRadius(theme);
    }

    /**
     * getCornerRadius and getSelectionRadius return the same rowLayout corner radius, while knob
     * corners use markRadius instead.
     */
    static int getCornerRadius(Theme theme) {
        return cornerRadius(theme);
    }

    static int getSelectionRadius(Theme theme) {
        return cornerRadius(theme);
    }

    static int getInset(Theme theme) {
        return itemInset(theme);
    }

    /**
     * Grid lines take separatorThickness, not lineThickness.
     */
    static int gridLineWidth(Theme theme) {
        return separatorThickness(theme);
    }

    static int innerOutlineInset(Theme theme) {
        return focusInset(theme);
    }

    static int outlineOutset(Theme theme) {
        return focusOutset(theme);
    }

    /**
     * padding() reads cellPadding, while getCellPadding below reads headerMargin; the two names
     * give different metrics.
     */
    static int padding(Theme theme) {
        return cellPadding(theme);
    }

    /**
     * The three extents come from the tree metrics: min from treeLead, max from treeSlotWidth,
     * preferred from treeIndent; nothing here checks that they are ordered.
     */
    static int minExtent(Theme theme) {
        return treeLead(theme);
    }

    static int maxExtent(Theme theme) {
        return treeSlotWidth(theme);
    }

    static int preferredExtent(Theme theme) {
        return treeIndent(theme);
    }

    static int getCellPadding(Theme theme) {
        return headerMargin(theme);
    }

    /**
     * Sort arrow width, arrow gap and divider inset come from the header metrics headerArrow,
     * headerSpacing and headerEdgeInset.
     */
    static int getSortArrowWidth(Theme theme) {
        return headerArrow(theme);
    }

    static int getSortArrowGap(Theme theme) {
        return headerSpacing(theme);
    }

    static int getDividerInset(Theme theme) {
        return headerEdgeInset(theme);
    }

    static int getDividerWidth(Theme theme) {
        return lineThickness(theme);
    }
}
