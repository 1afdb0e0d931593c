package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Maps palette slots to theme tokens, read from the stored theme on each call rather than cached.
 * Slot names do not follow token names: border, background, shadow and highlight use successText,
 * brand, warningText and errorText.
 */
final class ThemeTextColors
    implements TonePalette<ArgbColor> {
  private final Theme theme;

  ThemeTextColors(Theme controller) {
    this.theme = controller;
  }

  @Override
  public ArgbColor primaryColor() {
    return theme.get(ThemeTokens.text);
  }

  @Override
  public ArgbColor secondaryColor() {
    return theme.get(ThemeTokens.muted);
  }

  @Override
  public ArgbColor accentColor() {
    return theme.get(ThemeTokens.accent);
  }

  @Override
  public ArgbColor borderColor() {
    return theme.get(ThemeTokens.successText);
  }

  @Override
  public ArgbColor backgroundColor() {
    return theme.get(ThemeTokens.brand);
  }

  @Override
  public ArgbColor shadowColor() {
    return theme.get(ThemeTokens.warningText);
  }

  @Override
  public ArgbColor highlightColor() {
    return theme.get(ThemeTokens.errorText);
  }
}
