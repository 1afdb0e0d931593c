/*
 * Abstracts the desktop operations the opener needs, so DesktopOpener.openWith can run against an
 * environment other than the system desktop.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

interface DesktopActions {

    boolean isActionSupported(Desktop.Action action);

    void openFile(File file) throws IOException;

    void browseUri(URI uri) throws IOException;

    void mailUri(URI uri) throws IOException;

}
