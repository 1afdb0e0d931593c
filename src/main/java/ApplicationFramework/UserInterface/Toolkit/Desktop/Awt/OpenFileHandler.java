/*
 * Maps a request to the desktop OPEN action and opens the request's path as a File; a request
 * without a path makes perform throw NoSuchElementException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.IOException;

final class OpenFileHandler implements DesktopActionHandler {

    @Override
    public Desktop.Action getAction() {
        return Desktop.Action.OPEN;
    }

    @Override
    public void perform(final DesktopActions desktop, final ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest request) throws IOException {
        desktop.openFile(request.getPath().orElseThrow().toFile());
    }

}
