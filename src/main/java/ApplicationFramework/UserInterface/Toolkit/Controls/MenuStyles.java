/*
 * Builds the style schemas for menu items. Each factory declares the control states the schema
 * tracks and the theme tokens it uses, some of them with an interpolator. For each token it then
 * passes two state sets to bindTokenStates. The default and compact schemas are built inline,
 * while the other four start from a common builder that also tracks SELECTED and adds surface and
 * text tokens. A base or a selected layer then adds indicator and sheen tokens, and the focused
 * and selected styles add a muted token on top. The private helpers return builders that are not
 * yet built, so callers can extend them before build.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSetInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorTripleInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class MenuStyles {

  /**
   * The constructor is private, so the class only offers static factories.
   */
  private MenuStyles() {
  }

  /**
   * This schema tracks focused, pressed and disabled states, but not SELECTED.
   */
  static ItemSchema createDefaultStyle() {
    StyleSheetBuilder builder = ItemSchema.builder();
    builder.addState(ControlState.FOCUSED);
    builder.addState(ControlState.PRESSED);
    builder.addState(ControlState.DISABLED);
    // Only the selection overlay token gets an interpolator here, and the other tokens are plain.
    builder.addInterpolatedToken(
      ThemeTokens.selectionOverlayAppearance,
      SelectionOverlayInterpolator.INSTANCE);
    builder.addToken(ThemeTokens.accent);
    builder.addToken(ThemeTokens.selection);
    builder.addToken(ThemeTokens.surface);
    builder.addToken(ThemeTokens.accentForeground);
    builder.addToken(ThemeTokens.disabledForeground);
    builder.addToken(ThemeTokens.busyForeground);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.selectionOverlayAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accent,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.selection,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.surface,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accentForeground,
      ControlStateSet.NONE,
      disabledState);
    // disabledForeground takes the disabled set first and NONE second, the reverse of every other
    // token in this method.
    builder.bindTokenStates(
      ThemeTokens.disabledForeground,
      disabledState,
      ControlStateSet.NONE);
    builder.bindTokenStates(
      ThemeTokens.busyForeground,
      ControlStateSet.NONE,
      disabledState);
    return builder.build();
  }

  /**
   * Matches the default schema except that busyForeground is neither added nor bound.
   */
  static ItemSchema createCompactStyle() {
    StyleSheetBuilder builder = ItemSchema.builder();
    builder.addState(ControlState.FOCUSED);
    builder.addState(ControlState.PRESSED);
    builder.addState(ControlState.DISABLED);
    builder.addInterpolatedToken(
      ThemeTokens.selectionOverlayAppearance,
      SelectionOverlayInterpolator.INSTANCE);
    builder.addToken(ThemeTokens.accent);
    builder.addToken(ThemeTokens.selection);
    builder.addToken(ThemeTokens.surface);
    builder.addToken(ThemeTokens.accentForeground);
    builder.addToken(ThemeTokens.disabledForeground);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.selectionOverlayAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accent,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.selection,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.surface,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accentForeground,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.disabledForeground,
      disabledState,
      ControlStateSet.NONE);
    return builder.build();
  }

  /**
   * Extends the base layer with a muted token, which is bound like most tokens, with NONE first
   * and the disabled set second.
   */
  static ItemSchema createFocusedStyle() {
    StyleSheetBuilder builder = newBaseBuilder();
    builder.addToken(ThemeTokens.muted);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.muted,
      ControlStateSet.NONE,
      disabledState);
    return builder.build();
  }

  /**
   * The base layer alone, without the muted token.
   */
  static ItemSchema createBaseStyle() {
    return newBaseBuilder().build();
  }

  /**
   * Extends the selected layer with a muted token. MenuRadioItem builds its style from this
   * factory.
   */
  static ItemSchema createSelectedStyle() {
    StyleSheetBuilder builder = newSelectedBuilder();
    builder.addToken(ThemeTokens.muted);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.muted,
      ControlStateSet.NONE,
      disabledState);
    return builder.build();
  }

  /**
   * The selected layer alone, without the muted token.
   */
  static ItemSchema createPlainStyle() {
    return newSelectedBuilder().build();
  }

  /**
   * Adds the check indicator and gradient sheen tokens to the common builder, each with its own
   * interpolator, and binds both with NONE first and the disabled set second.
   */
  private static StyleSheetBuilder newBaseBuilder() {
    StyleSheetBuilder builder = newCommonBuilder();
    builder.addInterpolatedToken(
      ThemeTokens.checkIndicatorAppearance,
      BrushSetInterpolator.INSTANCE);
    builder.addInterpolatedToken(
      ThemeTokens.gradientSheenAppearance,
      ThemeInterpolator.INSTANCE);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.checkIndicatorAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.gradientSheenAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.surface,
      ControlStateSet.NONE,
      disabledState);
    return builder;
  }

  /**
   * Like the base layer, but it also adds a radio indicator token, which uses a color triple
   * interpolator.
   */
  private static StyleSheetBuilder newSelectedBuilder() {
    StyleSheetBuilder builder = newCommonBuilder();
    builder.addInterpolatedToken(
      ThemeTokens.checkIndicatorAppearance,
      BrushSetInterpolator.INSTANCE);
    builder.addInterpolatedToken(
      ThemeTokens.radioIndicatorAppearance,
      ColorTripleInterpolator.INSTANCE);
    builder.addInterpolatedToken(
      ThemeTokens.gradientSheenAppearance,
      ThemeInterpolator.INSTANCE);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.checkIndicatorAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.radioIndicatorAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.gradientSheenAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accentForeground,
      ControlStateSet.NONE,
      disabledState);
    return builder;
  }

  /**
   * Shared start for the four layered schemas. Unlike the default and compact schemas, it tracks
   * SELECTED and adds disabledSurface and text tokens.
   */
  private static StyleSheetBuilder newCommonBuilder() {
    StyleSheetBuilder builder = ItemSchema.builder();
    builder.addState(ControlState.FOCUSED);
    builder.addState(ControlState.PRESSED);
    builder.addState(ControlState.SELECTED);
    builder.addState(ControlState.DISABLED);
    builder.addInterpolatedToken(
      ThemeTokens.selectionOverlayAppearance,
      SelectionOverlayInterpolator.INSTANCE);
    builder.addToken(ThemeTokens.accent);
    builder.addToken(ThemeTokens.selection);
    builder.addToken(ThemeTokens.surface);
    builder.addToken(ThemeTokens.disabledSurface);
    builder.addToken(ThemeTokens.text);
    builder.addToken(ThemeTokens.accentForeground);
    builder.addToken(ThemeTokens.disabledForeground);

    ControlStateSet disabledState = ControlStateSet.of(
      ControlState.DISABLED);
    // disabledSurface and disabledForeground take this two-state set first and NONE second, while
    // every other token here takes NONE first and the disabled set second.
    ControlStateSet selectedOrDisabledState = ControlStateSet.of(
      ControlState.SELECTED,
      ControlState.DISABLED);
    builder.bindTokenStates(
      ThemeTokens.selectionOverlayAppearance,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accent,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.selection,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.surface,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.disabledSurface,
      selectedOrDisabledState,
      ControlStateSet.NONE);
    builder.bindTokenStates(
      ThemeTokens.text,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.accentForeground,
      ControlStateSet.NONE,
      disabledState);
    builder.bindTokenStates(
      ThemeTokens.disabledForeground,
      selectedOrDisabledState,
      ControlStateSet.NONE);
    return builder;
  }
}
