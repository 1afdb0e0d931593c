/*
 * Picks the palette used to color a tree row's text segments. The constructor builds three
 * palettes once: theme-backed text colors, one built from the supplied color, and one built from
 * the theme's disabled foreground.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ItemColorSelector {
  private final ThemeTextColors defaultColors;
  private final SingleRenderProvider activeColors;
  private final SingleRenderProvider inactiveColors;

  ItemColorSelector(Theme builder,
           ArgbColor background) {
    this.defaultColors = new ThemeTextColors(builder);
    this.activeColors = new SingleRenderProvider(background);
    ArgbColor color =
        builder.get(ThemeTokens.disabledForeground);
    this.inactiveColors = new SingleRenderProvider(color);
  }

  TonePalette<ArgbColor> pickColors(
                                        boolean owner,
                                        boolean selected) {
    // The owner flag is tested first, so a row with owner false gets the disabled palette even
    // when it is selected.
    if (!owner) {
      return inactiveColors;
    }
    if (selected) {
      return activeColors;
    }
    return defaultColors;
  }
}
