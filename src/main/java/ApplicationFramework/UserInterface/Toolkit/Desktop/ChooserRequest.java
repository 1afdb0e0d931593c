package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * What a path chooser is asked for: the selection mode, its title, where it starts, the name it
 * suggests, the filters a file name must pass, and the chooser words (empty for the application's
 * default words, filled in by {@link Window2#selectPath}).
 */
public record ChooserRequest(PathSelectionMode mode, String title, Optional<Path> initialDirectory,
                             Optional<String> initialFileName, List<PathFilter> filters,
                             Optional<PathChooserStrings> words) {

    public ChooserRequest {
        Objects.requireNonNull(mode, "mode");
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(initialDirectory, "initialDirectory");
        Objects.requireNonNull(initialFileName, "initialFileName");
        filters = List.copyOf(Objects.requireNonNull(filters, "filters"));
        Objects.requireNonNull(words, "words");
    }

    /** Whether the request leaves the chooser words to the application. */
    public boolean usesDefaultWords() {
        return words.isEmpty();
    }

    public ChooserRequest withWords(PathChooserStrings value) {
        return new ChooserRequest(mode, title, initialDirectory, initialFileName, filters,
                Optional.of(Objects.requireNonNull(value, "words")));
    }

    /** The chooser window's title. */
    public String getWindowName() {
        return title;
    }

    /** Whether a file name passes the filters; with no filters every name does. */
    public boolean accepts(String fileName) {
        if (filters.isEmpty()) {
            return true;
        }
        Path name;
        try {
            name = Path.of(fileName);
        } catch (InvalidPathException invalid) {
            return false;
        }
        for (PathFilter filter : filters) {
            if (filter.accepts(name)) {
                return true;
            }
        }
        return false;
    }

    /** Why the request is refused while another selection is still pending. */
    public Rejection getRejection() {
        return new Rejection(words.orElseGet(PathChooserStrings::defaults).pendingSelectionMessage());
    }

    /** A refusal of the request, with its reason in the chooser's words. */
    public record Rejection(String reason) {
        public String getReason() {
            return reason;
        }
    }
}
