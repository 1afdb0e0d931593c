package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The places a chooser offers (home and the known folders, in order), the file-system roots, and
 * whether hidden entries are listed.
 */
public record FileSystemView(Map<ChooserLocation, Path> locations, List<Path> roots, boolean showsHidden) {

    public FileSystemView {
        locations = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(locations));
        roots = List.copyOf(roots);
    }

    /** The home directory and the default file system's roots; hidden entries are not listed. */
    public static FileSystemView defaultView() {
        Map<ChooserLocation, Path> locations = new LinkedHashMap<>();
        String home = System.getProperty("user.home", "");
        if (!home.isBlank()) {
            locations.put(ChooserLocation.HOME, Path.of(home));
        }
        List<Path> roots = new ArrayList<>();
        for (Path root : FileSystems.getDefault().getRootDirectories()) {
            roots.add(root.toAbsolutePath());
        }
        return new FileSystemView(locations, roots, false);
    }
}
