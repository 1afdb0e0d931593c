/*
 * Supplies whether a desktop exists and, if so, its actions.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface DesktopEnvironment {

    boolean isSupported();

    DesktopActions getDesktopActions();

}
