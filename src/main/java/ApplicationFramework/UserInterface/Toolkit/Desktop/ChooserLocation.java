package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A jump target of the place bar: a well-known directory that resolves to a path.
 */
public abstract class ChooserLocation extends NamedOrdinal {

    /**
     * The home directory.
     */
    public static final ChooserLocation HOME = new HomeLocation();

    /**
     * The desktop directory.
     */
    public static final ChooserLocation DESKTOP = new DesktopLocation();

    /**
     * The documents directory.
     */
    public static final ChooserLocation DOCUMENTS = new DocumentsLocation();

    /**
     * The downloads directory.
     */
    public static final ChooserLocation DOWNLOADS = new DownloadsLocation();

    /**
     * Each subclass passes a fixed ordinal (HOME 0 through DOWNLOADS 3) that must equal its
     * position here.
     */
    private static final ChooserLocation[] VALUES = {HOME, DESKTOP, DOCUMENTS, DOWNLOADS};

    /**
     * The scope-relative key of the label.
     */
    private final String label;

    /**
     * Creates a location.
     *
     * @param name        the stable constant name
     * @param ordinal     the assigned ordinal
     * @param semanticKey the label's scope-relative key
     */
    ChooserLocation(String name, int ordinal, String semanticKey) {
        super(name, ordinal);
        label = semanticKey;
    }

    /**
     * The label's key under the chooser scope.
     *
     * @return the key
     */
    public String getMinOffset() {
        // Returns the scope-relative label key, for example "home" for HOME.
        return label;
    }

    /**
     * Resolves this location to a path.
     *
     * @param strings the chooser strings
     * @return the path
     */
    public abstract String resolvePath(PathChooserStrings strings);

    /**
     * Creates the icon of this location.
     *
     * @param color the icon tint
     * @param size  the icon's edge
     * @return the icon content
     */
    abstract ImageSource createIcon(ArgbColor color, int size);

    /**
     * All locations in ordinal order.
     *
     * @return a new array of the locations
     */
    public static ChooserLocation[] values() {
        // A fresh clone on each call keeps the shared array private.
        return VALUES.clone();
    }
}
