/*
 * Builds a fixed table of theme-token properties once and serves it as ordered lists and lookup
 * maps; each property pairs a configuration name with a baseline ThemeKey and comes from a
 * ConfigProperty factory. Class initialisation runs the static field initialisers in declaration
 * order: the font map comes first, then the token list, which folds the fonts in, then the name
 * index, the key index and the option-spec bindings derived from that list. Both indexes reject a
 * repeated name or key with IllegalStateException, which aborts class initialisation, so a table
 * with repeats never becomes usable. Every collection handed out is unmodifiable. Apart from
 * getFontNames, which copies on each call, the accessors return the same instances to every
 * caller.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the complete theme-token table.
 */
final class ThemeTokenRegistry {

        /** The unique fonts keyed by theme token. */
        private static final Map<ThemeKey<Font2>, FontPropertySchema> fonts = buildFonts();

        /** The ordered literal and structured theme-token properties. */
        private static final List<ConfigProperty<?>> tokens = buildTokens();

        /** The cached theme tokens indexed by stable name. */
        private static final Map<String, ConfigProperty<?>> tokensByName = indexByName(tokens);

        /** The cached theme tokens indexed by baseline key. */
        private static final Map<ThemeKey<?>, ConfigProperty<?>> tokensByKey = indexByKey(tokens);

        /** The ordered value-token bindings in token order. */
        private static final List<ConfigOptionSpec> bindings = buildBindings(tokens);

        /** Prevents instantiation of the token registry. */
        private ThemeTokenRegistry() {
        }

        /** Answers the ordered theme-token properties. @return the ordered property list */
        static List<ConfigProperty<?>> getTokens() {
                // Returns the one list built by buildTokens, not a copy. It is a List.copyOf
                // result, so a caller that tries to add, remove or reorder entries gets
                // UnsupportedOperationException instead of altering the table every other caller
                // sees. Its order is the order of the add calls in buildTokens: colours, integers,
                // fonts, then motion, tone-wash and the structured appearance tokens.
                return tokens;
        }

        /** Answers the ordered value-token bindings. @return the binding list */
        static List<ConfigOptionSpec> getBindings() {
                // Returns the shared, unmodifiable list assembled by buildBindings during class
                // initialisation. It is derived from the token list, so any reordering of
                // buildTokens changes the order of these specs as well.
                return bindings;
        }

        /** Answers the configuration names of the font tokens. @return the font token names */
        static List<String> getFontNames() {
                // Builds a fresh list on every call rather than caching one, so each caller gets
                // its own snapshot at the cost of one pass over the font map per call.
                List<String> names = new ArrayList<>();
                // Iterates the values of the LinkedHashMap wrapped by buildFonts, so names come
                // back in the order of the addFont calls: body-font first, tooltip-font last.
                for (FontPropertySchema font : fonts.values())
                        names.add(font.getName());
                // List.copyOf makes the returned list unmodifiable and would throw
                // NullPointerException on a null name.
                return List.copyOf(names);
        }

        /** Builds the edit bindings of the ordered tokens. @param allTokens the ordered token list @return the bindings */
        private static List<ConfigOptionSpec> buildBindings(final List<ConfigProperty<?>> allTokens) {
                // Starts empty. It is the single accumulator that every token's addSpecs writes
                // into.
                List<ConfigOptionSpec> result = new ArrayList<>();
                // Hands the same list to each token in table order. Because all tokens write into
                // one list in that sequence, the order of the resulting specs is tied to the order
                // of buildTokens. How many specs a token contributes is decided by its addSpecs,
                // not here.
                for (ConfigProperty<?> token : allTokens)
                        token.addSpecs(result);
                // Freezes the accumulator with List.copyOf so the bindings field cannot change
                // after class initialisation. A null spec left in the list would make this throw
                // NullPointerException and fail the static initialiser.
                return List.copyOf(result);
        }

        /** Finds one theme-token property by stable configuration name. @param name the configuration name @return the property */
        static ConfigProperty<?> findTokenByName(final String name) {
                // Looks the name up in the immutable map built by indexByName. An unknown name
                // yields null, so callers must check the result. A null argument throws
                // NullPointerException, because maps from Map.copyOf reject null in get. For
                // example, findTokenByName("accent") returns the property that addToken built for
                // ThemeTokens.accent, while findTokenByName("Accent") returns null, since matching
                // uses String.equals.
                return tokensByName.get(name);
        }

        /** Finds one theme-token property by baseline key. @param key the baseline key @return the property */
        static ConfigProperty<?> findTokenByKey(final ThemeKey<?> key) {
                // Performs the same lookup keyed by ThemeKey, matched through its equals and
                // hashCode, and covers every token kind. For a font key it returns the very
                // FontPropertySchema object that findFont returns, because buildTokens adds the
                // map's values themselves. A null key throws NullPointerException and an unknown
                // key gives null.
                return tokensByKey.get(key);
        }

        /** Finds one font binding. @param key the font token @return the binding */
        static FontPropertySchema findFont(final ThemeKey<Font2> key) {
                // Reads the unmodifiable LinkedHashMap view from buildFonts, which holds only the
                // font tokens. Unlike the two indexes above, this map accepts a null key and
                // returns null for it, as it does for any key never passed to addFont.
                return fonts.get(key);
        }

        /** Builds the complete ordered token table. @return the ordered tokens */
        private static List<ConfigProperty<?>> buildTokens() {
                // Collects into a mutable list first. Each helper below appends exactly one
                // property, so the position of a line in this method is the position of its token
                // in getTokens, and it also shapes the order of getBindings.
                List<ConfigProperty<?>> list = new ArrayList<>();
                // Colour tokens: every line pairs a configuration name with a ThemeKey typed to
                // ArgbColor, and addToken routes the pair through ConfigProperty.createRender. The
                // string is the name findTokenByName matches and the one reported by indexByName,
                // so renaming a token changes the name callers must pass. It must stay unique
                // across the whole table, fonts and structured tokens included.
                addToken(list, "background", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.background);
                addToken(list, "surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.surface);
                addToken(list, "alternate-row-surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.alternateRowSurface);
                addToken(list, "well-surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.wellSurface);
                addToken(list, "accent", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accent);
                addToken(list, "brand", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.brand);
                addToken(list, "information", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.information);
                addToken(list, "success", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.success);
                addToken(list, "warning", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.warning);
                addToken(list, "error", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.error);
                addToken(list, "information-text", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.informationText);
                addToken(list, "success-text", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.successText);
                addToken(list, "warning-text", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.warningText);
                addToken(list, "error-text", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.errorText);
                // Name and key are written independently on each line, and nothing here checks
                // that they correspond. The only checks applied are that no name and no key
                // repeats, which indexByName and indexByKey verify once the table is built.
                addToken(list, "heap-low", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.heapLow);
                addToken(list, "heap-middle", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.heapMiddle);
                addToken(list, "heap-high", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.heapHigh);
                addToken(list, "accent-foreground", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accentForeground);
                addToken(list, "text", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.text);
                addToken(list, "muted", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.muted);
                addToken(list, "disabled-foreground", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledForeground);
                addToken(list, "choice-label", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceLabel);
                addToken(list, "disabled-choice-label", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledChoiceLabel);
                addToken(list, "disabled-surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledSurface);
                addToken(list, "busy-foreground", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.busyForeground);
                addToken(list, "busy-surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.busySurface);
                addToken(list, "border", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.border);
                addToken(list, "checked-toggle-disabled-wash", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkedToggleDisabledWash);
                addToken(list, "checked-toggle-disabled-ink", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkedToggleDisabledInk);
                addToken(list, "colour-well-ring", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.colourWellRing);
                addToken(list, "colour-well-edge-wash", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.colourWellEdgeWash);
                addToken(list, "progress-ring-track", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressRingTrack);
                addToken(list, "progress-ring-edge-wash", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressRingEdgeWash);
                addToken(list, "progress-ring-reading", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressRingReading);
                addToken(list, "pressed-glass-ground", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.pressedGlassGround);
                addToken(list, "pressed-glass-rim", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.pressedGlassRim);
                addToken(list, "pressed-glass-highlight", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.pressedGlassHighlight);
                addToken(list, "slider-glass-track", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderGlassTrack);
                addToken(list, "slider-glass-run-wash", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderGlassRunWash);
                addToken(list, "slider-pressed-run-wash", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderPressedRunWash);
                addToken(list, "field-surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.fieldSurface);
                addToken(list, "selection", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.selection);
                addToken(list, "selection-foreground", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.selectionForeground);
                addToken(list, "focus", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focus);
                addToken(list, "focus-foreground", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusForeground);
                addToken(list, "caret", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.caret);
                addToken(list, "validation-error", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.validationError);
                addToken(list, "popup-surface", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupSurface);
                addToken(list, "popup-border", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupBorder);
                // Integer metric tokens begin here. The last argument is the minimum forwarded to
                // the factory. Many use 0, while tokens such as message-line-width pass 1.
                // Choosing addIntToken or addScaledToken only decides which ConfigProperty factory
                // builds the property. Both take a ThemeKey typed to Integer, so a key of any
                // other type fails to compile.
                addIntToken(list, "spacing", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.spacing, 0);
                addIntToken(list, "window-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.windowMargin, 0);
                addIntToken(list, "section-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sectionGap, 0);
                addIntToken(list, "card-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.cardInset, 0);
                addIntToken(list, "row-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.rowGap, 0);
                addIntToken(list, "button-row-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.buttonRowGap, 0);
                addIntToken(list, "row-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.rowInset, 0);
                addIntToken(list, "content-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.contentGap, 0);
                addIntToken(list, "heading-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.headingGap, 0);
                addIntToken(list, "panel-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.panelInset, 0);
                // This is the first token with a minimum of 1 rather than 0. The value is only
                // passed on to createInt, so what happens to a value below it is decided inside
                // ConfigProperty.
                addIntToken(list, "message-line-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.messageLineWidth, 1);
                // This is the first token built through addScaledToken, which calls createIntAlt
                // instead of createInt. The integer block mixes the two factories freely, so each
                // line's helper has to be kept when lines are moved or copied.
                addScaledToken(list, "button-vertical-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.buttonVerticalPadding, 0);
                addScaledToken(list, "button-horizontal-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.buttonHorizontalPadding, 0);
                addIntToken(list, "button-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.buttonCornerRadius, 0);
                addIntToken(list, "button-face-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.buttonFaceInset, 0);
                addIntToken(list, "choice-indicator-size", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceIndicatorSize, 0);
                addIntToken(list, "choice-indicator-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceIndicatorPadding, 0);
                addIntToken(list, "choice-frame-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceFrameInset, 0);
                addIntToken(list, "choice-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceCornerRadius, 0);
                addIntToken(list, "choice-edge-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceEdgeThickness, 0);
                addIntToken(list, "choice-label-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceLabelGap, 0);
                addIntToken(list, "choice-end-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceEndPadding, 0);
                addIntToken(list, "choice-minimum-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceMinimumWidth, 0);
                addIntToken(list, "choice-minimum-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceMinimumHeight, 0);
                addIntToken(list, "choice-label-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceLabelMargin, 0);
                addIntToken(list, "check-box-label-top", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkBoxLabelTop, 0);
                addIntToken(list, "radio-button-label-top", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.radioButtonLabelTop, 0);
                addScaledToken(list, "mixed-mark-count", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.mixedMarkCount, 0);
                addIntToken(list, "mixed-mark-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.mixedMarkWidth, 0);
                addIntToken(list, "mixed-mark-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.mixedMarkHeight, 0);
                addIntToken(list, "mixed-mark-step", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.mixedMarkStep, 0);
                addIntToken(list, "choice-focus-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceFocusRadius, 0);
                addIntToken(list, "choice-focus-growth", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceFocusGrowth, 0);
                addScaledToken(list, "choice-focus-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceFocusMargin, 0);
                addIntToken(list, "tooltip-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.tooltipCornerRadius, 0);
                addIntToken(list, "popup-surface-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupSurfaceCornerRadius, 0);
                addScaledToken(list, "slider-edge-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderEdgeThickness, 0);
                addScaledToken(list, "slider-focus-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderFocusMargin, 0);
                addIntToken(list, "slider-thumb-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderThumbInset, 0);
                addIntToken(list, "slider-shadow-blur", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderShadowBlur, 0);
                addIntToken(list, "slider-shadow-offset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.sliderShadowOffset, 0);
                addIntToken(list, "progress-track-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressTrackThickness, 0);
                addScaledToken(list, "progress-edge-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressEdgeThickness, 0);
                addScaledToken(list, "scroll-thumb-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollThumbWidth, 1);
                addScaledToken(list, "scroll-grown-thumb-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollGrownThumbWidth, 1);
                addScaledToken(list, "scroll-thumb-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollThumbMargin, 0);
                addScaledToken(list, "scroll-grown-thumb-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollGrownThumbMargin, 0);
                addScaledToken(list, "scroll-thumb-end-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollThumbEndInset, 0);
                addScaledToken(list, "scroll-track-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollTrackRadius, 0);
                addScaledToken(list, "scroll-edge-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollEdgeThickness, 0);
                addScaledToken(list, "scroll-arrow-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollArrowPadding, 0);
                addScaledToken(list, "scroll-arrow-size", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollArrowSize, 0);
                addScaledToken(list, "scroll-pressed-arrow-size", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollPressedArrowSize, 0);
                addScaledToken(list, "tab-horizontal-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.tabHorizontalPadding, 0);
                addScaledToken(list, "tab-vertical-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.tabVerticalPadding, 0);
                addScaledToken(list, "tab-minimum-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.tabMinimumHeight, 1);
                addScaledToken(list, "vertical-tab-minimum-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.verticalTabMinimumHeight, 1);
                addScaledToken(list, "tree-item-horizontal-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.treeItemHorizontalMargin, 0);
                addScaledToken(list, "tree-item-vertical-margin", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.treeItemVerticalMargin, 0);
                addScaledToken(list, "tree-item-top-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.treeItemTopPadding, 0);
                addScaledToken(list, "tree-item-bottom-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.treeItemBottomPadding, 0);
                // row-height goes through createInt with minimum 1, while the next line,
                // corner-radius, goes through createIntAlt with minimum 0. The helper and the
                // minimum are chosen per token, not per group, so neighbouring lines are not a
                // reliable template for a new one.
                addIntToken(list, "row-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.rowHeight, 1);
                addScaledToken(list, "corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.cornerRadius, 0);
                addScaledToken(list, "focus-ring-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusRingWidth, 1);
                addScaledToken(list, "focus-ring-inset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusRingInset, 0);
                addScaledToken(list, "focus-ring-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusRingCornerRadius, 0);
                addScaledToken(list, "focus-ring-arrival-duration", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusRingArrivalDuration, 0);
                addScaledToken(list, "focus-ring-arrival-steps", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusRingArrivalSteps, 1);
                addScaledToken(list, "focus-ring-arrival-outset", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focusRingArrivalOutset, 0);
                addIntToken(list, "text-field-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.textFieldPreferredWidth, 1);
                addIntToken(list, "field-horizontal-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.fieldHorizontalPadding, 0);
                addIntToken(list, "fixed-choice-selector-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.fixedChoiceSelectorPreferredWidth, 1);
                addIntToken(list, "fixed-choice-selector-option-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.fixedChoiceSelectorOptionPadding, 0);
                addIntToken(list, "date-selector-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.dateSelectorPreferredWidth, 1);
                addIntToken(list, "date-picker-cell-extent", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.datePickerCellExtent, 1);
                addIntToken(list, "menu-bar-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.menuBarPadding, 0);
                addIntToken(list, "menu-bar-menu-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.menuBarMenuPadding, 0);
                addIntToken(list, "menu-command-item-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.menuCommandItemPadding, 0);
                addIntToken(list, "menu-command-item-vertical-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.menuCommandItemVerticalPadding, 0);
                addIntToken(list, "popup-row-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupRowGap, 0);
                addScaledToken(list, "menu-delay", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.menuDelay, 0);
                addScaledToken(list, "menu-separator-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.menuSeparatorThickness, 1);
                addIntToken(list, "toolbar-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.toolbarPadding, 0);
                addIntToken(list, "toolbar-command-item-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.toolbarCommandItemPadding, 0);
                addIntToken(list, "toolbar-command-item-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.toolbarCommandItemHeight, 0);
                addIntToken(list, "toolbar-item-spacing", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.toolbarItemSpacing, 0);
                addScaledToken(list, "toolbar-separator-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.toolbarSeparatorThickness, 1);
                addScaledToken(list, "separator-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.separatorThickness, 1);
                addIntToken(list, "progress-indicator-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressIndicatorPreferredWidth, 1);
                addScaledToken(list, "progress-indicator-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressIndicatorHeight, 1);
                addIntToken(list, "horizontal-slider-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.horizontalSliderPreferredWidth, 1);
                addIntToken(list, "horizontal-slider-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.horizontalSliderHeight, 1);
                addIntToken(list, "horizontal-slider-rail-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.horizontalSliderRailThickness, 1);
                addIntToken(list, "horizontal-slider-thumb-diameter", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.horizontalSliderThumbDiameter, 1);
                addScaledToken(list, "group-box-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.groupBoxPadding, 0);
                addScaledToken(list, "group-box-vertical-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.groupBoxVerticalPadding, 0);
                addIntToken(list, "group-box-title-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.groupBoxTitleGap, 0);
                addScaledToken(list, "group-box-border-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.groupBoxBorderThickness, 1);
                addScaledToken(list, "group-box-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.groupBoxCornerRadius, 0);
                addIntToken(list, "hyperlink-horizontal-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.hyperlinkHorizontalPadding, 0);
                addIntToken(list, "hyperlink-vertical-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.hyperlinkVerticalPadding, 0);
                addScaledToken(list, "hyperlink-underline-gap", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.hyperlinkUnderlineGap, 0);
                addScaledToken(list, "hyperlink-underline-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.hyperlinkUnderlineThickness, 1);
                addIntToken(list, "status-bar-horizontal-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.statusBarHorizontalPadding, 0);
                addIntToken(list, "status-bar-vertical-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.statusBarVerticalPadding, 0);
                addScaledToken(list, "status-bar-divider-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.statusBarDividerThickness, 1);
                addScaledToken(list, "split-pane-divider-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.splitPaneDividerThickness, 1);
                addIntToken(list, "virtual-list-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualListPreferredWidth, 1);
                addIntToken(list, "virtual-table-preferred-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualTablePreferredWidth, 1);
                addScaledToken(list, "plain-text-visible-row-count", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.plainTextVisibleRowCount, 1);
                addScaledToken(list, "virtual-list-visible-row-count", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualListVisibleRowCount, 1);
                addScaledToken(list, "virtual-table-visible-body-row-count", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualTableVisibleBodyRowCount, 1);
                addIntToken(list, "virtual-table-header-height", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualTableHeaderHeight, 0);
                addIntToken(list, "scroll-rail-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollRailThickness, 1);
                addIntToken(list, "scroll-bar-minimum-thumb-length", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollBarMinimumThumbLength, 1);
                addIntToken(list, "scroll-bar-line-distance", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.scrollBarLineDistance, 1);
                addIntToken(list, "form-field-spacing", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.formFieldSpacing, 0);
                addIntToken(list, "tooltip-text-width", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.tooltipTextWidth, 1);
                addIntToken(list, "popup-padding", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupPadding, 0);
                addScaledToken(list, "popup-border-thickness", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupBorderThickness, 1);
                addScaledToken(list, "popup-corner-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.popupCornerRadius, 0);
                addScaledToken(list, "toggle-button-rail-icon-extent", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.toggleButtonRailIconExtent, 1);
                addScaledToken(list, "vertical-tab-strip-minimum-width-in-tab-heights", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.verticalTabStripMinimumWidthInTabHeights, 0);
                addScaledToken(list, "color-picker-area-width-in-row-heights", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.colorPickerAreaWidthInRowHeights, 1);
                addScaledToken(list, "color-picker-area-height-in-row-heights", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.colorPickerAreaHeightInRowHeights, 1);
                addScaledToken(list, "color-picker-cursor-diameter", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.colorPickerCursorDiameter, 1);
                addScaledToken(list, "virtual-line-chart-dot-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualLineChartDotRadius, 1);
                addScaledToken(list, "virtual-line-chart-cursor-dot-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualLineChartCursorDotRadius, 1);
                addScaledToken(list, "virtual-line-chart-marker-minimum-radius", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualLineChartMarkerMinimumRadius, 1);
                // This is the last integer token. The font tokens follow, then motion and
                // tone-wash, then the structured tokens, and indexByName and indexByKey check all
                // of them together.
                addScaledToken(list, "virtual-line-chart-marker-radius-range", ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.virtualLineChartMarkerRadiusRange, 0);
                // Appends the FontPropertySchema objects from the fonts map in its insertion
                // order. This relies on the fonts field being declared, and therefore initialised,
                // before tokens, since static initialisers run in textual order. If those
                // declarations were swapped, fonts would still be null here and class
                // initialisation would fail with a NullPointerException wrapped in
                // ExceptionInInitializerError.
                list.addAll(fonts.values());
                // motion is added inline through ConfigProperty.createColor rather than through
                // addToken, so it does not use the createRender call that every token in the
                // colour block goes through.
                list.add(ConfigProperty.createColor("motion", ThemeTokens.motion));
                // tone-wash is the only token built with createPercent. Like motion, it is added
                // inline instead of through a helper.
                list.add(ConfigProperty.createPercent("tone-wash", ThemeTokens.toneWash));
                // Structured tokens: each pairs a ThemeKey with a RecordSchema, and
                // addAppearanceToken hands both to ConfigProperty.create. Most schemas here are
                // fields of SerializerRegistry. One schema instance may serve several keys,
                // because only names and keys are checked for repeats.
                addAppearanceToken(list, "shelf-appearance", ThemeTokens.shelfAppearance, SerializerRegistry.paletteSerializer);
                addAppearanceToken(list, "selection-overlay-appearance", ThemeTokens.selectionOverlayAppearance, SerializerRegistry.surfaceSerializer);
                addAppearanceToken(list, "scroll-rail-appearance", ThemeTokens.scrollRailAppearance, SerializerRegistry.borderSerializer);
                addAppearanceToken(list, "gradient-sheen-appearance", ThemeTokens.gradientSheenAppearance, SerializerRegistry.shadowSerializer);
                addAppearanceToken(list, "radio-indicator-appearance", ThemeTokens.radioIndicatorAppearance, SerializerRegistry.gradientSerializer);
                addAppearanceToken(list, "check-indicator-appearance", ThemeTokens.checkIndicatorAppearance, SerializerRegistry.fontSerializer);
                addAppearanceToken(list, "folder-tab-appearance", ThemeTokens.folderTabAppearance, SerializerRegistry.iconSerializer);
                addAppearanceToken(list, "gradient-card-appearance", ThemeTokens.gradientCardAppearance, SerializerRegistry.spacingSerializer);
                addAppearanceToken(list, "progress-indicator-appearance", ThemeTokens.progressIndicatorAppearance, SerializerRegistry.marginSerializer);
                addAppearanceToken(list, "progress-fill-appearance", ThemeTokens.progressFillAppearance, SerializerRegistry.paddingSerializer);
                addAppearanceToken(list, "horizontal-slider-appearance", ThemeTokens.horizontalSliderAppearance, SerializerRegistry.radiusSerializer);
                addAppearanceToken(list, "row-band-appearance", ThemeTokens.rowBandAppearance, SerializerRegistry.weightSerializer);
                addAppearanceToken(list, "menu-hover-wash-appearance", ThemeTokens.menuHoverWashAppearance, SerializerRegistry.sizeSerializer);
                addAppearanceToken(list, "relief-appearance", ThemeTokens.reliefAppearance, SerializerRegistry.widthSerializer);
                addAppearanceToken(list, "aurora-appearance", ThemeTokens.auroraAppearance, SerializerRegistry.lightestShadeSerializer);
                addAppearanceToken(list, "breeze-appearance", ThemeTokens.breezeAppearance, SerializerRegistry.heightSerializer);
                addAppearanceToken(list, "control-fill-appearance", ThemeTokens.controlFillAppearance, SerializerRegistry.opacitySerializer);
                addAppearanceToken(list, "accent-fill-appearance", ThemeTokens.accentFillAppearance, SerializerRegistry.stateSerializer);
                addAppearanceToken(list, "accent-shade-appearance", ThemeTokens.accentShadeAppearance, SerializerRegistry.shadeSerializer);
                addAppearanceToken(list, "control-stroke-appearance", ThemeTokens.controlStrokeAppearance, SerializerRegistry.toneSerializer);
                addAppearanceToken(list, "elevation-edge-appearance", ThemeTokens.elevationEdgeAppearance, SerializerRegistry.tintSerializer);
                addAppearanceToken(list, "focus-ring-appearance", ThemeTokens.focusRingAppearance, SerializerRegistry.hueSerializer);
                addAppearanceToken(list, "layered-surface-appearance", ThemeTokens.layeredSurfaceAppearance, SerializerRegistry.saturationSerializer);
                addAppearanceToken(list, "status-fill-appearance", ThemeTokens.statusFillAppearance, SerializerRegistry.brightnessSerializer);
                // contrastSerializer serves this token and the next five face tokens. That sharing
                // compiles only because all six keys carry the record type that this schema is
                // declared for.
                addAppearanceToken(list, "button-face-appearance", ThemeTokens.buttonFaceAppearance, SerializerRegistry.contrastSerializer);
                addAppearanceToken(list, "primary-button-face-appearance", ThemeTokens.primaryButtonFaceAppearance, SerializerRegistry.contrastSerializer);
                addAppearanceToken(list, "toggle-face-appearance", ThemeTokens.toggleFaceAppearance, SerializerRegistry.contrastSerializer);
                addAppearanceToken(list, "checked-toggle-face-appearance", ThemeTokens.checkedToggleFaceAppearance, SerializerRegistry.contrastSerializer);
                addAppearanceToken(list, "flat-button-face-appearance", ThemeTokens.flatButtonFaceAppearance, SerializerRegistry.contrastSerializer);
                addAppearanceToken(list, "checked-flat-button-face-appearance", ThemeTokens.checkedFlatButtonFaceAppearance, SerializerRegistry.contrastSerializer);
                // lightingSerializer is likewise shared, by the four check-box and radio-button
                // face tokens on this line and the next three.
                addAppearanceToken(list, "check-box-face-appearance", ThemeTokens.checkBoxFaceAppearance, SerializerRegistry.lightingSerializer);
                addAppearanceToken(list, "checked-check-box-face-appearance", ThemeTokens.checkedCheckBoxFaceAppearance, SerializerRegistry.lightingSerializer);
                addAppearanceToken(list, "radio-button-face-appearance", ThemeTokens.radioButtonFaceAppearance, SerializerRegistry.lightingSerializer);
                addAppearanceToken(list, "selected-radio-button-face-appearance", ThemeTokens.selectedRadioButtonFaceAppearance, SerializerRegistry.lightingSerializer);
                addAppearanceToken(list, "choice-layout", ThemeTokens.choiceLayout, SerializerRegistry.animationSerializer);
                // tooltip-appearance and popup-appearance both use cursorSerializer. The same
                // sharing recurs further down for labelSerializer, themeSerializer and
                // modeSerializer.
                addAppearanceToken(list, "tooltip-appearance", ThemeTokens.tooltipAppearance, SerializerRegistry.cursorSerializer);
                addAppearanceToken(list, "popup-appearance", ThemeTokens.popupAppearance, SerializerRegistry.cursorSerializer);
                addAppearanceToken(list, "slider-face-appearance", ThemeTokens.sliderFaceAppearance, SerializerRegistry.overlaySerializer);
                addAppearanceToken(list, "slider-layout", ThemeTokens.sliderLayout, SerializerRegistry.focusSerializer);
                addAppearanceToken(list, "progress-face-appearance", ThemeTokens.progressFaceAppearance, SerializerRegistry.trackSerializer);
                addAppearanceToken(list, "scroll-rail-face-appearance", ThemeTokens.scrollRailFaceAppearance, SerializerRegistry.thumbSerializer);
                addAppearanceToken(list, "tab-face-appearance", ThemeTokens.tabFaceAppearance, SerializerRegistry.labelSerializer);
                addAppearanceToken(list, "pill-face-appearance", ThemeTokens.pillFaceAppearance, SerializerRegistry.labelSerializer);
                addAppearanceToken(list, "tab-layout", ThemeTokens.tabLayout, SerializerRegistry.hintSerializer);
                addAppearanceToken(list, "tab-parts-layout", ThemeTokens.tabPartsLayout, SerializerRegistry.captionSerializer);
                addAppearanceToken(list, "tab-variants-layout", ThemeTokens.tabVariantsLayout, SerializerRegistry.titleSerializer);
                addAppearanceToken(list, "row-face-appearance", ThemeTokens.rowFaceAppearance, SerializerRegistry.themeSerializer);
                addAppearanceToken(list, "tree-row-face-appearance", ThemeTokens.treeRowFaceAppearance, SerializerRegistry.themeSerializer);
                addAppearanceToken(list, "row-view-appearance", ThemeTokens.rowViewAppearance, SerializerRegistry.schemeSerializer);
                addAppearanceToken(list, "row-layout", ThemeTokens.rowLayout, SerializerRegistry.variantSerializer);
                addAppearanceToken(list, "table-header-appearance", ThemeTokens.tableHeaderAppearance, SerializerRegistry.presetSerializer);
                addAppearanceToken(list, "menu-row-face-appearance", ThemeTokens.menuRowFaceAppearance, SerializerRegistry.modeSerializer);
                addAppearanceToken(list, "menu-title-face-appearance", ThemeTokens.menuTitleFaceAppearance, SerializerRegistry.modeSerializer);
                addAppearanceToken(list, "menu-layout", ThemeTokens.menuLayout, SerializerRegistry.layoutSerializer);
                addAppearanceToken(list, "field-face-appearance", ThemeTokens.fieldFaceAppearance, SerializerRegistry.styleSerializer);
                addAppearanceToken(list, "field-layout", ThemeTokens.fieldLayout, SerializerRegistry.fieldLayoutSerializer);
                addAppearanceToken(list, "selector-face-appearance", ThemeTokens.selectorFaceAppearance, SerializerRegistry.edgeSerializer);
                addAppearanceToken(list, "selector-layout", ThemeTokens.selectorLayout, SerializerRegistry.cornerSerializer);
                addAppearanceToken(list, "spin-button-face-appearance", ThemeTokens.spinButtonFaceAppearance, SerializerRegistry.insetSerializer);
                addAppearanceToken(list, "stepper-layout", ThemeTokens.stepperLayout, SerializerRegistry.outlineSerializer);
                // These tokens use singleton INSTANCE schemas instead of SerializerRegistry fields
                // constants. The R binding still requires each one to be a RecordSchema for its
                // key's record type.
                addAppearanceToken(list, "option-face-appearance", ThemeTokens.optionFaceAppearance, StateColorsCodec.INSTANCE);
                addAppearanceToken(list, "option-layout", ThemeTokens.optionLayout, MetricsCodec.INSTANCE);
                addAppearanceToken(list, "search-icon-appearance", ThemeTokens.searchIconAppearance, ButtonPaletteSchema.INSTANCE);
                addAppearanceToken(list, "search-icon-layout", ThemeTokens.searchIconLayout, LayoutMetricsSchema.INSTANCE);
                addAppearanceToken(list, "field-error-appearance", ThemeTokens.fieldErrorAppearance, PaletteSlotCodec.INSTANCE);
                addAppearanceToken(list, "text-view-appearance", ThemeTokens.textViewAppearance, ColorSchema.INSTANCE);
                addAppearanceToken(list, "calendar-layout", ThemeTokens.calendarLayout, CalendarMetricsCodec.INSTANCE);
                addAppearanceToken(list, "colour-picker-appearance", ThemeTokens.colourPickerAppearance, ColorPickerMetricsCodec.INSTANCE);
                addAppearanceToken(list, "breeze-calendar-layout", ThemeTokens.breezeCalendarLayout, GeometryConfig.INSTANCE);
                addAppearanceToken(list, "windows-picker-appearance", ThemeTokens.windowsPickerAppearance, ThemeMetricsCodec.instance);
                // After the block of singleton schemas, the remaining structured tokens go back to
                // SerializerRegistry fields. menu-leaving-fade and tooltip-leaving-fade share
                // emphasisSerializer.
                addAppearanceToken(list, "motion-easing", ThemeTokens.motionEasing, SerializerRegistry.glyphSerializer);
                addAppearanceToken(list, "menu-leaving-fade", ThemeTokens.menuLeavingFade, SerializerRegistry.emphasisSerializer);
                addAppearanceToken(list, "tooltip-leaving-fade", ThemeTokens.tooltipLeavingFade, SerializerRegistry.emphasisSerializer);
                addAppearanceToken(list, "atmosphere", ThemeTokens.atmosphere, SerializerRegistry.sheenSerializer);
                // This is the last token. A token appended after it becomes the last entry of
                // getTokens and contributes the last specs to getBindings.
                addAppearanceToken(list, "text-composition", ThemeTokens.textComposition, SerializerRegistry.renderSerializer);
                // List.copyOf makes the table unmodifiable and throws NullPointerException if any
                // factory returned null. That would abort class initialisation before the indexes
                // and bindings are built.
                return List.copyOf(list);
        }


        /** Adds one colour token. @param list the list @param name the configuration name @param key the baseline key */
        private static void addToken(final List<ConfigProperty<?>> list, final String name, final ThemeKey<ArgbColor> key) {
                // Wraps the colour key with ConfigProperty.createRender. The ThemeKey<ArgbColor>
                // parameter turns a non-colour key passed here into a compile error rather than a
                // runtime failure.
                list.add(ConfigProperty.createRender(name, key));
        }

        /** Adds one structured appearance property.
                * @param list the token list @param name the configuration name @param key the baseline key @param schema the schema @param <R> the typed record */
        private static <R> void addAppearanceToken(final List<ConfigProperty<?>> list,
                                                                               final String name,
                                                                               final ThemeKey<R> key,
                                                                               final RecordSchema<R> schema) {
                // The single type parameter R binds the key's value type to the schema's record
                // type, so a RecordSchema for a different record cannot be paired with this key
                // without a compile error. No check for repeats happens here; that is left to the
                // index builders.
                list.add(ConfigProperty.create(name, key, schema));
        }

        /** Builds the unique font token properties. @return the font tokens keyed uniquely by baseline key */
        private static Map<ThemeKey<Font2>, FontPropertySchema> buildFonts() {
                // LinkedHashMap keeps insertion order, which makes getFontNames and the font block
                // of the token list follow the order of the addFont calls. A plain HashMap would
                // make both orders depend on hashing.
                LinkedHashMap<ThemeKey<Font2>, FontPropertySchema> result = new LinkedHashMap<>();
                // The key decides identity within the font map, while the string is only stored in
                // the new FontPropertySchema as its configuration name.
                addFont(result, "body-font", ThemeTokens.bodyFont);
                addFont(result, "body-bold-font", ThemeTokens.bodyBoldFont);
                addFont(result, "caption-font", ThemeTokens.captionFont);
                addFont(result, "title-font", ThemeTokens.titleFont);
                addFont(result, "tab-font", ThemeTokens.tabFont);
                addFont(result, "badge-font", ThemeTokens.badgeFont);
                addFont(result, "virtual-table-header-font", ThemeTokens.virtualTableHeaderFont);
                addFont(result, "virtual-table-body-font", ThemeTokens.virtualTableBodyFont);
                addFont(result, "monospace-font", ThemeTokens.monospaceFont);
                addFont(result, "display-font", ThemeTokens.displayFont);
                addFont(result, "heading-font", ThemeTokens.headingFont);
                addFont(result, "detail-font", ThemeTokens.detailFont);
                // Thirteen fonts are registered in all, from body-font on the first call to
                // tooltip-font on this last one.
                addFont(result, "tooltip-font", ThemeTokens.tooltipFont);
                // Wraps the local map in an unmodifiable view. No other reference to the
                // LinkedHashMap survives this method, so the view never changes, and writes
                // through it throw UnsupportedOperationException. Unlike Map.copyOf, this wrapper
                // keeps insertion order and allows get(null).
                return java.util.Collections.unmodifiableMap(result);
        }

        /** Adds a font binding. @param map the map @param name the name @param key the baseline key */
        private static void addFont(final Map<ThemeKey<Font2>, FontPropertySchema> map, final String name, final ThemeKey<Font2> key) {
                // Because the map is keyed by baseline key, a repeated key replaces the earlier
                // FontPropertySchema without any error. The entry keeps its first position but takes the
                // later name. A name repeated under two different keys is caught only later, by
                // indexByName.
                map.put(key, new FontPropertySchema(name, key));
        }

        /** Adds one integer metrics token. @param list the list @param name the configuration name @param key the baseline key @param minimum the minimum value */
        private static void addIntToken(final List<ConfigProperty<?>> list,
                                                                        final String name,
                                                                        final ThemeKey<Integer> key,
                                                                        final int minimum) {
                // Delegates to createInt and forwards the minimum unchanged. The Integer type
                // parameter of the key keeps non-integer keys out at compile time.
                list.add(ConfigProperty.createInt(name, key, minimum));
        }

        /** Adds one integer metrics token through the alternate factory. @param list the list @param name the configuration name @param key the baseline key @param minimum the minimum value */
        private static void addScaledToken(final List<ConfigProperty<?>> list,
                                                                                final String name,
                                                                                final ThemeKey<Integer> key,
                                                                                final int minimum) {
                // Has the same signature as addIntToken but delegates to createIntAlt, so choosing
                // between the two helpers selects the factory and nothing else in this class.
                list.add(ConfigProperty.createIntAlt(name, key, minimum));
        }

        /** Indexes tokens by stable name while rejecting duplicate names. @param allTokens the tokens @return the index */
        private static Map<String, ConfigProperty<?>> indexByName(final List<ConfigProperty<?>> allTokens) {
                // A HashMap accumulates the index because its put returns the replaced value,
                // which gives the duplicate test in one lookup. Names are compared with
                // String.equals, so two names that differ only in case are both accepted.
                HashMap<String, ConfigProperty<?>> result = new HashMap<>();
                // Visits tokens in table order, so on a repeat the exception names the second
                // occurrence, after the first has already been stored.
                for (ConfigProperty<?> token : allTokens) {
                        String name = token.getName();
                        // put stores the new token before the check. When a duplicate is found the
                        // map is abandoned anyway, because the exception escapes the static
                        // initialiser.
                        ConfigProperty<?> previous = result.put(name, token);
                        // Example: a second addToken(list, "accent", ...) would make put return
                        // the first accent property, so this throws IllegalStateException with the
                        // message two theme tokens are named accent. Thrown during static
                        // initialisation, it reaches the first caller as
                        // ExceptionInInitializerError, and later uses of the class fail with
                        // NoClassDefFoundError.
                        if (previous != null)
                                throw new IllegalStateException("two theme tokens are named " + name);
                }
                // Map.copyOf returns an unmodifiable map with unspecified iteration order, so
                // ordered access has to go through getTokens. It also throws NullPointerException
                // if any token name is null, which fails class initialisation.
                return Map.copyOf(result);
        }

        /** Indexes tokens by baseline key while rejecting duplicate keys. @param allTokens the tokens @return the index */
        private static Map<ThemeKey<?>, ConfigProperty<?>> indexByKey(final List<ConfigProperty<?>> allTokens) {
                // Follows the same scheme as indexByName but keyed by ThemeKey, so repeats are
                // judged by ThemeKey's equals and hashCode. Without the check, two tokens bound to
                // one key would leave findTokenByKey returning whichever was added last.
                HashMap<ThemeKey<?>, ConfigProperty<?>> result = new HashMap<>();
                for (ConfigProperty<?> token : allTokens) {
                        // A font key reaches this loop only once, because the fonts map already
                        // merged repeated keys. A font key that also appears among the colour,
                        // integer or structured tokens is still caught here.
                        ThemeKey<?> key = token.getKey();
                        ConfigProperty<?> previous = result.put(key, token);
                        // The message uses key.getName(), the ThemeKey's own name, rather than the
                        // configuration name, so the report names the baseline key that was bound
                        // twice.
                        if (previous != null)
                                throw new IllegalStateException("two theme tokens set " + key.getName());
                }
                // This index is unmodifiable like the name index, and a null key or value makes
                // Map.copyOf throw NullPointerException.
                return Map.copyOf(result);
        }
}
