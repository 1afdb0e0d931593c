/*
 * Translates toolkit font styles and underline styles into AWT values by acting as the visitor
 * passed to their resolve methods. resolve calls back one of the zero-argument methods here, and
 * the result is cast to Integer. Font styles become AWT style ints, and underline kinds become
 * TextAttribute underline constants or null.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStylePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderVisitor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;

import java.awt.font.TextAttribute;
import java.util.Objects;

final class AwtTextAttributes implements FontStylePalette, RenderVisitor {
  /**
   * A single shared instance suffices because the class holds no state; the constructor is
   * private.
   */
  static final AwtTextAttributes INSTANCE = new AwtTextAttributes();

  private AwtTextAttributes() {}

  int toStyleValue(FontStyle style) {
    // The result is unboxed, so the visitor method that resolve reaches must return a non-null
    // Integer.
    return ((Integer) Objects.requireNonNull(style, "style").resolve(this)).intValue();
  }

  Integer toUnderlineValue(UnderlineStyle underline) {
    // The value is kept boxed so that a null result, as onPushLayer gives, passes through to mean
    // no underline.
    return (Integer) Objects.requireNonNull(underline, "underline").resolve(this);
  }

  /** AWT font style values: 0 plain, 1 bold, 2 italic, 3 bold italic. */
  public Integer zeroValue() {
    return 0;
  }

  public Integer oneValue() {
    return 1;
  }

  public Integer twoValue() {
    return 2;
  }

  public Integer threeValue() {
    return 3;
  }

  /** No underline. */
  public Integer noUnderline() {
    return null;
  }

  public Integer lowGrayUnderline() {
    return TextAttribute.UNDERLINE_LOW_GRAY;
  }

  public Integer lowDottedUnderline() {
    return TextAttribute.UNDERLINE_LOW_DOTTED;
  }

  public Integer lowDashedUnderline() {
    return TextAttribute.UNDERLINE_LOW_DASHED;
  }

  public Integer lowOnePixelUnderline() {
    return TextAttribute.UNDERLINE_LOW_ONE_PIXEL;
  }

  public Integer lowTwoPixelUnderline() {
    return TextAttribute.UNDERLINE_LOW_TWO_PIXEL;
  }

  @Override
  public Object boldItalic() {
    // 3 is the bitwise OR of bold (1) and italic (2).
    return threeValue();
  }

  @Override
  public Object italic() {
    return twoValue();
  }

  @Override
  public Object bold() {
    return oneValue();
  }

  @Override
  public Object plain() {
    return zeroValue();
  }

  @Override
  public Object onDefault() {
    return lowTwoPixelUnderline();
  }

  @Override
  public Object onFallback() {
    return lowOnePixelUnderline();
  }

  @Override
  public Object onRaster() {
    return lowDashedUnderline();
  }

  @Override
  public Object onText() {
    return lowDottedUnderline();
  }

  @Override
  public Object onPopLayer() {
    return lowGrayUnderline();
  }

  @Override
  public Object onPushLayer() {
    // Push layers map to no underline, so toUnderlineValue returns null for them.
    return noUnderline();
  }
}
