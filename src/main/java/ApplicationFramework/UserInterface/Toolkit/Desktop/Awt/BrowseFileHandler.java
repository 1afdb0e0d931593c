/*
 * Maps a request to the desktop BROWSE action and passes the request's path as a URI; a request
 * without a path makes orElseThrow throw NoSuchElementException before any desktop call.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.IOException;

final class BrowseFileHandler implements DesktopActionHandler {

    @Override
    public Desktop.Action getAction() {
        return Desktop.Action.BROWSE;
    }

    @Override
    public void perform(final DesktopActions desktop, final ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest request) throws IOException {
        desktop.browseUri(request.getPath().orElseThrow().toUri());
    }

}
