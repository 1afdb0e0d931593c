package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * The Brass preset; its name comes from the vocabulary.
 */
final class BrassPreset extends ThemePreset {
  BrassPreset(final String name, final int ordinal) {
    super(name, ordinal);
  }

  /**
   * Reached through describe, which rejects a null vocabulary first.
   */
  @Override String describeWith(final ThemeIdentity vocabulary) {
    return vocabulary.getBrassName();
  }
}
