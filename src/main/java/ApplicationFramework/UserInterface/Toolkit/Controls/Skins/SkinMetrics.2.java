/*
 * Exposes twenty-three selector-layout metrics of a theme as static ints. Each method looks up the
 * selectorLayout token in the given theme and takes one metric value from it. It then passes that
 * value together with the same theme to ThemeMetrics.resolve, so the result depends on both. The
 * methods share no state and may be called in any order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SkinMetrics {

  /**
   * Private constructor, so the class is used only through its static methods.
   */
  private SkinMetrics() {}

  /**
   * Every accessor below repeats this pattern with its own getter, from metricA through metricW,
   * on the same resolver.
   */
  static int skinMetricA(Theme theme) {
    // The token is fetched on each call rather than stored, so one method serves whichever theme
    // is passed in, and a newer theme is seen on the next call.
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    // ThemeMetrics.resolve receives both the theme and the raw metric, and its int result is
    // returned unchanged.
    return ThemeMetrics.resolve(theme, resolver.metricA());
  }

  static int skinMetricB(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricB());
  }

  static int skinMetricC(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricC());
  }

  static int skinMetricD(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricD());
  }

  static int skinMetricE(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricE());
  }

  static int skinMetricF(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricF());
  }

  static int skinMetricG(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricG());
  }

  static int skinMetricH(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricH());
  }

  static int skinMetricI(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricI());
  }

  static int skinMetricJ(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricJ());
  }

  static int skinMetricK(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricK());
  }

  static int skinMetricL(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricL());
  }

  static int skinMetricM(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricM());
  }

  static int skinMetricN(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricN());
  }

  static int skinMetricO(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricO());
  }

  static int skinMetricP(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricP());
  }

  static int skinMetricQ(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricQ());
  }

  static int skinMetricR(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricR());
  }

  static int skinMetricS(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricS());
  }

  static int skinMetricT(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricT());
  }

  static int skinMetricU(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricU());
  }

  static int skinMetricV(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    return ThemeMetrics.resolve(theme, resolver.metricV());
  }

  static int skinMetricW(Theme theme) {
    final var resolver = theme.get(ThemeTokens.selectorLayout);
    // The same lookup again, ending the run of accessors at metricW.
    return ThemeMetrics.resolve(theme, resolver.metricW());
  }
}
