/*
 * Adapts the text skin to EditorViewport: the text is the selection, labeled values count as
 * togglable, glow follows the wrapping flag, and elevation is the scale, which resolveFocusPaint
 * uses to scale the fill alpha.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class CheckableTextSkin extends BaseTextSkin<EditorViewport> {

  @Override
  TextSource textOf(EditorViewport tc) {
    return tc.getSelection();
  }

  @Override
  boolean isTogglable() {
    return true;
  }

  protected boolean hasCheckmark(EditorViewport tc) {
    return tc.isWrapping();
  }

  protected float getCheckmarkSize(EditorViewport tc) {
    return tc.getScale();
  }

  @Override
  protected float getElevation(EditorViewport tc) {
    return getCheckmarkSize(tc);
  }

  @Override
  protected boolean hasGlow(EditorViewport tc) {
    return hasCheckmark(tc);
  }
}
