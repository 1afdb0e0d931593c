package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.SettingReading;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferencesBuilder;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * What the system offers the themes that follow it: its preferences, or none when no window
 * backend reads them. The native themes are offered only with preferences; Breeze and GNOME only
 * on their own desktops.
 */
public final class LookOptions {

    /** No system look: only the themes that need nothing from the system are offered. */
    public static final LookOptions UNAVAILABLE = new LookOptions(null);

    private final SystemPreferences preferences;

    private LookOptions(SystemPreferences preferences) {
        this.preferences = preferences;
    }

    /** The look the system with {@code preferences} offers. */
    public static LookOptions of(SystemPreferences preferences) {
        return new LookOptions(Objects.requireNonNull(preferences, "preferences"));
    }

    /** True when the system's preferences were read, so the native themes can follow them. */
    public boolean nativeAvailable() {
        return preferences != null;
    }

    /** Same as {@link #nativeAvailable}. */
    public boolean enabled() {
        return nativeAvailable();
    }

    /** True on a GNOME desktop. */
    public boolean isGnome() {
        return desktop().map(DesktopEnvironment::isGnome).orElse(false);
    }

    /** True on a KDE Plasma desktop, whose theme is Breeze. */
    public boolean isBreeze() {
        return desktop().map(DesktopEnvironment::isPlasma).orElse(false);
    }

    private Optional<DesktopEnvironment> desktop() {
        return preferences == null ? Optional.empty() : preferences.getDesktop();
    }

    /**
     * The system's preferences with the light or dark appearance {@code dark}, whatever the system
     * itself reads; every other reading is kept as read.
     *
     * @throws IllegalStateException when the look is {@link #UNAVAILABLE}
     */
    public SystemPreferences preferencesFor(boolean dark) {
        if (preferences == null) {
            throw new IllegalStateException("the system look is unavailable");
        }
        if (preferences.isDarkAppearance() == dark) {
            return preferences;
        }
        SystemPreferences p = preferences;
        SystemPreferencesBuilder copy = SystemPreferences.builder().setSystem(p.getSystem());
        SettingReading contrast = p.getHighContrastSource();
        if (!contrast.isRead()) {
            copy.setHighContrastUnread(contrast.getStatement());
        } else if (p.getContrastColours().isPresent()) {
            copy.setContrastColours(p.getContrastColours().get(), contrast.getStatement());
        } else if (p.isHighContrastOn()) {
            copy.setHighContrast(p.isHighContrastDark(), contrast.getStatement());
        } else {
            copy.setHighContrastRead(contrast.getStatement());
        }
        copyMotion(p, copy);
        copy.setAppearance(dark, "the theme asks for the " + (dark ? "dark" : "light") + " appearance");
        copyRest(p, copy);
        return copy.build();
    }

    /** Same as {@link #preferencesFor}. */
    public SystemPreferences preferences(boolean dark) {
        return preferencesFor(dark);
    }

    private static void copyMotion(SystemPreferences p, SystemPreferencesBuilder copy) {
        read(p.getMotionSource(), s -> copy.setMotion(p.isReducedMotion(), s), copy::setMotionUnread);
        read(p.getTextSizeSource(), s -> copy.setTextSize(p.getTextSize(), s), copy::setTextSizeUnread);
    }

    private static void copyRest(SystemPreferences p, SystemPreferencesBuilder copy) {
        readOptional(p.getAccentSource(), p.getAccentColours(), (v, s) -> copy.setAccentColours(v, s),
                copy::setAccentUnread);
        read(p.getTransparencySource(), s -> copy.setTransparency(p.isReducedTransparency(), s),
                copy::setTransparencyUnread);
        read(p.getScrollBarSource(), s -> copy.setScrollBars(p.isScrollBarsAlwaysShown(), s),
                copy::setScrollBarsUnread);
        read(p.getMenuDelaySource(), s -> copy.setMenuDelay(p.getMenuDelayMs(), s), copy::setMenuDelayUnread);
        readOptional(p.getColourSchemeSource(), p.getColourScheme(), (v, s) -> copy.setColourScheme(v, s),
                copy::setColourSchemeUnread);
        readOptional(p.getFontsSource(), p.getFonts(), (v, s) -> copy.setFonts(v, s), copy::setFontsUnread);
        read(p.getAnimationSource(), s -> copy.setAnimationFactor(p.getAnimationFactor(), s),
                copy::setAnimationFactorUnread);
        readOptional(p.getDesktopSource(), p.getDesktop(), (v, s) -> copy.setDesktop(v, s), copy::setDesktopUnread);
        readOptional(p.getMacAccentSource(), p.getMacAccent(), (v, s) -> copy.setMacAccent(v, s),
                copy::setMacAccentUnread);
    }

    private static void read(SettingReading reading, Consumer<String> whenRead,
            Consumer<String> whenUnread) {
        (reading.isRead() ? whenRead : whenUnread).accept(reading.getStatement());
    }

    /** A reading that found nothing is kept as unread, with its statement. */
    private static <V> void readOptional(SettingReading reading, Optional<V> value,
            BiConsumer<V, String> whenRead, Consumer<String> whenUnread) {
        if (reading.isRead() && value.isPresent()) {
            whenRead.accept(value.get(), reading.getStatement());
        } else {
            whenUnread.accept(reading.getStatement());
        }
    }
}
