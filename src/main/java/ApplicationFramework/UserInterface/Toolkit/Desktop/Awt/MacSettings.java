package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** The macOS settings a resolver reads; every getter returns null when it cannot tell. */
interface MacSettings {
    String getAppearanceName();

    String getAccentName();

    String getScrollerStype();

    Boolean isDark();

    Boolean isHighContrast();

    Boolean isTranslucent();

    Long getScrollerWidth();

    String getLocale();
}
