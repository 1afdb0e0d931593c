package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Reports whether trash movement succeeded.
 *
 * <p>{@link #MOVED}, {@link #UNSUPPORTED}, and {@link #REFUSED} are the three declarations, carrying ordinals
 * {@code 0}, {@code 1}, and {@code 2}.
 */
public abstract class PathTrashOutcome extends NamedOrdinal {

  /** The target moved into the operating-system trash. */
  public static final PathTrashOutcome MOVED = new MovedOutcome("MOVED", 0);

  /** No supported trash service is available. */
  public static final PathTrashOutcome UNSUPPORTED = new UnsupportedTrashOutcome("UNSUPPORTED", 1);

  /** The operating-system trash refused or could not complete the move. */
  public static final PathTrashOutcome REFUSED = new RefusedOutcome("REFUSED", 2);

  /**
   * Declared after the three constants so that static initialization sees them non-null. Array
   * order matches ordinals 0, 1 and 2.
   */
  private static final PathTrashOutcome[] outcomes =
    { MOVED, UNSUPPORTED, REFUSED };

  /** Constructs one named declaration. */
  PathTrashOutcome(String name, int ordinal) {
    // Package-private, so outcome subclasses can only live in this package. REFUSED is the outcome
    // for which both tests below return false.
    super(name, ordinal);
  }

  /** Tests successful completion. */
  public abstract boolean isMoved();

  /** Tests whether trash support is absent. */
  public abstract boolean isUnsupported();

  /** The defensively copied outcome roster. */
  public static PathTrashOutcome[] values() {
    // A clone, so callers cannot alter the shared roster.
    return (PathTrashOutcome[]) outcomes.clone();
  }

  /** Looks up an outcome by stable name. */
  public static PathTrashOutcome fromName(String value) {
    // Match is exact and case-sensitive. A null or unknown name ends in IllegalArgumentException.
    for (PathTrashOutcome outcome : outcomes) {
      if (outcome.getName().equals(value)) {
        return outcome;
      }
    }
    throw new IllegalArgumentException("Unknown path trash outcome: " + value);
  }

}
