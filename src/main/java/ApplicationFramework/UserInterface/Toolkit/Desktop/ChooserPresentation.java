package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/**
 * The presentation a chooser dialog is brought up with: the toolkit's own
 * window or the platform's native dialog.
 */
public abstract class ChooserPresentation extends NamedOrdinal {

    /**
     * The toolkit's own chooser window.
     */
    public static final ChooserPresentation TOOLKIT_WINDOW = new ToolkitWindowPresentation("TOOLKIT_WINDOW", 0);

    /**
     * The platform's native file dialog.
     */
    public static final ChooserPresentation NATIVE_DIALOG = new NativeDialogPresentation("NATIVE_DIALOG", 1);

    /**
     * Must list the constants in ordinal order. Both byName and values read this array.
     */
    private static final ChooserPresentation[] VALUES = {TOOLKIT_WINDOW, NATIVE_DIALOG};

    /**
     * Creates a presentation constant.
     *
     * @param name    the stable constant name
     * @param ordinal the assigned ordinal
     */
    ChooserPresentation(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * All presentations in ordinal order.
     *
     * @return a new array of the presentations
     */
    public static ChooserPresentation[] values() {
        // A clone is returned so the shared array cannot be altered by callers.
        return VALUES.clone();
    }

    /**
     * Resolves a presentation by its constant name.
     *
     * @param name the stored name
     * @return the presentation
     * @throws IllegalArgumentException for an unknown name
     */
    public static ChooserPresentation byName(String name) {
        for (ChooserPresentation presentation : VALUES) {
            // Exact, case-sensitive match on the constant name, for example "NATIVE_DIALOG". A
            // null or differently cased name finds no match and reaches the exception below.
            if (presentation.getName().equals(name)) {
                return presentation;
            }
        }
        // Unknown names fail loudly rather than falling back to a default presentation.
        throw new IllegalArgumentException("Unknown path chooser presentation: " + name);
    }

    /**
     * Reports whether this presentation is platform-drawn.
     *
     * @return {@code true} for the platform's native dialog
     */
    public abstract boolean isNative();

    /**
     * Presents the chooser for {@code owner}.
     *
     * @param owner   the owning window
     * @param request the request
     * @return the present operation's completion
     */
    abstract UiFuture<PathSelectionResult> openWindow(Window2 owner, ChooserRequest request);
}
