/*
 * The desktop integration the toolkit needs: it checks support for, and installs handlers for,
 * About, Preferences and open-file requests.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface DesktopHandler {
    boolean isAboutSupported();

    boolean isPreferencesSupported();

    boolean isOpenFileSupported();

    void setAboutHandler(Runnable handler);

    void setPreferencesHandler(Runnable handler);

    void setOpenFileHandler(FilesOpenedListener handler);
}
