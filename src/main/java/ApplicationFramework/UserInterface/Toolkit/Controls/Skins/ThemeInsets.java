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
     * on the rowLayout value and a getter here. The theme must supply rowLayout; each call
     * dereferences it without a check.
     */
    static int getMetricA(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricA());
    }

    static int getMetricB(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricB());
    }

    static int getMetricC(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricC());
    }

    static int getMetricD(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricD());
    }

    static int getMetricE(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricE());
    }

    static int getMetricF(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricF());
    }

    static int getMetricG(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricG());
    }

    static int getMetricH(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricH());
    }

    static int getMetricI(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricI());
    }

    static int getMetricJ(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricJ());
    }

    static int getMetricK(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricK());
    }

    static int getMetricL(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricL());
    }

    static int getMetricM(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricM());
    }

    static int getMetricN(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricN());
    }

    static int getMetricO(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricO());
    }

    static int getMetricP(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricP());
    }

    static int getMetricQ(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricQ());
    }

    static int getMetricR(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricR());
    }

    static int getMetricS(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricS());
    }

    static int getMetricT(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricT());
    }

    static int getMetricU(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricU());
    }

    static int getMetricV(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.rowLayout).metricV());
    }
}
