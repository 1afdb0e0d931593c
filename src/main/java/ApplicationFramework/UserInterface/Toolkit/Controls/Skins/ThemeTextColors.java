package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Maps palette tones to theme tokens, read from the stored theme on each call rather than cached:
 * the success, brand, warning and error tones use successText, brand, warningText and errorText.
 */
final class ThemeTextColors
    implements TonePalette<ArgbColor> {
  private final Theme theme;

  ThemeTextColors(Theme controller) {
    this.theme = controller;
  }

  @Override
  public ArgbColor forDefault() {
    return theme.get(ThemeTokens.text);
  }

  @Override
  public ArgbColor forMuted() {
    return theme.get(ThemeTokens.muted);
  }

  @Override
  public ArgbColor forAccent() {
    return theme.get(ThemeTokens.accent);
  }

  @Override
  public ArgbColor forSuccess() {
    return theme.get(ThemeTokens.successText);
  }

  @Override
  public ArgbColor forBrand() {
    return theme.get(ThemeTokens.brand);
  }

  @Override
  public ArgbColor forWarning() {
    return theme.get(ThemeTokens.warningText);
  }

  @Override
  public ArgbColor forError() {
    return theme.get(ThemeTokens.errorText);
  }
}
