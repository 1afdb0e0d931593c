/*
 * Maps a request to the desktop MAIL action and passes the request's URI to the mail client; a
 * request without a URI makes perform throw NoSuchElementException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.IOException;

final class MailUriHandler implements DesktopActionHandler {

    @Override
    public Desktop.Action getAction() {
        return Desktop.Action.MAIL;
    }

    @Override
    public void perform(final DesktopActions desktop, final ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest request) throws IOException {
        desktop.mailUri(request.getUri().orElseThrow());
    }

}
