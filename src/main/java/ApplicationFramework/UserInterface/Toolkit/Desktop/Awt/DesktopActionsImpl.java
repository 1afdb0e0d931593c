/*
 * Forwards each desktop operation one-to-one to a wrapped java.awt.Desktop and adds only a null
 * check on the instance at construction. Exceptions from the Desktop calls, such as IOException or
 * UnsupportedOperationException, pass through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

final class DesktopActionsImpl implements DesktopActions {

    private final Desktop desktop;

    DesktopActionsImpl(final Desktop desktop) {
        this.desktop = java.util.Objects.requireNonNull(desktop, "desktop");
    }

    @Override
    public boolean isActionSupported(final Desktop.Action action) {
        return this.desktop.isSupported(action);
    }

    @Override
    public void openFile(final File file) throws IOException {
        this.desktop.open(file);
    }

    @Override
    public void browseUri(final URI uri) throws IOException {
        this.desktop.browse(uri);
    }

    @Override
    public void mailUri(final URI uri) throws IOException {
        this.desktop.mail(uri);
    }

}
