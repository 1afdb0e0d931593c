/*
 * Computes a theme font from the body font: the body size times the scale, in the configured style
 * and the body's family. When a variant is given and the body is Adwaita Sans, that variant family
 * is used in plain style instead. For the Adwaita Mono variant on any other body, the family of
 * the value being computed is kept.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Scales the body font and swaps in an Adwaita variant when the body font is Adwaita Sans.
 */
final class NativeFontAdjuster extends ValueComputation<Font2>
{
  private final double scale;
  private final FontStyle style;
  private final String familyName;
  NativeFontAdjuster(double fontScale, FontStyle fontStyle,
    String variantName)
  {
    this.scale = fontScale;
    this.style = fontStyle;
    this.familyName = variantName;
  }
  @Override
  public Font2 compute(Font2 current, ThemeReader context)
  {
    Font2 baseFont = context.readUnchecked(ThemeTokens.bodyFont);
    String resolvedFamily = baseFont.getFamily();
    FontStyle resolvedStyle = style;
    if(familyName != null)
    {
      if(resolvedFamily.equalsIgnoreCase("Adwaita Sans"))
      {
        resolvedFamily = familyName;
        resolvedStyle = FontStyle.PLAIN;
      }
      else if(familyName.equals("Adwaita Mono"))
      {
        resolvedFamily = current.getFamily();
      }
    }
    double scaled = baseFont.getSize() * scale;
    // Sizes beyond the int range are rejected with an ArithmeticException instead of being
    // returned, for example an extreme body size multiplied by 1.81.
    if(scaled > Integer.MAX_VALUE)
    {
      throw new ArithmeticException(
        "native font exceeds the integer layout range");
    }
    return new Font2(resolvedFamily, scaled, resolvedStyle);
  }
}
