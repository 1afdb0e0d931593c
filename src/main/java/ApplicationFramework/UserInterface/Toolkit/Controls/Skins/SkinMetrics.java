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
}
