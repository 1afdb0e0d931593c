/*
 * Abstracts installing and removing the native quit handler, so QuitRouter can run with other
 * implementations.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.QuitHandler;

interface QuitPlatform {

    boolean isSupported();

    void setHandler(QuitHandler handler);

    void clearHandler(QuitHandler handler);

}
