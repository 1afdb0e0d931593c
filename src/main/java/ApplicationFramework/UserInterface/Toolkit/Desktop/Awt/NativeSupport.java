/*
 * Tells whether native menus can be used, and creates their root.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface NativeSupport {

    boolean isAvailable();

    NativeMenuRoot createMenus();

}
