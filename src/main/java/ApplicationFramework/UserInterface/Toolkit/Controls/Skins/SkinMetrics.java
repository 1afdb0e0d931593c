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
    static int metricA(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricA()); }
    static int metricB(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricB()); }
    static int metricC(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricC()); }
    static int metricD(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricD()); }
    static int metricE(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricE()); }
    static int metricF(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricF()); }
    static int metricG(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricG()); }
    static int metricH(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricH()); }
    static int metricI(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricI()); }
    static int metricJ(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricJ()); }
    static int metricK(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricK()); }
    static int metricL(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricL()); }
    static int metricM(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricM()); }
    static int metricN(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricN()); }
    static int metricO(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricO()); }
    static int metricP(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricP()); }
    static int metricQ(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricQ()); }
    static int metricR(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricR()); }
    static int metricS(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricS()); }
    static int metricT(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricT()); }
    static int metricU(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricU()); }
    static int metricV(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricV()); }
    static int metricW(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricW()); }
    static int metricX(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricX()); }
    static int metricY(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricY()); }
    static int metricZ(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricZ()); }
    /**
     * The Cap accessors follow exactly the same pattern as the single-letter ones, each reading
     * its own raw field.
     */
    static int metricCapA(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapA()); }
    static int metricCapB(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapB()); }
    static int metricCapC(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapC()); }
    static int metricCapD(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapD()); }
    static int metricCapE(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapE()); }
    static int metricCapF(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapF()); }
    static int metricCapG(Theme theme) { return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.menuMetrics).rawMetricCapG()); }
}
