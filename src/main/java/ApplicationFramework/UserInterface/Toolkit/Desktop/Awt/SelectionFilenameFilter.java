/*
 * Filters chooser listings: directories always pass, and any other name passes only if the
 * ChooserRequest accepts it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserRequest;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Objects;

final class SelectionFilenameFilter implements FilenameFilter {
    private final ChooserRequest request;

    SelectionFilenameFilter(ChooserRequest request) {
        this.request = request;
    }

    @Override
    public boolean accept(File directory, String name) {
        Objects.requireNonNull(name, "name");
        // With a null directory the name cannot be resolved, so it goes straight to the request's
        // test.
        if (directory != null && new File(directory, name).isDirectory()) {
            return true;
        }
        return request.accepts(name);
    }
}
