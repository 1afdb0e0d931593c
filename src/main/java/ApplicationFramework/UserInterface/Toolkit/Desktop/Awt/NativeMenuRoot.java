/*
 * Top of a native menu tree, attached to and detached from a window passed as Object.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface NativeMenuRoot extends AutoCloseable {

    NativeMenu submenu(String title);

    void attach(Object window);

    void detach(Object window);

    @Override
    void close();
}
