package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

/** Carries the outcome of a path-selection dialog. */
public final class PathSelectionResult {

  private final Optional<Path> path;

  private PathSelectionResult(Optional<Path> path) {
    this.path = Objects.requireNonNull(path, "path");
  }

  /** Forms a result with one selected path. */
  public static PathSelectionResult of(Path path) {
    // A null path throws rather than producing an empty result. Cancellation must use empty().
    return new PathSelectionResult(
      Optional.of(Objects.requireNonNull(path, "path")));
  }

  /** Forms a cancellation result. */
  public static PathSelectionResult empty() {
    // Every cancellation returns this one shared instance, but equals still compares contents.
    return EMPTY;
  }

  private static PathSelectionResult createEmpty() {
    return new PathSelectionResult(Optional.empty());
  }

  private static final PathSelectionResult EMPTY = createEmpty();

  /** Tests whether the dialog produced a path. */
  public boolean hasPath() {
    return path.isPresent();
  }

  /** Returns the selected path, if any. */
  public Optional<Path> getPath() {
    return path;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    if (!(value instanceof PathSelectionResult)) {
      return false;
    }
    PathSelectionResult other = (PathSelectionResult) value;
    // Optional equality compares the contained paths, so results holding equal paths are equal,
    // and all empty results are equal.
    return path.equals(other.path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return "PathSelectionResult[path=" + path + "]";
  }
}
