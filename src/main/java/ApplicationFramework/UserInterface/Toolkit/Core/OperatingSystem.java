package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;

//   O p e r a t i n g  S y s t e m
//   ======================
//   Windows, macOS, Linux.

/**
 * What the system is.
 */
public class OperatingSystem
    extends NamedOrdinal
{
    // I n s t a n c e   C o n s t a n t s
    // ======================================
    /** Windows. */
    public static final OperatingSystem WINDOWS = new WindowsSystem ();

    /** macOS, whose menu sits in the screen bar and whose modifier label is Command. */
    public static final OperatingSystem MAC = new MacOsSystem ();

    /** Linux, and every system recognised neither as Windows nor as macOS. */
    public static final OperatingSystem LINUX = new LinuxSystem ();

    /**
     * Prefixes for fromName, matched with case-sensitive startsWith, so "Windows 11" maps to
     * WINDOWS but "windows 11" does not.
     */
    private static final String WINDOWS_NAME = "Windows";
    private static final String MAC_NAME = "Mac";
    private static final String DARWIN_NAME = "Darwin";
    private static final String OS_NAME_KEY = "os.name";

    /** The modifier label used on Windows and Linux. */
    private static final String CTRL_LABEL = "Ctrl";

    /** The modifier label used on macOS. */
    private static final String COMMAND_LABEL = "Command";

    /**
     * Must stay below the three instance constants. Static initialisers run in textual order, and
     * detect returns one of them, so moving this line up would store null.
     */
    private static final OperatingSystem CURRENT = OperatingSystem.detect ();



    // C o n s t r u c t o r
    // ==========================
    /** Creates an operating system. */
    OperatingSystem (final String name, final int ordinal)
    {
        // Name and ordinal go to NamedOrdinal; the three subclasses pass 0, 1 and 2.
        super (name, ordinal);
    }
    //   c u r r e n t
    //   ===============
    /**
     * Reports the detected platform.
     *
     * @return The operating system this JVM runs on.
     */
    public static OperatingSystem current ()
    {
        return OperatingSystem.CURRENT;
    }
    //   f r o m  N a m e
    //   ================
    /**
     * Maps a system name to an operating system.
     *
     * @param operatingSystemName A name as {@code "os.name"} may report it.
     * @return The matching operating system, or {@link #LINUX} for everything else.
     */
    public static OperatingSystem fromName (final String operatingSystemName)
    {
        // A null name fails here; an empty name falls through to LINUX.
        Objects.requireNonNull (operatingSystemName, "operatingSystemName");
        OperatingSystem operatingSystem;

        // Windows is tested first. "Mac OS X" and "Darwin" both reach MAC by prefix, and anything
        // else, an empty string included, becomes LINUX.
        if (operatingSystemName.startsWith (OperatingSystem.WINDOWS_NAME))
            operatingSystem = OperatingSystem.WINDOWS;
        else if (operatingSystemName.startsWith (OperatingSystem.MAC_NAME)
                 || operatingSystemName.startsWith (OperatingSystem.DARWIN_NAME))
            operatingSystem = OperatingSystem.MAC;
        else
            operatingSystem = OperatingSystem.LINUX;
        return operatingSystem;
    }
    //   u s e s  C o m m a n d  M o d i f i e r
    //   =======================================
    /**
     * Reports whether the system uses a command modifier for its shortcuts.
     *
     * @return {@code true} on Windows, macOS and Linux; the base answers {@code false}.
     */
    public boolean usesCommandModifier ()
    {
        // Base answer; all three subclasses override it with true.
        return false;
    }

    /**
     * Same as {@link #isLinux()}: whether the system can take the native desktop theme, which
     * only the Linux desktops give.
     *
     * @return {@code true} on Linux.
     */
    public boolean isSupported ()
    {
        return this.isLinux ();
    }

    /**
     * Same as {@link #usesCommandModifier()}.
     *
     * @return {@code true} on Windows, macOS and Linux.
     */
    public boolean isEnabled ()
    {
        return this.usesCommandModifier ();
    }



    //   i s  L i n u x
    //   ====================
    /**
     * Reports whether this is Linux. The default is {@code false}; only {@link LinuxSystem}
     * answers otherwise.
     *
     * @return {@code true} on Linux.
     */
    public boolean isLinux ()
    {
        return false;
    }
    //   m o d i f i e r  L a b e l
    //   ======================
    /**
     * Gives the modifier as the menu writes it.
     *
     * @return {@code "Command"} on macOS, {@code "Ctrl"} elsewhere.
     */
    public String modifierLabel ()
    {
        // Only MacOsSystem overrides this, so Windows and Linux both report "Ctrl".
        return OperatingSystem.CTRL_LABEL;
    }
    public String primaryModifierName ()
    {
        return this.modifierLabel ();
    }

    /**
     * Reports whether shortcuts are written with the command key.
     *
     * @return {@code true} on macOS.
     */
    public boolean usesCommandKey ()
    {
        return this.isApple ();
    }
    //   h a s  M a c  M e n u  B a r
    //   ========================
    /**
     * Reports whether the application menu belongs in the screen bar.
     *
     * @return {@code true} on macOS.
     */
    public boolean hasMacMenuBar ()
    {
        return false;
    }
    //   i s  A p p l e
    //   ================
    /**
     * Reports whether this is macOS. The default is {@code false}; only {@link MacOsSystem}
     * answers otherwise.
     *
     * @return {@code true} on macOS.
     */
    public boolean isApple ()
    {
        return false;
    }

    /**
     * Reports whether files are browsed the Finder way.
     *
     * @return {@code true} on macOS.
     */
    public boolean isFinderStyle ()
    {
        return this.isApple ();
    }

    //   d e t e c t
    //   ================
    /**
     * Reads the platform from {@code os.name}.
     *
     * @return The detected operating system.
     */
    private static OperatingSystem detect ()
    {
        // A missing os.name property reads as "", which fromName maps to LINUX.
        return OperatingSystem.fromName (System.getProperty (OperatingSystem.OS_NAME_KEY, ""));
    }

}
