package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeKind;

import java.util.Objects;
import java.util.Optional;

//   S y s t e m  P r e f e r e n c e s  B u i l d e r
//   =============================================
//   Collects one snapshot under construction.

/**
 * Collects the snapshot an adapter assembles. Each preference is stated at most once, the
 * operating system by {@link #setSystem}, the rest each by one reading or unread call.
 * {@link #build} refuses a snapshot in which one of the required preferences was not stated.
 */
public final class SystemPreferencesBuilder
{
    /**
     * Stays WINDOWS when setSystem is never called; build does not require the system to be
     * stated.
     */
    OperatingSystem system = OperatingSystem.WINDOWS;
    /**
     * A separate flag is needed because system is never null and so cannot mark the stated state
     * itself.
     */
    private boolean systemStated;
    boolean highContrastOn;
    boolean highContrastDark;
    Optional<ColorSchemeKind> contrastColours = Optional.empty ();
    /**
     * Each SettingReading field doubles as the stated marker. Null means unstated, and once it is
     * set, checkUnstated rejects any second statement.
     */
    SettingReading highContrastSource;
    boolean reducedMotion;
    SettingReading motionSource;
    /**
     * The defaults below survive into the snapshot whenever the matching reading is stated unread.
     */
    int textSize = SystemPreferences.DEFAULT_TEXT_SIZE;
    SettingReading textSizeSource;
    boolean darkAppearance;
    SettingReading appearanceSource;
    Optional<AccentColours> accentColours = Optional.empty ();
    SettingReading accentSource;
    boolean reducedTransparency;
    SettingReading transparencySource;
    boolean scrollBarsShown;
    SettingReading scrollBarSource;
    int menuDelayMs = SystemPreferences.DEFAULT_MENU_DELAY;
    SettingReading menuDelaySource;
    Optional<ColorScheme> colourScheme = Optional.empty ();
    SettingReading colourSchemeSource;
    Optional<FontSet> fonts = Optional.empty ();
    SettingReading fontsSource;
    Optional<DesktopEnvironment> desktop = Optional.empty ();
    SettingReading desktopSource;
    double animationFactor = SystemPreferences.DEFAULT_ANIMATION_FACTOR;
    SettingReading animationSource;
    Optional<AccentColor> macAccent = Optional.empty ();
    SettingReading macAccentSource;
    /**
     * Cleared by a successful build; every setter and build fail after that.
     */
    private boolean open = true;



    //   s e t  S y s t e m
    //   ===================
    /**
     * States the platform the settings belong to.
     *
     * @param value The operating system.
     * @return This builder.
     * @throws NullPointerException when {@code value} is null.
     * @throws IllegalStateException when the system was stated already, or the builder is
     *         closed.
     */
    public SystemPreferencesBuilder setSystem (final OperatingSystem value)
    {
        // Null is rejected before the open check, so a null value on a closed builder raises
        // NullPointerException, not IllegalStateException.
        OperatingSystem checked = Objects.requireNonNull (value, "value");

        this.checkOpen ();
        if (this.systemStated)
            throw new IllegalStateException ("the system was stated already");
        this.systemStated = true;
        this.system = checked;
        return this;
    }
    //   s e t  H i g h  C o n t r a s t  R e a d
    //   ==========================================
    /**
     * High contrast is off.
     *
     * @param source Says where the reading came from.
     * @return This builder.
     */
    public SystemPreferencesBuilder setHighContrastRead (final String source)
    {
        // Records a read reading of high contrast switched off.
        return this.setHighContrastState (false, false, SettingReading.read (source));
    }
    //   s e t  H i g h  C o n t r a s t
    //   ================================
    /**
     * High contrast is switched on.
     *
     * @param dark {@code true} when its surfaces keep the dark scheme.
     * @param source Says where the reading came from.
     * @return This builder.
     */
    public SystemPreferencesBuilder setHighContrast (final boolean dark, final String source)
    {
        return this.setHighContrastState (true, dark, SettingReading.read (source));
    }
    //   s e t  C o n t r a s t  C o l o u r s
    //   ======================================
    /**
     * The system follows the named prepared contrast-colours scheme; the scheme says on its own
     * whether its surfaces are dark.
     *
     * @param value The prepared scheme the system names.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws NullPointerException when {@code value} is null.
     */
    public SystemPreferencesBuilder setContrastColours (final ColorSchemeKind value,
                                                        final String source)
    {
        // The checks run before anything is stored. contrastColours is set only after
        // setHighContrastState accepts the statement, so a second high-contrast statement leaves
        // the earlier scheme untouched.
        ColorSchemeKind checked = Objects.requireNonNull (value, "colors");
        SettingReading source2 = SettingReading.read (source);

        // The scheme's own isDark decides the dark flag; high contrast is always on here.
        this.setHighContrastState (true, checked.isDark (), source2);
        this.contrastColours = Optional.of (checked);
        return this;
    }
    //   s e t  H i g h  C o n t r a s t  U n r e a d
    //   =============================================
    /**
     * High contrast was not read.
     *
     * @param source Says why it was not read.
     * @return This builder.
     */
    public SystemPreferencesBuilder setHighContrastUnread (final String source)
    {
        // Stores off and light, the same values as the read-off case; only the reading tells them
        // apart.
        return this.setHighContrastState (false, false, SettingReading.unread (source));
    }
    //   s e t  M o t i o n
    //   ===================
    /**
     * States the reduced-motion reading.
     *
     * @param reduced {@code true} when the user asked for reduced motion.
     * @param source Says where the reading came from.
     * @return This builder.
     */
    public SystemPreferencesBuilder setMotion (final boolean reduced, final String source)
    {
        this.checkOpen ();
        // Checks come before assignment, so a rejected call changes nothing.
        SystemPreferencesBuilder.checkUnstated (this.motionSource, "reduced motion");
        this.reducedMotion = reduced;
        this.motionSource = SettingReading.read (source);
        return this;
    }
    //   s e t  M o t i o n  U n r e a d
    //   =================================
    /**
     * The reduced-motion reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setMotionUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.motionSource, "reduced motion");
        // reducedMotion stays false; only the reading is recorded.
        this.motionSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  T e x t  S i z e
    //   =======================
    /**
     * States the system text-size reading.
     *
     * @param percent The text size in percent, {@code 100} for standard.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws IllegalArgumentException when the size lies outside {@link SystemPreferences#MIN_TEXT_SIZE}
     *         to {@link SystemPreferences#MAX_TEXT_SIZE}.
     */
    public SystemPreferencesBuilder setTextSize (final int percent, final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.textSizeSource, "text size");
        // The bounds are inclusive: 50 and 300 pass, while 49 and 301 throw and leave the
        // preference unstated.
        if ((percent < SystemPreferences.MIN_TEXT_SIZE) || (percent > SystemPreferences.MAX_TEXT_SIZE))
            throw new IllegalArgumentException
                    ("a text size of " + percent + "% is outside the sizes followed");
        this.textSize = percent;
        this.textSizeSource = SettingReading.read (source);
        return this;
    }
    //   s e t  T e x t  S i z e  U n r e a d
    //   ====================================
    /**
     * The text-size reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setTextSizeUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.textSizeSource, "text size");
        // textSize stays 100.
        this.textSizeSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  A p p e a r a n c e
    //   ==========================
    /**
     * States the interface appearance.
     *
     * @param dark {@code true} for the dark appearance.
     * @param source Says where the reading came from.
     * @return This builder.
     */
    public SystemPreferencesBuilder setAppearance (final boolean dark, final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.appearanceSource, "appearance");
        this.darkAppearance = dark;
        this.appearanceSource = SettingReading.read (source);
        return this;
    }
    //   s e t  A p p e a r a n c e  U n r e a d
    //   =======================================
    /**
     * The appearance reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setAppearanceUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.appearanceSource, "appearance");
        this.appearanceSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  A c c e n t  C o l o u r s
    //   ==================================
    /**
     * States the accent colours the system supplies.
     *
     * @param colours The accent colours of the reading.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws NullPointerException when {@code colours} is null.
     */
    public SystemPreferencesBuilder setAccentColours (final AccentColours colours, final String source)
    {
        // Null fails before the open check.
        AccentColours checked = Objects.requireNonNull (colours, "colors");

        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.accentSource, "accent");
        this.accentColours = Optional.of (checked);
        this.accentSource = SettingReading.read (source);
        return this;
    }
    //   s e t  A c c e n t  U n r e a d
    //   ================================
    /**
     * The accent reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setAccentUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.accentSource, "accent");
        this.accentSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  T r a n s p a r e n c y
    //   ===============================
    /**
     * States the reduced-transparency reading.
     *
     * @param reduced {@code true} when the user asked for reduced transparency.
     * @param source Says where the reading came from.
     * @return This builder.
     */
    public SystemPreferencesBuilder setTransparency (final boolean reduced, final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.transparencySource, "reduced transparency");
        this.reducedTransparency = reduced;
        this.transparencySource = SettingReading.read (source);
        return this;
    }
    //   s e t  T r a n s p a r e n c y  U n r e a d
    //   ===========================================
    /**
     * The transparency reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setTransparencyUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.transparencySource, "reduced transparency");
        this.transparencySource = SettingReading.unread (source);
        return this;
    }
    //   s e t  S c r o l l  B a r s
    //   ============================
    /**
     * States the scroll-bar reading.
     *
     * @param shown {@code true} when the system keeps the scroll bars visible.
     * @param source Says where the reading came from.
     * @return This builder.
     */
    public SystemPreferencesBuilder setScrollBars (final boolean shown, final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.scrollBarSource, "scroll bar");
        this.scrollBarsShown = shown;
        this.scrollBarSource = SettingReading.read (source);
        return this;
    }
    //   s e t  S c r o l l  B a r s  U n r e a d
    //   ========================================
    /**
     * The scroll-bar reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setScrollBarsUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.scrollBarSource, "scroll bar");
        this.scrollBarSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  M e n u  D e l a y
    //   =========================
    /**
     * States the menu-delay reading.
     *
     * @param delayMs The delay in milliseconds after which an open menu follows the pointer.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws IllegalArgumentException when the delay is negative.
     */
    public SystemPreferencesBuilder setMenuDelay (final int delayMs, final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.menuDelaySource, "menu delay");
        // Zero is accepted and means no delay; only negatives throw.
        if (delayMs < 0)
            throw new IllegalArgumentException ("a menu delay of " + delayMs + " ms is no delay");
        this.menuDelayMs = delayMs;
        this.menuDelaySource = SettingReading.read (source);
        return this;
    }
    //   s e t  M e n u  D e l a y  U n r e a d
    //   ======================================
    /**
     * The menu-delay reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setMenuDelayUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.menuDelaySource, "menu delay");
        // menuDelayMs stays 400.
        this.menuDelaySource = SettingReading.unread (source);
        return this;
    }
    //   s e t  C o l o u r  S c h e m e
    //   ===============================
    /**
     * States the colour-scheme reading.
     *
     * @param value The colour scheme the system named.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws NullPointerException when {@code value} is null.
     */
    public SystemPreferencesBuilder setColourScheme (final ColorScheme value, final String source)
    {
        ColorScheme checked = Objects.requireNonNull (value, "scheme");

        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.colourSchemeSource, "colour scheme");
        this.colourScheme = Optional.of (checked);
        this.colourSchemeSource = SettingReading.read (source);
        return this;
    }
    //   s e t  C o l o u r  S c h e m e  U n r e a d
    //   =============================================
    /**
     * The colour-scheme reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setColourSchemeUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.colourSchemeSource, "colour scheme");
        this.colourSchemeSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  F o n t s
    //   =================
    /**
     * States the font reading.
     *
     * @param value The font set the system carried.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws NullPointerException when {@code value} is null.
     */
    public SystemPreferencesBuilder setFonts (final FontSet value, final String source)
    {
        FontSet checked = Objects.requireNonNull (value, "value");
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.fontsSource, "fonts");
        this.fonts = Optional.of (checked);
        this.fontsSource = SettingReading.read (source);
        return this;
    }
    //   s e t  F o n t s  U n r e a d
    //   ==============================
    /**
     * The font reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setFontsUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.fontsSource, "fonts");
        this.fontsSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  A n i m a t i o n  F a c t o r
    //   ==========================================
    /**
     * States the animation duration factor the system answered with.
     *
     * @param factor The animation duration factor.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws IllegalArgumentException when the factor is negative, infinite or not a number.
     */
    public SystemPreferencesBuilder setAnimationFactor (final double factor, final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.animationSource, "animation speed");
        // Written as !(factor >= 0.0) so NaN fails too, since every comparison with NaN is false.
        // 0.0 passes, and infinities are caught separately.
        if (!(factor >= 0.0d) || Double.isInfinite (factor))
            throw new IllegalArgumentException
                ("an animation duration factor of " + factor + " is no factor");
        this.animationFactor = factor;
        this.animationSource = SettingReading.read (source);
        return this;
    }
    //   s e t  A n i m a t i o n  F a c t o r  U n r e a d
    //   ======================================================
    /**
     * The animation reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setAnimationFactorUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.animationSource, "animation speed");
        // animationFactor stays 1.0.
        this.animationSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  D e s k t o p
    //   =====================
    /**
     * States the desktop reading.
     *
     * @param value The desktop the system named.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws NullPointerException when {@code value} is null.
     */
    public SystemPreferencesBuilder setDesktop (final DesktopEnvironment value, final String source)
    {
        DesktopEnvironment checked = Objects.requireNonNull (value, "value");

        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.desktopSource, "desktop");
        this.desktop = Optional.of (checked);
        this.desktopSource = SettingReading.read (source);
        return this;
    }
    //   s e t  D e s k t o p  U n r e a d
    //   =============================
    /**
     * The desktop reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setDesktopUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.desktopSource, "desktop");
        this.desktopSource = SettingReading.unread (source);
        return this;
    }
    //   s e t  M a c  A c c e n t
    //   =========================
    /**
     * States the accent macOS answered with.
     *
     * @param value The accent the system names.
     * @param source Says where the reading came from.
     * @return This builder.
     * @throws NullPointerException when {@code value} is null.
     */
    public SystemPreferencesBuilder setMacAccent (final AccentColor value, final String source)
    {
        AccentColor checked = Objects.requireNonNull (value, "value");

        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.macAccentSource, "macOS accent");
        this.macAccent = Optional.of (checked);
        this.macAccentSource = SettingReading.read (source);
        return this;
    }
    //   s e t  M a c  A c c e n t  U n r e a d
    //   ======================================
    /**
     * The macOS accent reading was not taken.
     *
     * @param source Says why it was not taken.
     * @return This builder.
     */
    public SystemPreferencesBuilder setMacAccentUnread (final String source)
    {
        this.checkOpen ();
        SystemPreferencesBuilder.checkUnstated (this.macAccentSource, "macOS accent");
        this.macAccentSource = SettingReading.unread (source);
        return this;
    }
    //   b u i l d
    //   ===========
    /**
     * Seals the builder and yields the snapshot. Preferences left unstated that only some
     * systems give are filled in as unread.
     *
     * @return The built snapshot.
     * @throws IllegalStateException when a required preference was stated neither way, or the
     *         builder is closed already.
     */
    public SystemPreferences build ()
    {
        this.checkOpen ();
        // These eight must each be stated, read or unread. A failure here leaves the builder open,
        // so the caller can state the rest and build again.
        if ((this.highContrastSource == null) || (this.motionSource == null)
            || (this.textSizeSource == null) || (this.appearanceSource == null)
            || (this.accentSource == null) || (this.transparencySource == null)
            || (this.scrollBarSource == null) || (this.menuDelaySource == null))
            throw new IllegalStateException ("every system preference must be stated, read or unread");
        // The remaining five are optional and default to unread. Colour scheme, fonts and
        // animation factor get the KDE Plasma statement; desktop and macOS accent get their own.
        if (this.colourSchemeSource == null)
            this.colourSchemeSource = SettingReading.unread (SystemPreferences.NO_KDE_STATEMENT);
        if (this.fontsSource == null)
            this.fontsSource = SettingReading.unread (SystemPreferences.NO_KDE_STATEMENT);
        if (this.animationSource == null)
            this.animationSource = SettingReading.unread (SystemPreferences.NO_KDE_STATEMENT);
        if (this.desktopSource == null)
            this.desktopSource = SettingReading.unread (SystemPreferences.NO_DESKTOP_STATEMENT);
        if (this.macAccentSource == null)
            this.macAccentSource = SettingReading.unread (SystemPreferences.NO_MACOS_STATEMENT);
        // Sealed only after every check has passed, right before the snapshot copies the fields.
        this.open = false;
        return new SystemPreferences (this);
    }

    //   s e t  H i g h  C o n t r a s t  S t a t e
    //   ===========================================
    /**
     * Stores the one high-contrast statement.
     *
     * @param enabled {@code true} when high contrast is switched on.
     * @param dark {@code true} when the surfaces keep the dark scheme.
     * @param reading The provenance of the reading.
     * @return This builder.
     */
    private SystemPreferencesBuilder setHighContrastState (final boolean enabled, final boolean dark,
                                                           final SettingReading reading)
    {
        this.checkOpen ();
        // All four high-contrast entry points share this one check, so high contrast can be stated
        // only once, in whichever form.
        SystemPreferencesBuilder.checkUnstated (this.highContrastSource, "high contrast");
        this.highContrastOn = enabled;
        this.highContrastDark = dark;
        this.highContrastSource = reading;
        return this;
    }
    //   c h e c k  O p e n
    //   ===================
    /**
     * Fails the call on a sealed builder.
     */
    private void checkOpen ()
    {
        if (!this.open)
            throw new IllegalStateException ("system preferences builder is closed");
    }

    //   c h e c k  U n s t a t e d
    //   ===========================
    /**
     * Rejects a second statement of one preference.
     *
     * @param source The reading stored so far, {@code null} while unstated.
     * @param setting Names the preference for the message.
     */
    private static void checkUnstated (final SettingReading source, final String setting)
    {
        // Any non-null reading, read or unread, counts as stated.
        if (source != null)
            throw new IllegalStateException ("the " + setting + " preference was stated already");
    }
}
