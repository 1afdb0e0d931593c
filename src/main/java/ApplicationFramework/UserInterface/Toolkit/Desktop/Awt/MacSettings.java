package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/** The macOS settings a resolver reads; every getter returns null when it cannot tell. */
interface MacSettings {
    String getAppearanceName();

    String getAccentName();

    String getScrollerStype();

    ArgbColor toRenderHints(boolean dark, boolean highContrast);

    Boolean isDark();

    Boolean isHighContrast();

    Boolean isTranslucent();

    Long getScrollerWidth();

    String getLocale();

    /** Why nothing resolves, or null when settings are read. */
    String getAccessibilityName();
}
