package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * The Borealis preset; its name comes from the vocabulary.
 */
final class BorealisPreset extends ThemePreset {
  BorealisPreset(final String name, final int ordinal) {
    super(name, ordinal);
  }

  /**
   * Reached through describe, which rejects a null vocabulary before this runs.
   */
  @Override String describeWith(final ThemeIdentity vocabulary) {
    return vocabulary.getBorealisName();
  }
}
