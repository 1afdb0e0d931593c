package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Platform application hooks; call a setter only after its is...Supported check passes.
 */
interface DesktopHandler {
    boolean isAboutSupported();

    boolean isPreferencesSupported();

    boolean isOpenFileSupported();

    void setAboutHandler2(Runnable handler);

    void setPreferencesHandler2(Runnable handler);

    void setOpenFileHandler2(OpenFileHandler2 handler);
}
