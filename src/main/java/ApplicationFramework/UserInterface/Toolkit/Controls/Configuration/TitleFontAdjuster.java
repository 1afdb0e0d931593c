package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;

/**
 * Replaces the Adwaita Sans family with its title face, leaving other families unchanged.
 */
final class TitleFontAdjuster extends ValueComputation<Font2>
{
  /**
   * The family match ignores case. The size is kept, and the style is always PLAIN for the title
   * face.
   */
  @Override
  public Font2 compute(Font2 current, ThemeReader context)
  {
    if(!current.getFamily().equalsIgnoreCase("Adwaita Sans"))
    {
      return current;
    }
    double size = current.getSize();
    return new Font2("Adwaita Sans Title Bold", size, FontStyle.PLAIN);
  }
}
