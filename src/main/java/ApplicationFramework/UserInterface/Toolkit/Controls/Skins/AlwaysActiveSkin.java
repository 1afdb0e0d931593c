package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Reports read-only in every case. Everything else comes from SkinStyleFlags.
 */
final class AlwaysActiveSkin extends SkinStyleFlags {
  @Override
  public boolean isReadOnly() {
    return true;
  }
}
