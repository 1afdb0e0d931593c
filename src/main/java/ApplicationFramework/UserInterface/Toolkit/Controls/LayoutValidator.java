/*
 * Checks a theme's layout tokens and throws a configuration error at the first value that breaks a
 * rule, so each call reports at most one problem. Most fields pass through checkScaledValue, which
 * rejects negatives and values whose zoom-scaled size exceeds a ceiling. The other rules apply
 * only when the material family has the glow, bevel or windowed trait. They either require a
 * non-zero value or bound one field by others or by the row and table header heights. The option
 * and search-icon groups are checked first, so their errors are reported before the rest.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ConfigErrors;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeProblemKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MenuLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.OptionLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SearchIconLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StepperLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class LayoutValidator extends ThemeValidator {
    @Override
    protected void validate(Theme theme) {
        // The family's traits decide which cross-field rules below apply; the plain range checks
        // run for every family.
        MaterialFamily m = theme.get(ThemeTokens.materialFamily);
        // These two groups use a multiplier of 16, a tighter ceiling than the 2 used for the field
        // and row values.
        validateOptionLayout(theme);
        validateSearchIconLayout(theme);
        StepperLayout stepper = theme.get(ThemeTokens.stepperLayout);
        int stepperCross = stepper.crossThickness();
        int stepperSpan = stepper.crossSpan();
        // For glow families, the stepper cross thickness may not be greater than its cross span.
        if (m.hasGlow() && stepperCross > stepperSpan) {
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, "stepper-layout.cross-thickness", "stepper-layout.cross-span");
        }
        TabLayout tabLayout = theme.get(ThemeTokens.tabLayout);
        int tabFlare = tabLayout.flare();
        int tabEdge = tabLayout.edgeThickness();
        int tabRing = tabLayout.flareRing();
        // Windowed families need a non-zero tab edge and flare ring, and an edge no thicker than
        // the flare; for example, edge 3 with flare 2 fails the third test.
        if (m.isWindowed() && tabEdge == 0) {
            throw ConfigErrors.create(ThemeProblemKind.POSITIVE_VALUE, "tab-layout.edge-thickness");
        }
        if (m.isWindowed() && tabRing == 0) {
            throw ConfigErrors.create(ThemeProblemKind.POSITIVE_VALUE, "tab-layout.flare-ring");
        }
        if (m.isWindowed() && tabEdge > tabFlare) {
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, "tab-layout.edge-thickness", "tab-layout.flare");
        }
        // The pressed arrow size must be non-zero only when the scroll arrow itself has a positive
        // size; a scroll arrow size of 0 lets a zero pressed size through.
        Integer scrollSize = theme.get(ThemeTokens.scrollArrowSize);
        Integer scrollMargin = theme.get(ThemeTokens.scrollPressedArrowSize);
        if (m.isWindowed() && scrollSize > 0 && scrollMargin == 0) {
            throw ConfigErrors.create(ThemeProblemKind.POSITIVE_VALUE, "scroll-pressed-arrow-size");
        }
        // Bevel families need a non-zero slider focus margin.
        Integer sliderSeat = theme.get(ThemeTokens.sliderFocusMargin);
        if (m.hasBevel() && sliderSeat == 0) {
            throw ConfigErrors.create(ThemeProblemKind.POSITIVE_VALUE, "slider-focus-margin");
        }
        MenuLayout menuLayout = theme.get(ThemeTokens.menuLayout);
        int markOverhang = menuLayout.markOverhang();
        int arrowGap = menuLayout.arrowGap();
        int arrowSize = menuLayout.arrowSize();
        // Widening to long keeps the sum from wrapping: a gap and size of 1,500,000,000 each total
        // 3,000,000,000, which int arithmetic would turn negative.
        if (m.hasGlow() && markOverhang > (long)arrowGap + (long)arrowSize) {
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, "menu-layout.mark-overhang", "menu-layout.arrow-gap + menu-layout.arrow-size");
        }
        FieldLayout field = theme.get(ThemeTokens.fieldLayout);
        int fieldEdge = field.edgeThickness();
        // The range check comes first, so a negative edge thickness is reported as a non-negative
        // problem rather than a positive one.
        checkScaledValue(theme, "field-layout.edge-thickness", fieldEdge, 2);
        // Zero edge thickness is allowed only for families with none of the windowed, glow or
        // bevel traits.
        if (fieldEdge == 0 && (m.isWindowed() || m.hasGlow() || m.hasBevel())) {
            throw ConfigErrors.create(ThemeProblemKind.POSITIVE_VALUE, "field-layout.edge-thickness");
        }
        checkScaledValue(theme, "field-layout.focused-edge-thickness", field.focusedEdgeThickness(), 2);
        // Every row field uses the multiplier 2; a few are kept in locals because the cross-field
        // rules below reuse them.
        RowLayout row = theme.get(ThemeTokens.rowLayout);
        checkScaledValue(theme, "row-layout.pad-side-margin", row.padSideMargin(), 2);
        checkScaledValue(theme, "row-layout.pad-end-margin", row.padEndMargin(), 2);
        checkScaledValue(theme, "row-layout.text-inset", row.textInset(), 2);
        checkScaledValue(theme, "row-layout.mark-width", row.markWidth(), 2);
        checkScaledValue(theme, "row-layout.mark-height", row.markHeight(), 2);
        checkScaledValue(theme, "row-layout.mark-radius", row.markRadius(), 2);
        checkScaledValue(theme, "row-layout.corner-radius", row.cornerRadius(), 2);
        checkScaledValue(theme, "row-layout.item-inset", row.itemInset(), 2);
        checkScaledValue(theme, "row-layout.edge-thickness", row.edgeThickness(), 2);
        checkScaledValue(theme, "row-layout.separator-thickness", row.separatorThickness(), 2);
        checkScaledValue(theme, "row-layout.focus-inset", row.focusInset(), 2);
        int rowFocusOutset = row.focusOutset();
        checkScaledValue(theme, "row-layout.focus-outset", rowFocusOutset, 2);
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        int focusOutsetTax = ThemeMetrics.scaledExtent(theme, rowFocusOutset);
        // Keeps the row height plus twice the scaled outset within int range: with a row height of
        // 20, the limit is (2147483647 - 20) / 2 = 1073741813.
        if (m.isWindowed() && focusOutsetTax > (Integer.MAX_VALUE - rowHeight) / 2) {
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, "row-layout.focus-outset", "half the remaining row height range");
        }
        checkScaledValue(theme, "row-layout.cell-padding", row.cellPadding(), 2);
        checkScaledValue(theme, "row-layout.tree-lead", row.treeLead(), 2);
        checkScaledValue(theme, "row-layout.tree-slot-width", row.treeSlotWidth(), 2);
        checkScaledValue(theme, "row-layout.tree-indent", row.treeIndent(), 2);
        checkScaledValue(theme, "row-layout.icon-gap", row.iconGap(), 2);
        int headerMargin = row.headerMargin();
        checkScaledValue(theme, "row-layout.header-margin", headerMargin, 2);
        Integer headerPlaceholder = theme.get(ThemeTokens.virtualTableHeaderHeight);
        // A zero table header height falls back to the row height.
        Integer effectiveHeaderHeight = headerPlaceholder == 0 ? rowHeight : headerPlaceholder;
        int scaledHeaderMargin = ThemeMetrics.scaledExtent(theme, headerMargin);
        // Integer division rounds the half down: an effective header height of 25 allows a scaled
        // margin of at most 12.
        if (m.hasBevel() && scaledHeaderMargin > effectiveHeaderHeight / 2) {
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, "row-layout.header-margin", "half the table header height");
        }
        checkScaledValue(theme, "row-layout.header-arrow", row.headerArrow(), 2);
        checkScaledValue(theme, "row-layout.header-spacing", row.headerSpacing(), 2);
        checkScaledValue(theme, "row-layout.header-edge-inset", row.headerEdgeInset(), 2);
        int lineThickness = row.lineThickness();
        checkScaledValue(theme, "row-layout.line-thickness", lineThickness, 2);
        int scaledLineThickness = ThemeMetrics.scaledExtent(theme, lineThickness);
        // The line may not be thicker than the smaller of the row height and the effective header
        // height; for example, min(20, 24) = 20.
        int smallestRowPart = Math.min(rowHeight, effectiveHeaderHeight);
        if (m.hasBevel() && scaledLineThickness > smallestRowPart) {
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, "row-layout.line-thickness", "the row and table header height");
        }
    }

    /**
     * Names and values are parallel arrays matched by index, so a new field must go into both at
     * the same position; the error key is the group prefix plus the name.
     */
    private static void validateOptionLayout(Theme theme) {
        OptionLayout layout = theme.get(ThemeTokens.optionLayout);
        String[] names = {
            "side-margin",
            "end-margin",
            "text-inset",
            "text-top",
            "text-bottom",
            "minimum-height",
            "line-slot",
            "corner-radius",
            "edge-thickness",
            "mark-width",
            "mark-height",
            "mark-radius",
            "mark-gap"
        };
        int[] values = {
            layout.sideMargin(),
            layout.endMargin(),
            layout.textInset(),
            layout.textTop(),
            layout.textBottom(),
            layout.minimumHeight(),
            layout.lineSlot(),
            layout.cornerRadius(),
            layout.edgeThickness(),
            layout.markWidth(),
            layout.markHeight(),
            layout.markRadius(),
            layout.markGap()
        };
        for (int index = 0; index < names.length; index++) {
            checkScaledValue(theme, "option-layout." + names[index], values[index], 16);
        }
    }

    /**
     * Uses the same parallel-array pattern as the option layout, for twelve search-icon fields.
     */
    private static void validateSearchIconLayout(Theme theme) {
        SearchIconLayout layout = theme.get(ThemeTokens.searchIconLayout);
        String[] names = {
            "icon-side",
            "icon-spacing",
            "widget-width",
            "icon-margin",
            "delete-width",
            "delete-margin",
            "query-width",
            "query-height",
            "query-leading-margin",
            "query-inner-horizontal-margin",
            "query-inner-vertical-margin",
            "right-margin"
        };
        int[] values = {
            layout.iconSide(),
            layout.iconSpacing(),
            layout.widgetWidth(),
            layout.iconMargin(),
            layout.deleteWidth(),
            layout.deleteMargin(),
            layout.queryWidth(),
            layout.queryHeight(),
            layout.queryLeadingMargin(),
            layout.queryInnerHorizontalMargin(),
            layout.queryInnerVerticalMargin(),
            layout.rightMargin()
        };
        for (int index = 0; index < names.length; index++) {
            checkScaledValue(theme, "search-icon-layout." + names[index], values[index], 16);
        }
    }

    /**
     * Rejects a negative value, then rejects a value whose zoom-scaled size exceeds
     * Integer.MAX_VALUE divided by maximumMultiplier; a multiplier of 2 gives a ceiling of
     * 1073741823, and 16 gives 134217727.
     */
    private static void checkScaledValue(Theme theme, String role, int value, int maximumMultiplier) {
        if (value < 0) {
            throw ConfigErrors.create(ThemeProblemKind.NONNEGATIVE_VALUE, role);
        }
        int zoomPercent = ThemeMetrics.zoomPercent(theme);
        // value scaled by the zoom percentage, rounded to the nearest unit
        long scaledValue = ((long) value * zoomPercent + 50L) / 100L;
        int maximum = Integer.MAX_VALUE / maximumMultiplier;
        if (scaledValue > maximum) {
            // The message names the ceiling and the zoom, for example "1073741823 at 150% zoom".
            throw ConfigErrors.create(ThemeProblemKind.MAXIMUM_VALUE, role, maximum + " at " + zoomPercent + "% zoom");
        }
    }
}
