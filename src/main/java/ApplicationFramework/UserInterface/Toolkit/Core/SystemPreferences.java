package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeKind;

import java.util.Objects;
import java.util.Optional;

//   S y s t e m  P r e f e r e n c e s
//   ===============================
//   What the operating system prefers.

/**
 * What the system has asked of the application. Every preference carries the reading that
 * says whether and where it was read.
 */
public final class SystemPreferences
{
    // I n s t a n c e   C o n s t a n t s
    // ======================================
    /** The text size the system starts at, in percent. */
    public static final int DEFAULT_TEXT_SIZE = 100;

    /** The smallest text size the system follows, in percent. */
    public static final int MIN_TEXT_SIZE = 50;

    /** The largest text size the system follows, in percent. */
    public static final int MAX_TEXT_SIZE = 300;

    /** The menu delay the application starts from, in milliseconds. */
    public static final int DEFAULT_MENU_DELAY = 400;

    /** The animation duration factor the application starts from. */
    public static final double DEFAULT_ANIMATION_FACTOR = 1.0;

    /**
     * Statements build stores for the optional readings an adapter left unstated; toString shows
     * them after "unread: ".
     */
    static final String NO_KDE_STATEMENT = "only KDE Plasma gives it, and the reader stated none";
    static final String NO_DESKTOP_STATEMENT = "the reader stated no desktop";
    static final String NO_MACOS_STATEMENT = "only macOS gives it, and the reader stated none";

    /**
     * Every value below is paired with the reading that follows it. A value is meaningful only
     * when its reading says it was read; otherwise it holds the builder's default.
     */
    private final OperatingSystem system;
    private final boolean highContrastOn;
    private final boolean highContrastDark;
    /**
     * Present only after setContrastColours; the plain high-contrast setters leave it empty.
     */
    private final Optional<ColorSchemeKind> contrastColours;
    private final SettingReading highContrastSource;
    private final boolean reducedMotion;
    private final SettingReading motionSource;
    /**
     * Between MIN_TEXT_SIZE and MAX_TEXT_SIZE inclusive when read, DEFAULT_TEXT_SIZE when unread.
     */
    private final int textSize;
    private final SettingReading textSizeSource;
    private final boolean darkAppearance;
    private final SettingReading appearanceSource;
    private final Optional<AccentColours> accentColours;
    private final SettingReading accentSource;
    private final boolean reducedTransparency;
    private final SettingReading transparencySource;
    private final boolean scrollBarsAlwaysShown;
    private final SettingReading scrollBarSource;
    /**
     * Never negative; DEFAULT_MENU_DELAY when unread.
     */
    private final int menuDelayMs;
    private final SettingReading menuDelaySource;
    private final Optional<ColorScheme> colourScheme;
    private final SettingReading colourSchemeSource;
    private final Optional<FontSet> fonts;
    private final SettingReading fontsSource;
    private final Optional<DesktopEnvironment> desktop;
    private final SettingReading desktopSource;
    /**
     * Finite and not negative, zero included; DEFAULT_ANIMATION_FACTOR when unread.
     */
    private final double animationFactor;
    private final SettingReading animationSource;
    private final Optional<AccentColor> macAccent;
    private final SettingReading macAccentSource;



    //   w i t h  D e f a u l t s
    //   ==========================
    /**
     * Builds an ordinary Windows snapshot with every reading unread.
     *
     * @param unreadStatement Says why the system snapshot was never read.
     * @return The unread system snapshot, every setting at its ordinary value.
     */
    public static SystemPreferences withDefaults (final String unreadStatement)
    {
        // Callers with no platform at hand get WINDOWS, the same platform a builder keeps when its
        // system is never stated.
        return SystemPreferences.create (unreadStatement, OperatingSystem.WINDOWS);
    }
    //   c r e a t e
    //   ============
    /**
     * Builds an ordinary snapshot of the given operating system with every reading unread.
     *
     * @param unreadStatement Says why the settings were never read.
     * @param operatingSystem The platform the settings belong to.
     * @return The unread snapshot, every setting at its ordinary value.
     */
    public static SystemPreferences create (final String unreadStatement,
                                            final OperatingSystem operatingSystem)
    {
        // Every reading, the optional ones included, is stated unread with the caller's statement,
        // so build never substitutes its fixed statements here. The values stay at the builder
        // defaults: high contrast off, text size 100, menu delay 400, factor 1.0.
        SystemPreferencesBuilder builder = SystemPreferences.builder ();

        builder.setSystem (operatingSystem);
        builder.setHighContrastUnread (unreadStatement);
        builder.setMotionUnread (unreadStatement);
        builder.setTextSizeUnread (unreadStatement);
        builder.setAppearanceUnread (unreadStatement);
        builder.setAccentUnread (unreadStatement);
        builder.setTransparencyUnread (unreadStatement);
        builder.setScrollBarsUnread (unreadStatement);
        builder.setMenuDelayUnread (unreadStatement);
        builder.setColourSchemeUnread (unreadStatement);
        builder.setFontsUnread (unreadStatement);
        builder.setAnimationFactorUnread (unreadStatement);
        builder.setDesktopUnread (unreadStatement);
        builder.setMacAccentUnread (unreadStatement);
        return builder.build ();
    }
    //   b u i l d e r
    //   ===============
    /**
     * Opens a builder for the snapshot an adapter assembles.
     *
     * @return A new builder, every field unstated.
     */
    public static SystemPreferencesBuilder builder ()
    {
        return new SystemPreferencesBuilder ();
    }
    //   g e t  S y s t e m
    //   ===================
    /**
     * Yields the platform the settings belong to.
     *
     * @return The operating system preferences apply to.
     */
    public OperatingSystem getSystem ()
    {
        return this.system;
    }
    public OperatingSystem operatingSystem ()
    {
        return this.getSystem ();
    }

    public boolean isHighContrast ()
    {
        return this.isHighContrastOn ();
    }

    public Optional<ColorSchemeKind> highContrastScheme ()
    {
        return this.getContrastColours ();
    }

    public boolean isDarkMode ()
    {
        return this.isDarkAppearance ();
    }

    /** @return The text size in percent. */
    public int scale ()
    {
        return this.getTextSize ();
    }

    public Optional<AccentColours> accentColors ()
    {
        return this.getAccentColours ();
    }

    public int menuShowDelay ()
    {
        return this.getMenuDelayMs ();
    }

    public SettingReading menuShowDelaySetting ()
    {
        return this.getMenuDelaySource ();
    }

    public Optional<FontSet> fonts ()
    {
        return this.getFonts ();
    }

    /** Same as {@link #getColourScheme()}. */
    public Optional<ColorScheme> themeDescription ()
    {
        return this.getColourScheme ();
    }

    /** @return The text size as a factor of the ordinary size. */
    public double fontScale ()
    {
        return this.getTextSize () / 100.0;
    }

    /** Same as {@link #getDesktop()}. */
    public Optional<DesktopEnvironment> desktopImage ()
    {
        return this.getDesktop ();
    }
    //   i s  H i g h  C o n t r a s t  O n
    //   ===================================
    /**
     * Yields whether high contrast is switched on at all.
     *
     * @return {@code true} when some high-contrast scheme drives the palette.
     */
    public boolean isHighContrastOn ()
    {
        return this.highContrastOn;
    }
    //   i s  H i g h  C o n t r a s t  D a r k
    //   ======================================
    /**
     * Yields whether the switched-on high contrast keeps the dark surface colours. Meaningful
     * only when high contrast is on.
     *
     * @return {@code true} for a dark high-contrast scheme, {@code false} for a light one.
     */
    public boolean isHighContrastDark ()
    {
        // False whenever high contrast is off, since both the off reading and the unread reading
        // store false.
        return this.highContrastDark;
    }
    //   g e t  C o n t r a s t  C o l o u r s
    //   ======================================
    /**
     * Yields the prepared contrast-colours scheme the reading found.
     *
     * @return The prepared scheme, empty when the system named no contrast colours.
     */
    public Optional<ColorSchemeKind> getContrastColours ()
    {
        return this.contrastColours;
    }
    //   g e t  H i g h  C o n t r a s t  S o u r c e
    //   =========================================
    /**
     * @return the provenance of the high-contrast reading.
     */
    public SettingReading getHighContrastSource ()
    {
        return this.highContrastSource;
    }
    //   i s  R e d u c e d  M o t i o n
    //   ===============================
    /**
     * Yields whether the user asked the system to reduce motion.
     *
     * @return {@code true} when the user asked for reduced motion.
     */
    public boolean isReducedMotion ()
    {
        return this.reducedMotion;
    }
    //   g e t  M o t i o n  S o u r c e
    //   ===============================
    /**
     * @return the provenance of the reduced-motion reading.
     */
    public SettingReading getMotionSource ()
    {
        return this.motionSource;
    }
    //   g e t  T e x t  S i z e
    //   ===========================
    /**
     * Yields the system text size.
     *
     * @return The text size in percent, {@code 100} for standard.
     */
    public int getTextSize ()
    {
        return this.textSize;
    }
    //   g e t  T e x t  S i z e  S o u r c e
    //   =====================================
    /**
     * @return the provenance of the text-size reading.
     */
    public SettingReading getTextSizeSource ()
    {
        return this.textSizeSource;
    }
    //   i s  D a r k  A p p e a r a n c e
    //   =================================
    /**
     * Yields whether the system uses the dark appearance. Meaningful only when the appearance
     * was read.
     *
     * @return {@code true} for the dark appearance.
     */
    public boolean isDarkAppearance ()
    {
        return this.darkAppearance;
    }
    //   g e t  A p p e a r a n c e  S o u r c e
    //   ======================================
    /**
     * @return the provenance of the appearance reading.
     */
    public SettingReading getAppearanceSource ()
    {
        return this.appearanceSource;
    }
    //   g e t  A c c e n t  C o l o u r s
    //   ==================================
    /**
     * Yields the accent colours the system supplies, present only when the reading carried them.
     *
     * @return The accent colours, empty when the system answered none or was never read.
     */
    public Optional<AccentColours> getAccentColours ()
    {
        return this.accentColours;
    }
    //   g e t  A c c e n t  S o u r c e
    //   ================================
    /**
     * @return the provenance of the accent reading.
     */
    public SettingReading getAccentSource ()
    {
        return this.accentSource;
    }
    //   i s  R e d u c e d  T r a n s p a r e n c y
    //  ==========================================
    /**
     * Yields whether the user asked the system to reduce transparency. Meaningful only when
     * the transparency was read.
     *
     * @return {@code true} when the user asked for reduced transparency.
     */
    public boolean isReducedTransparency ()
    {
        return this.reducedTransparency;
    }
    //   g e t  T r a n s p a r e n c y  S o u r c e
    //   ===========================================
    /**
     * @return the provenance of the transparency reading.
     */
    public SettingReading getTransparencySource ()
    {
        return this.transparencySource;
    }
    //   i s  S c r o l l  B a r s  A l w a y s  S h o w n
    //   =================================================
    /**
     * Yields whether the system keeps its scroll bars visible. Meaningful only when the scroll
     * bars were read.
     *
     * @return {@code true} when the scroll bars stay visible.
     */
    public boolean isScrollBarsAlwaysShown ()
    {
        return this.scrollBarsAlwaysShown;
    }
    //   g e t  S c r o l l  B a r  S o u r c e
    //   ==========================================
    /**
     * @return the provenance of the scroll-bar reading.
     */
    public SettingReading getScrollBarSource ()
    {
        return this.scrollBarSource;
    }
    //   g e t  M e n u  D e l a y  M s
    //   ================================
    /**
     * Yields the delay after which an open menu follows the pointer.
     *
     * @return The menu delay in milliseconds, {@link #DEFAULT_MENU_DELAY} when the system
     *         answered none.
     */
    public int getMenuDelayMs ()
    {
        return this.menuDelayMs;
    }
    //   g e t  M e n u  D e l a y  S o u r c e
    //   =========================================
    /**
     * @return the provenance of the menu-delay reading.
     */
    public SettingReading getMenuDelaySource ()
    {
        return this.menuDelaySource;
    }
    //   g e t  C o l o u r  S c h e m e
    //   ===============================
    /**
     * Yields the colour scheme the system answered with.
     *
     * @return The colour scheme, empty when none was stated.
     */
    public Optional<ColorScheme> getColourScheme ()
    {
        return this.colourScheme;
    }
    //   g e t  C o l o u r  S c h e m e  S o u r c e
    //   =============================================
    /**
     * @return the provenance of the colour-scheme reading.
     */
    public SettingReading getColourSchemeSource ()
    {
        return this.colourSchemeSource;
    }
    //   g e t  F o n t s
    //   =================
    /**
     * Yields the fonts the system answered with.
     *
     * @return The font set, empty when none was stated.
     */
    public Optional<FontSet> getFonts ()
    {
        return this.fonts;
    }
    //   g e t  F o n t s  S o u r c e
    //   ==============================
    /**
     * @return the provenance of the font reading.
     */
    public SettingReading getFontsSource ()
    {
        return this.fontsSource;
    }
    //   g e t  D e s k t o p
    //   ====================
    /**
     * Yields the desktop the system answered with.
     *
     * @return The desktop, empty when none was stated.
     */
    public Optional<DesktopEnvironment> getDesktop ()
    {
        return this.desktop;
    }
    //   g e t  D e s k t o p  S o u r c e
    //   ===========================
    /**
     * @return the provenance of the desktop reading.
     */
    public SettingReading getDesktopSource ()
    {
        return this.desktopSource;
    }
    //   g e t  A n i m a t i o n  F a c t o r
    //   ==========================================
    /**
     * Yields the animation duration factor the system answered with.
     *
     * @return The animation duration factor, {@link #DEFAULT_ANIMATION_FACTOR} when none was
     *         stated.
     */
    public double getAnimationFactor ()
    {
        return this.animationFactor;
    }
    //   g e t  A n i m a t i o n  S o u r c e
    //   =======================================
    /**
     * @return the provenance of the animation-factor reading.
     */
    public SettingReading getAnimationSource ()
    {
        return this.animationSource;
    }
    //   g e t  M a c  A c c e n t
    //   =========================
    /**
     * Yields the accent macOS answered with.
     *
     * @return The accent, empty when none was stated.
     */
    public Optional<AccentColor> getMacAccent ()
    {
        return this.macAccent;
    }
    //   g e t  M a c  A c c e n t  S o u r c e
    //   ===========================
    /**
     * @return the provenance of the macOS accent reading.
     */
    public SettingReading getMacAccentSource ()
    {
        return this.macAccentSource;
    }
    //   e q u a l s
    //   ===========
    /**
     * @return {@code true} when both snapshots carry equal fields.
     */
    @Override
    public boolean equals (final Object other)
    {
        boolean result;

        if (this == other)
            result = true;
        else
            if (other instanceof SystemPreferences that)
            {
                // The platform is compared by identity; the shown code creates only the three
                // shared instances.
                boolean settings = ((this.system == that.system)
                                    && (this.highContrastOn == that.highContrastOn)
                                    && (this.highContrastDark == that.highContrastDark)
                                    && this.contrastColours.equals (that.contrastColours)
                                    && this.highContrastSource.equals (that.highContrastSource));
                boolean motion = ((this.reducedMotion == that.reducedMotion)
                                  && this.motionSource.equals (that.motionSource));
                boolean text = ((this.textSize == that.textSize)
                                && this.textSizeSource.equals (that.textSizeSource));
                boolean appearance = ((this.darkAppearance == that.darkAppearance)
                                      && this.appearanceSource.equals (that.appearanceSource));
                boolean accent = (this.accentColours.equals (that.accentColours)
                                  && this.accentSource.equals (that.accentSource));
                boolean transparency = ((this.reducedTransparency == that.reducedTransparency)
                                        && this.transparencySource.equals (that.transparencySource));
                boolean scrollBars = ((this.scrollBarsAlwaysShown == that.scrollBarsAlwaysShown)
                                      && this.scrollBarSource.equals (that.scrollBarSource));
                boolean menuDelay = ((this.menuDelayMs == that.menuDelayMs)
                                     && this.menuDelaySource.equals (that.menuDelaySource));
                boolean colours = (this.colourScheme.equals (that.colourScheme)
                                   && this.colourSchemeSource.equals (that.colourSchemeSource));
                boolean fonts = (this.fonts.equals (that.fonts)
                                 && this.fontsSource.equals (that.fontsSource));
                // Double.compare agrees with the Double hash used by hashCode, so -0.0 and 0.0
                // count as unequal here and also hash apart. NaN cannot occur, since the builder
                // rejects it.
                boolean animation = (Double.compare (this.animationFactor, that.animationFactor) == 0
                                     && this.animationSource.equals (that.animationSource));
                boolean theme = colours && fonts && animation;
                boolean desktop = (this.desktop.equals (that.desktop)
                                   && this.desktopSource.equals (that.desktopSource));
                boolean macAccent = (this.macAccent.equals (that.macAccent)
                                     && this.macAccentSource.equals (that.macAccentSource));
                // Every field counts, readings included, so two snapshots with equal values but
                // different statements are unequal.
                result = (settings && motion && text && appearance && accent && transparency
                          && scrollBars && menuDelay && theme && desktop && macAccent);
            } else
                result = false;
        return result;
    }
    //   h a s h  C o d e
    //   =================
    /**
     * @return the combined hash of every field.
     */
    @Override
    public int hashCode ()
    {
        // Hashes exactly the fields equals compares, keeping the two consistent.
        return Objects.hash (this.system, this.highContrastOn, this.highContrastDark,
                             this.contrastColours, this.highContrastSource, this.reducedMotion,
                             this.motionSource, this.textSize, this.textSizeSource,
                             this.darkAppearance, this.appearanceSource, this.accentColours,
                             this.accentSource, this.reducedTransparency, this.transparencySource,
                             this.scrollBarsAlwaysShown, this.scrollBarSource, this.menuDelayMs,
                             this.menuDelaySource, this.colourScheme, this.colourSchemeSource,
                             this.fonts, this.fontsSource, this.animationFactor,
                             this.animationSource, this.desktop, this.desktopSource,
                             this.macAccent, this.macAccentSource);
    }
    //   t o  S t r i n g
    //   =================
    /**
     * @return the single line describing every preference and its provenance.
     */
    @Override
    public String toString ()
    {
        String contrast;

        // The dark or light split is written only when high contrast is on, since the dark flag
        // means nothing otherwise.
        if (!this.highContrastOn)
            contrast = "off";
        else
            if (this.highContrastDark)
                contrast = "on, dark";
            else
                contrast = "on, light";
        String motion;

        if (this.reducedMotion)
            motion = "reduced";
        else
            motion = "ordinary";
        String appearance;

        if (this.darkAppearance)
            appearance = "dark";
        else
            appearance = "light";
        String accent;

        if (this.accentColours.isPresent ())
            accent = SystemPreferences.describeAccent (this.accentColours.get ());
        else
            accent = "none";
        String transparency;

        if (this.reducedTransparency)
            transparency = "reduced";
        else
            transparency = "ordinary";
        String scrollBars;

        if (this.scrollBarsAlwaysShown)
            scrollBars = "always shown";
        else
            scrollBars = "hidden when idle";
        String colours;

        if (this.colourScheme.isPresent ())
            colours = SystemPreferences.describeScheme (this.colourScheme.get ());
        else
            colours = "none";
        String fonts;

        if (this.fonts.isPresent ())
            fonts = SystemPreferences.describeFonts (this.fonts.get ());
        else
            fonts = "none";
        String desktop;

        if (this.desktop.isPresent ())
        {
            DesktopEnvironment environment = this.desktop.get ();

            desktop = environment.getName () + " " + environment.getVersion ();
        }
        else
            desktop = "none";
        String macAccent;

        if (this.macAccent.isPresent ())
            macAccent = this.macAccent.get ().getName ();
        else
            macAccent = "none";
        // Every value is followed by its provenance in parentheses, e.g. "desktop none (unread:
        // the reader stated no desktop)".
        return ("system " + this.system + "; high contrast " + contrast
                + " (" + SystemPreferences.describe (this.highContrastSource) + ")"
                + "; motion " + motion + " (" + SystemPreferences.describe (this.motionSource) + ")"
                + "; text size " + this.textSize + "% ("
                + SystemPreferences.describe (this.textSizeSource) + ")"
                + "; appearance " + appearance
                + " (" + SystemPreferences.describe (this.appearanceSource) + ")"
                + "; accent " + accent + " (" + SystemPreferences.describe (this.accentSource) + ")"
                + "; transparency " + transparency
                + " (" + SystemPreferences.describe (this.transparencySource) + ")"
                + "; scroll bars " + scrollBars
                + " (" + SystemPreferences.describe (this.scrollBarSource) + ")"
                + "; menu delay " + this.menuDelayMs + " ms"
                + " (" + SystemPreferences.describe (this.menuDelaySource) + ")"
                + "; colour scheme " + colours
                + " (" + SystemPreferences.describe (this.colourSchemeSource) + ")"
                + "; fonts " + fonts + " (" + SystemPreferences.describe (this.fontsSource) + ")"
                + "; animation duration factor " + this.animationFactor
                + " (" + SystemPreferences.describe (this.animationSource) + ")"
                + "; desktop " + desktop + " (" + SystemPreferences.describe (this.desktopSource) + ")"
                + "; macOS accent " + macAccent
                + " (" + SystemPreferences.describe (this.macAccentSource) + ")");
    }

    //   C o n s t r u c t o r
    //   ======================
    /**
     * Builds the snapshot from a sealed builder, the builder having checked every state.
     *
     * @param builder The sealed builder.
     */
    SystemPreferences (final SystemPreferencesBuilder builder)
    {
        // Copies the builder's package-private fields as they stand. The shown code calls this
        // only from build, after its checks have filled every reading, so no reading here is null.
        this.system = builder.system;
        this.highContrastOn = builder.highContrastOn;
        this.highContrastDark = builder.highContrastDark;
        this.contrastColours = builder.contrastColours;
        this.highContrastSource = builder.highContrastSource;
        this.reducedMotion = builder.reducedMotion;
        this.motionSource = builder.motionSource;
        this.textSize = builder.textSize;
        this.textSizeSource = builder.textSizeSource;
        this.darkAppearance = builder.darkAppearance;
        this.appearanceSource = builder.appearanceSource;
        this.accentColours = builder.accentColours;
        this.accentSource = builder.accentSource;
        this.reducedTransparency = builder.reducedTransparency;
        this.transparencySource = builder.transparencySource;
        this.scrollBarsAlwaysShown = builder.scrollBarsShown;
        this.scrollBarSource = builder.scrollBarSource;
        this.menuDelayMs = builder.menuDelayMs;
        this.menuDelaySource = builder.menuDelaySource;
        this.colourScheme = builder.colourScheme;
        this.colourSchemeSource = builder.colourSchemeSource;
        this.fonts = builder.fonts;
        this.fontsSource = builder.fontsSource;
        this.desktop = builder.desktop;
        this.desktopSource = builder.desktopSource;
        this.animationFactor = builder.animationFactor;
        this.animationSource = builder.animationSource;
        this.macAccent = builder.macAccent;
        this.macAccentSource = builder.macAccentSource;
    }



    //   d e s c r i b e
    //   ================
    /**
     * Renders a reading with its statement.
     *
     * @param reading The reading to render.
     * @return The rendered provenance.
     */
    private static String describe (final SettingReading reading)
    {
        // Puts "read from " or "unread: " before the statement, so an unread reading with
        // statement "x" becomes "unread: x".
        String statement = reading.getStatement ();
        String result;

        if (reading.isRead ())
            result = "read from " + statement;
        else
            result = "unread: " + statement;
        return result;
    }

    //   d e s c r i b e  A c c e n t
    //   ==============================
    /**
     * Renders the accent as its colour and, when the reading carried them, its shades.
     *
     * @param colours The accent colours to render.
     * @return The accent, written as the report names it.
     */
    private static String describeAccent (final AccentColours colours)
    {
        // Masking drops the alpha byte, so 0x80FF8000 becomes "#FF8000". %06X keeps leading zeros,
        // so 0x000000FF becomes "#0000FF".
        int rgb = colours.getAccent ().getArgb () & 0x00FFFFFF;
        String accent = String.format ("#%06X", Integer.valueOf (rgb));
        String result;

        if (colours.hasShades ())
            result = ((accent + " with its shades"));
        else
            result = (accent);
        return result;
    }

    //   d e s c r i b e  S c h e m e
    //   ==============================
    /**
     * Renders the colour scheme as its name, the backgrounds and texts the reading found, and
     * its contrast grades.
     *
     * @param scheme The colour scheme to render.
     * @return The scheme, written as the report names it.
     */
    private static String describeScheme (final ColorScheme scheme)
    {
        // A scheme without a name is written as "unnamed".
        String name = scheme.getName ().orElse ("unnamed");
        ColorGroup general = scheme.getWindow ();
        String result =
                (name + " (window " + SystemPreferences.describeColour (general.getBackground ())
                 + " with text " + SystemPreferences.describeColour (general.getForeground ())
                 + ", view " + SystemPreferences.describeColour (scheme.getView ().getBackground ())
                 + ", selection " + SystemPreferences.describeColour (scheme.getSelection ().getBackground ())
                 + ", contrast " + scheme.getContrast ()
                 + ", frame contrast " + scheme.getFrameContrast () + ")");

        return result;
    }

    //   d e s c r i b e  F o n t s
    //   ============================
    /**
     * Renders the font set as its families in the order the report names the uses.
     *
     * @param fonts The font set to render.
     * @return The families, written as the report names them.
     */
    private static String describeFonts (final FontSet fonts)
    {
        // The order is fixed: general, fixed width, small, toolbar, menu.
        String result =
                (fonts.getGeneral ().getFamily ()
                 + ", fixed width " + fonts.getFixedWidth ().getFamily ()
                 + ", small " + fonts.getSmall ().getFamily ()
                 + ", toolbar " + fonts.getToolbar ().getFamily ()
                 + ", menu " + fonts.getMenu ().getFamily ());
        return result;
    }

    //   d e s c r i b e  C o l o u r
    //   ==============================
    /**
     * Renders one colour as its alpha-free hexadecimal form.
     *
     * @param color The colour to render.
     * @return The colour as hexadecimal.
     */
    private static String describeColour (final ArgbColor color)
    {
        // Same masking as describeAccent; only the red, green and blue bytes reach the text.
        int rgb = color.getArgb () & 0x00FFFFFF;
        String result = String.format ("#%06X", Integer.valueOf (rgb));

        return result;
    }
}
