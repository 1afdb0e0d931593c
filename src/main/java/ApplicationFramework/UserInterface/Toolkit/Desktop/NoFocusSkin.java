package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ColorMixer;

/** A skin that keeps its base drawing but never shows a focus ring. */
final class NoFocusSkin extends ColorMixer {

  @Override
  protected boolean showsFocusRing() {
    // Drawing is inherited from ColorMixer, and only the focus ring is suppressed.
    return false;
  }
}
