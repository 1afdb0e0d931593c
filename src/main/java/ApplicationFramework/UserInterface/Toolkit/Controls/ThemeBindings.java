/*
 * Builds, once at class load, a fixed list of per-key theme rules and a fixed list of cross-key
 * checks, then runs both against a Theme on request. Each theme key is wrapped into a
 * KeyedValidator by one of three helpers, or directly in one case, and each list is frozen with
 * List.copyOf. applyTheme passes the same theme to every per-key rule in registration order, then
 * to every ThemeValidator. Both lists are private, static and unmodifiable, so every caller gets
 * the same checks in the same order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; everything lives in two static final lists built during class
 * initialization. Being final and package-private, it is reached only through applyTheme, and only
 * from classes in this package.
 */
final class ThemeBindings {
    /**
     * Built before listeners because static field initializers run in textual order. An exception
     * thrown by createBindings would fail class initialization, which surfaces as
     * ExceptionInInitializerError on first use.
     */
    private static final List<KeyedValidator<?>> bindings = createBindings();
    /**
     * Cross-key checks are kept apart from the per-key rules so that applyTheme can run them only
     * after every single-key rule has seen the theme.
     */
    private static final List<ThemeValidator> listeners = createListeners();

    /**
     * Private so the class cannot be instantiated; it only holds the static lists and methods.
     */
    private ThemeBindings() {
    }

    /**
     * Nothing here reads or changes the theme; any effect comes from the validate implementations.
     * The method returns nothing, so a rule can report a problem only through its own side effects
     * or by throwing. A throw ends the loop, so no later rule sees that theme.
     */
    static void applyTheme(Theme theme) {
        // Per-key pass, in the exact order the keys were added in createBindings: the value keys
        // first, then the integer keys.
        for (KeyedValidator<?> binding : bindings) {
            binding.validate(theme);
        }
        // Runs second, so each slider key has already been through its own PositiveIntegerRule
        // before it is compared with another key. For example, horizontalSliderThumbDiameter and
        // horizontalSliderHeight are each validated alone in the first loop before their pair
        // reaches an OrderValidator here.
        for (ThemeValidator validator : listeners) {
            validator.validate(theme);
        }
    }

    /**
     * Calls one helper per theme key; the helper decides which rule type wraps the key, and the
     * order of the calls becomes the order in which applyTheme runs the rules. A key with no line
     * here gets no per-key rule, so a new token is covered only once it is registered in this
     * method.
     */
    private static List<KeyedValidator<?>> createBindings() {
        // Mutable scratch list, filled by the helpers and then copied; it never leaves this
        // method.
        final List<KeyedValidator<?>> result = new ArrayList<>();

        // Every key in this block goes through addValueBinding, which accepts a ThemeKey of any
        // value type and wraps it in a NoOpRule of that same type.
        addValueBinding(result, ThemeTokens.motion);
        addValueBinding(result, ThemeTokens.atmosphere);
        addValueBinding(result, ThemeTokens.materialFamily);
        addValueBinding(result, ThemeTokens.background);
        addValueBinding(result, ThemeTokens.surface);
        addValueBinding(result, ThemeTokens.alternateRowSurface);
        addValueBinding(result, ThemeTokens.wellSurface);
        addValueBinding(result, ThemeTokens.accent);
        addValueBinding(result, ThemeTokens.brand);
        addValueBinding(result, ThemeTokens.information);
        addValueBinding(result, ThemeTokens.success);
        addValueBinding(result, ThemeTokens.warning);
        addValueBinding(result, ThemeTokens.error);
        addValueBinding(result, ThemeTokens.informationText);
        addValueBinding(result, ThemeTokens.successText);
        addValueBinding(result, ThemeTokens.warningText);
        addValueBinding(result, ThemeTokens.errorText);
        addValueBinding(result, ThemeTokens.heapLow);
        addValueBinding(result, ThemeTokens.heapMiddle);
        addValueBinding(result, ThemeTokens.heapHigh);
        addValueBinding(result, ThemeTokens.text);
        addValueBinding(result, ThemeTokens.muted);
        addValueBinding(result, ThemeTokens.disabledForeground);
        addValueBinding(result, ThemeTokens.disabledSurface);
        addValueBinding(result, ThemeTokens.busyForeground);
        addValueBinding(result, ThemeTokens.busySurface);
        addValueBinding(result, ThemeTokens.border);
        addValueBinding(result, ThemeTokens.checkedToggleDisabledWash);
        addValueBinding(result, ThemeTokens.checkedToggleDisabledInk);
        addValueBinding(result, ThemeTokens.colourWellRing);
        addValueBinding(result, ThemeTokens.colourWellEdgeWash);
        addValueBinding(result, ThemeTokens.progressRingTrack);
        addValueBinding(result, ThemeTokens.progressRingEdgeWash);
        addValueBinding(result, ThemeTokens.progressRingReading);
        addValueBinding(result, ThemeTokens.pressedGlassGround);
        addValueBinding(result, ThemeTokens.pressedGlassRim);
        addValueBinding(result, ThemeTokens.pressedGlassHighlight);
        addValueBinding(result, ThemeTokens.sliderGlassTrack);
        addValueBinding(result, ThemeTokens.sliderGlassRunWash);
        addValueBinding(result, ThemeTokens.sliderPressedRunWash);
        addValueBinding(result, ThemeTokens.fieldSurface);
        addValueBinding(result, ThemeTokens.selection);
        addValueBinding(result, ThemeTokens.selectionForeground);
        addValueBinding(result, ThemeTokens.accentForeground);
        addValueBinding(result, ThemeTokens.focus);
        addValueBinding(result, ThemeTokens.focusForeground);
        addValueBinding(result, ThemeTokens.caret);
        addValueBinding(result, ThemeTokens.validationError);
        addValueBinding(result, ThemeTokens.popupSurface);
        addValueBinding(result, ThemeTokens.popupBorder);
        addValueBinding(result, ThemeTokens.shelfAppearance);
        addValueBinding(result, ThemeTokens.selectionOverlayAppearance);
        addValueBinding(result, ThemeTokens.scrollRailAppearance);
        addValueBinding(result, ThemeTokens.gradientSheenAppearance);
        addValueBinding(result, ThemeTokens.checkIndicatorAppearance);
        addValueBinding(result, ThemeTokens.radioIndicatorAppearance);
        addValueBinding(result, ThemeTokens.gradientCardSurfaceAppearance);
        addValueBinding(result, ThemeTokens.gradientCardAppearance);
        addValueBinding(result, ThemeTokens.progressIndicatorAppearance);
        addValueBinding(result, ThemeTokens.progressFillAppearance);
        addValueBinding(result, ThemeTokens.horizontalSliderAppearance);
        addValueBinding(result, ThemeTokens.rowBandAppearance);
        addValueBinding(result, ThemeTokens.menuHoverWashAppearance);
        addValueBinding(result, ThemeTokens.reliefAppearance);
        addValueBinding(result, ThemeTokens.auroraAppearance);
        addValueBinding(result, ThemeTokens.breezeAppearance);
        addValueBinding(result, ThemeTokens.toneWash);
        addValueBinding(result, ThemeTokens.controlFillAppearance);
        addValueBinding(result, ThemeTokens.accentFillAppearance);
        addValueBinding(result, ThemeTokens.accentShadeAppearance);
        addValueBinding(result, ThemeTokens.controlStrokeAppearance);
        addValueBinding(result, ThemeTokens.elevationEdgeAppearance);
        addValueBinding(result, ThemeTokens.focusRingAppearance);
        addValueBinding(result, ThemeTokens.layeredSurfaceAppearance);
        addValueBinding(result, ThemeTokens.statusFillAppearance);
        addValueBinding(result, ThemeTokens.buttonFaceAppearance);
        addValueBinding(result, ThemeTokens.primaryButtonFaceAppearance);
        addValueBinding(result, ThemeTokens.toggleFaceAppearance);
        addValueBinding(result, ThemeTokens.checkedToggleFaceAppearance);
        addValueBinding(result, ThemeTokens.flatButtonFaceAppearance);
        addValueBinding(result, ThemeTokens.checkedFlatButtonFaceAppearance);
        addValueBinding(result, ThemeTokens.checkBoxFaceAppearance);
        addValueBinding(result, ThemeTokens.checkedCheckBoxFaceAppearance);
        addValueBinding(result, ThemeTokens.radioButtonFaceAppearance);
        addValueBinding(result, ThemeTokens.selectedRadioButtonFaceAppearance);
        addValueBinding(result, ThemeTokens.choiceLayout);
        addValueBinding(result, ThemeTokens.tooltipAppearance);
        addValueBinding(result, ThemeTokens.popupAppearance);
        addValueBinding(result, ThemeTokens.sliderFaceAppearance);
        addValueBinding(result, ThemeTokens.sliderLayout);
        addValueBinding(result, ThemeTokens.progressFaceAppearance);
        addValueBinding(result, ThemeTokens.scrollRailFaceAppearance);
        addValueBinding(result, ThemeTokens.tabFaceAppearance);
        addValueBinding(result, ThemeTokens.pillFaceAppearance);
        addValueBinding(result, ThemeTokens.tabLayout);
        addValueBinding(result, ThemeTokens.tabPartsLayout);
        addValueBinding(result, ThemeTokens.tabVariantsLayout);
        addValueBinding(result, ThemeTokens.rowFaceAppearance);
        addValueBinding(result, ThemeTokens.treeRowFaceAppearance);
        addValueBinding(result, ThemeTokens.rowViewAppearance);
        addValueBinding(result, ThemeTokens.rowLayout);
        addValueBinding(result, ThemeTokens.tableHeaderAppearance);
        addValueBinding(result, ThemeTokens.menuRowFaceAppearance);
        addValueBinding(result, ThemeTokens.menuTitleFaceAppearance);
        addValueBinding(result, ThemeTokens.menuLayout);
        addValueBinding(result, ThemeTokens.fieldFaceAppearance);
        addValueBinding(result, ThemeTokens.fieldLayout);
        addValueBinding(result, ThemeTokens.selectorFaceAppearance);
        addValueBinding(result, ThemeTokens.selectorLayout);
        addValueBinding(result, ThemeTokens.spinButtonFaceAppearance);
        addValueBinding(result, ThemeTokens.stepperLayout);
        addValueBinding(result, ThemeTokens.optionFaceAppearance);
        addValueBinding(result, ThemeTokens.optionLayout);
        addValueBinding(result, ThemeTokens.searchIconAppearance);
        addValueBinding(result, ThemeTokens.searchIconLayout);
        addValueBinding(result, ThemeTokens.fieldErrorAppearance);
        addValueBinding(result, ThemeTokens.textViewAppearance);
        addValueBinding(result, ThemeTokens.calendarLayout);
        addValueBinding(result, ThemeTokens.colourPickerAppearance);
        addValueBinding(result, ThemeTokens.breezeCalendarLayout);
        addValueBinding(result, ThemeTokens.windowsPickerAppearance);
        addValueBinding(result, ThemeTokens.tooltipFont);
        addValueBinding(result, ThemeTokens.choiceLabel);
        addValueBinding(result, ThemeTokens.disabledChoiceLabel);
        addValueBinding(result, ThemeTokens.motionEasing);
        addValueBinding(result, ThemeTokens.menuLeavingFade);
        addValueBinding(result, ThemeTokens.tooltipLeavingFade);
        addValueBinding(result, ThemeTokens.bodyFont);
        addValueBinding(result, ThemeTokens.bodyBoldFont);
        addValueBinding(result, ThemeTokens.captionFont);
        addValueBinding(result, ThemeTokens.titleFont);
        addValueBinding(result, ThemeTokens.tabFont);
        addValueBinding(result, ThemeTokens.badgeFont);
        addValueBinding(result, ThemeTokens.virtualTableHeaderFont);
        addValueBinding(result, ThemeTokens.virtualTableBodyFont);
        addValueBinding(result, ThemeTokens.monospaceFont);
        addValueBinding(result, ThemeTokens.displayFont);
        addValueBinding(result, ThemeTokens.headingFont);
        addValueBinding(result, ThemeTokens.detailFont);
        // Last value key. Every key after this goes through one of the two Integer helpers, apart
        // from mixedMarkCount.
        addValueBinding(result, ThemeTokens.textComposition);

        // From here, each ThemeKey<Integer> goes either to addIntBinding, which appends a
        // NonNegativeIntegerRule, or to addClampedIntBinding, which appends a PositiveIntegerRule.
        // The helper chosen is the only difference between these entries.
        addIntBinding(result, ThemeTokens.spacing);
        addIntBinding(result, ThemeTokens.windowMargin);
        addIntBinding(result, ThemeTokens.sectionGap);
        addIntBinding(result, ThemeTokens.cardInset);
        addIntBinding(result, ThemeTokens.rowGap);
        addIntBinding(result, ThemeTokens.buttonRowGap);
        addIntBinding(result, ThemeTokens.rowInset);
        addIntBinding(result, ThemeTokens.contentGap);
        addIntBinding(result, ThemeTokens.headingGap);
        addIntBinding(result, ThemeTokens.panelInset);
        // messageLineWidth is the first key in this run sent to addClampedIntBinding, so it gets a
        // PositiveIntegerRule, while neighbours such as panelInset and buttonVerticalPadding get a
        // NonNegativeIntegerRule.
        addClampedIntBinding(result, ThemeTokens.messageLineWidth);
        addIntBinding(result, ThemeTokens.buttonVerticalPadding);
        addIntBinding(result, ThemeTokens.buttonHorizontalPadding);
        addIntBinding(result, ThemeTokens.buttonCornerRadius);
        addIntBinding(result, ThemeTokens.buttonFaceInset);
        addIntBinding(result, ThemeTokens.choiceIndicatorSize);
        addIntBinding(result, ThemeTokens.choiceIndicatorPadding);
        addIntBinding(result, ThemeTokens.choiceFrameInset);
        addIntBinding(result, ThemeTokens.choiceCornerRadius);
        addIntBinding(result, ThemeTokens.choiceEdgeThickness);
        addIntBinding(result, ThemeTokens.choiceLabelGap);
        addIntBinding(result, ThemeTokens.choiceEndPadding);
        addIntBinding(result, ThemeTokens.choiceMinimumWidth);
        addIntBinding(result, ThemeTokens.choiceMinimumHeight);
        addIntBinding(result, ThemeTokens.choiceLabelMargin);
        addIntBinding(result, ThemeTokens.checkBoxLabelTop);
        addIntBinding(result, ThemeTokens.radioButtonLabelTop);
        // mixedMarkCount is the only key added directly rather than through a helper. It is
        // wrapped in a MaxIntValidator built from the key and 64, and nowhere in this method does
        // it receive a NonNegativeIntegerRule or a PositiveIntegerRule.
        result.add(new MaxIntValidator(ThemeTokens.mixedMarkCount, 64));
        // The three mixedMark size keys around the count go back to the plain addIntBinding path.
        addIntBinding(result, ThemeTokens.mixedMarkWidth);
        addIntBinding(result, ThemeTokens.mixedMarkHeight);
        addIntBinding(result, ThemeTokens.mixedMarkStep);
        addIntBinding(result, ThemeTokens.choiceFocusRadius);
        addIntBinding(result, ThemeTokens.choiceFocusGrowth);
        addIntBinding(result, ThemeTokens.choiceFocusMargin);
        addIntBinding(result, ThemeTokens.tooltipCornerRadius);
        addIntBinding(result, ThemeTokens.popupSurfaceCornerRadius);
        addIntBinding(result, ThemeTokens.sliderEdgeThickness);
        addIntBinding(result, ThemeTokens.sliderFocusMargin);
        addIntBinding(result, ThemeTokens.sliderThumbInset);
        addIntBinding(result, ThemeTokens.sliderShadowBlur);
        addIntBinding(result, ThemeTokens.sliderShadowOffset);
        addIntBinding(result, ThemeTokens.progressTrackThickness);
        addIntBinding(result, ThemeTokens.progressEdgeThickness);
        addClampedIntBinding(result, ThemeTokens.scrollThumbWidth);
        addClampedIntBinding(result, ThemeTokens.scrollGrownThumbWidth);
        addIntBinding(result, ThemeTokens.scrollThumbMargin);
        addIntBinding(result, ThemeTokens.scrollGrownThumbMargin);
        addIntBinding(result, ThemeTokens.scrollThumbEndInset);
        addIntBinding(result, ThemeTokens.scrollTrackRadius);
        addIntBinding(result, ThemeTokens.scrollEdgeThickness);
        addIntBinding(result, ThemeTokens.scrollArrowPadding);
        addIntBinding(result, ThemeTokens.scrollArrowSize);
        addIntBinding(result, ThemeTokens.scrollPressedArrowSize);
        addIntBinding(result, ThemeTokens.tabHorizontalPadding);
        addIntBinding(result, ThemeTokens.tabVerticalPadding);
        addClampedIntBinding(result, ThemeTokens.tabMinimumHeight);
        addClampedIntBinding(result, ThemeTokens.verticalTabMinimumHeight);
        addIntBinding(result, ThemeTokens.treeItemHorizontalMargin);
        addIntBinding(result, ThemeTokens.treeItemVerticalMargin);
        addIntBinding(result, ThemeTokens.treeItemTopPadding);
        addIntBinding(result, ThemeTokens.treeItemBottomPadding);
        addClampedIntBinding(result, ThemeTokens.rowHeight);
        addIntBinding(result, ThemeTokens.cornerRadius);
        addClampedIntBinding(result, ThemeTokens.focusRingWidth);
        addIntBinding(result, ThemeTokens.focusRingInset);
        addIntBinding(result, ThemeTokens.focusRingCornerRadius);
        // The duration uses addIntBinding, while the step count on the next line uses
        // addClampedIntBinding.
        addIntBinding(result, ThemeTokens.focusRingArrivalDuration);
        addClampedIntBinding(result, ThemeTokens.focusRingArrivalSteps);
        addIntBinding(result, ThemeTokens.focusRingArrivalOutset);
        addClampedIntBinding(result, ThemeTokens.textFieldPreferredWidth);
        addIntBinding(result, ThemeTokens.fieldHorizontalPadding);
        addClampedIntBinding(result, ThemeTokens.fixedChoiceSelectorPreferredWidth);
        addIntBinding(result, ThemeTokens.fixedChoiceSelectorOptionPadding);
        addClampedIntBinding(result, ThemeTokens.dateSelectorPreferredWidth);
        addClampedIntBinding(result, ThemeTokens.datePickerCellExtent);
        addIntBinding(result, ThemeTokens.menuBarPadding);
        addIntBinding(result, ThemeTokens.menuBarMenuPadding);
        addIntBinding(result, ThemeTokens.menuCommandItemPadding);
        addIntBinding(result, ThemeTokens.menuCommandItemVerticalPadding);
        addIntBinding(result, ThemeTokens.popupRowGap);
        addIntBinding(result, ThemeTokens.menuDelay);
        addClampedIntBinding(result, ThemeTokens.menuSeparatorThickness);
        addIntBinding(result, ThemeTokens.toolbarPadding);
        addIntBinding(result, ThemeTokens.toolbarCommandItemPadding);
        addIntBinding(result, ThemeTokens.toolbarCommandItemHeight);
        addIntBinding(result, ThemeTokens.toolbarItemSpacing);
        addClampedIntBinding(result, ThemeTokens.toolbarSeparatorThickness);
        addClampedIntBinding(result, ThemeTokens.separatorThickness);
        addClampedIntBinding(result, ThemeTokens.progressIndicatorPreferredWidth);
        addClampedIntBinding(result, ThemeTokens.progressIndicatorHeight);
        // All four of these horizontal slider sizes use addClampedIntBinding. The same four keys
        // are the operands of the OrderValidator entries in createListeners, so they always pass
        // through their per-key rule first.
        addClampedIntBinding(result, ThemeTokens.horizontalSliderPreferredWidth);
        addClampedIntBinding(result, ThemeTokens.horizontalSliderHeight);
        addClampedIntBinding(result, ThemeTokens.horizontalSliderRailThickness);
        addClampedIntBinding(result, ThemeTokens.horizontalSliderThumbDiameter);
        addIntBinding(result, ThemeTokens.groupBoxPadding);
        addIntBinding(result, ThemeTokens.groupBoxVerticalPadding);
        addIntBinding(result, ThemeTokens.groupBoxTitleGap);
        addClampedIntBinding(result, ThemeTokens.groupBoxBorderThickness);
        addIntBinding(result, ThemeTokens.groupBoxCornerRadius);
        addIntBinding(result, ThemeTokens.hyperlinkHorizontalPadding);
        addIntBinding(result, ThemeTokens.hyperlinkVerticalPadding);
        addIntBinding(result, ThemeTokens.hyperlinkUnderlineGap);
        addClampedIntBinding(result, ThemeTokens.hyperlinkUnderlineThickness);
        addIntBinding(result, ThemeTokens.statusBarHorizontalPadding);
        addIntBinding(result, ThemeTokens.statusBarVerticalPadding);
        addClampedIntBinding(result, ThemeTokens.statusBarDividerThickness);
        addClampedIntBinding(result, ThemeTokens.splitPaneDividerThickness);
        addClampedIntBinding(result, ThemeTokens.virtualListPreferredWidth);
        addClampedIntBinding(result, ThemeTokens.virtualTablePreferredWidth);
        // The three visible row counts use addClampedIntBinding, while the header height after
        // them uses addIntBinding.
        addClampedIntBinding(result, ThemeTokens.virtualListVisibleRowCount);
        addClampedIntBinding(result, ThemeTokens.plainTextVisibleRowCount);
        addClampedIntBinding(result, ThemeTokens.virtualTableVisibleBodyRowCount);
        addIntBinding(result, ThemeTokens.virtualTableHeaderHeight);
        addClampedIntBinding(result, ThemeTokens.scrollRailThickness);
        addClampedIntBinding(result, ThemeTokens.scrollBarMinimumThumbLength);
        addClampedIntBinding(result, ThemeTokens.scrollBarLineDistance);
        addIntBinding(result, ThemeTokens.formFieldSpacing);
        addClampedIntBinding(result, ThemeTokens.tooltipTextWidth);
        addIntBinding(result, ThemeTokens.popupPadding);
        addClampedIntBinding(result, ThemeTokens.popupBorderThickness);
        addIntBinding(result, ThemeTokens.popupCornerRadius);
        addClampedIntBinding(result, ThemeTokens.toggleButtonRailIconExtent);
        addIntBinding(result, ThemeTokens.verticalTabStripMinimumWidthInTabHeights);
        addClampedIntBinding(result, ThemeTokens.colorPickerAreaWidthInRowHeights);
        addClampedIntBinding(result, ThemeTokens.colorPickerAreaHeightInRowHeights);
        addClampedIntBinding(result, ThemeTokens.colorPickerCursorDiameter);
        addClampedIntBinding(result, ThemeTokens.virtualLineChartDotRadius);
        addClampedIntBinding(result, ThemeTokens.virtualLineChartCursorDotRadius);
        addClampedIntBinding(result, ThemeTokens.virtualLineChartMarkerMinimumRadius);
        // Last key in the list. It uses addIntBinding, unlike the three chart radius keys above
        // it, which use addClampedIntBinding.
        addIntBinding(result, ThemeTokens.virtualLineChartMarkerRadiusRange);

        // List.copyOf returns an unmodifiable list, so the shared static field cannot be altered
        // after initialization. It would throw NullPointerException on a null element; that cannot
        // occur here because every element is a newly constructed rule.
        return List.copyOf(result);
    }

    /**
     * Builds the cross-key checks in the order applyTheme runs them: three pairwise OrderValidator
     * checks on horizontal slider keys, then one LayoutValidator.
     */
    private static List<ThemeValidator> createListeners() {
        final List<ThemeValidator> result = new ArrayList<>();
        // In each of the three pairs, a thumb or rail key is passed first and a width or height
        // key second. Swapping the arguments would hand OrderValidator the keys in the opposite
        // roles.
        result.add(new OrderValidator(
                ThemeTokens.horizontalSliderThumbDiameter,
                ThemeTokens.horizontalSliderPreferredWidth));
        // Uses the same thumb key as the previous entry, now paired with the slider height instead
        // of its preferred width.
        result.add(new OrderValidator(
                ThemeTokens.horizontalSliderThumbDiameter,
                ThemeTokens.horizontalSliderHeight));
        // Rail thickness is paired only with height; no entry pairs it with preferred width.
        result.add(new OrderValidator(
                ThemeTokens.horizontalSliderRailThickness,
                ThemeTokens.horizontalSliderHeight));
        // Takes no keys and is added last, so on every applyTheme call it runs after the three
        // slider pair checks.
        result.add(new LayoutValidator());
        // Frozen like the binding list, so the shared static field keeps the same checks in the
        // same order for every call.
        return List.copyOf(result);
    }

    /**
     * The type parameter ties the NoOpRule to the key's value type. The wildcard element type lets
     * rules for keys of different value types share one list, and the diamond infers NoOpRule<T>
     * from the key.
     */
    private static <T> void addValueBinding(List<KeyedValidator<?>> bindings, ThemeKey<T> key) {
        bindings.add(new NoOpRule<>(key));
    }

    /**
     * Takes a ThemeKey<Integer>, so a key of any other value type fails to compile here. Each call
     * appends one PositiveIntegerRule for the key.
     */
    private static void addClampedIntBinding(List<KeyedValidator<?>> bindings, ThemeKey<Integer> key) {
        bindings.add(new PositiveIntegerRule(key));
    }

    /**
     * Has the same Integer-only signature as addClampedIntBinding but appends a
     * NonNegativeIntegerRule. Moving a key between the two helpers is how its per-key rule is
     * changed.
     */
    private static void addIntBinding(List<KeyedValidator<?>> bindings, ThemeKey<Integer> key) {
        bindings.add(new NonNegativeIntegerRule(key));
    }
}
