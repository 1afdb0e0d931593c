/*
 * Menu node for native menus: items and check items carry a Runnable action, addSubmenu returns a
 * nested menu, and close declares no checked exception.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Native menu bridge.
 */

interface NativeMenu extends AutoCloseable {

    void setTitle(String title);
    void setEnabled(boolean enabled);
    NativeMenu addSubmenu(String title);
    MenuItemView addItem(String label, Runnable action);
    MenuItemView addCheckItem(String label, Runnable action);
    void addSeparator();
    void removeAll();

    @Override
    void close();
}
