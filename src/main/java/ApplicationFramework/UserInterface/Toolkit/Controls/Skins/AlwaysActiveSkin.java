package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Reports read-only in every case. Everything else comes from DefaultSkin2.
 */
final class AlwaysActiveSkin extends DefaultSkin2 {
  @Override
  public boolean isReadOnly() {
    return true;
  }
}
