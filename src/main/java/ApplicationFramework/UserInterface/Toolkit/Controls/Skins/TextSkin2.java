/*
 * Public painter for text skins. The two factories wrap a CheckableTextSkin or a
 * SelectableTextSkin in a plain SwitchableSkin, and every ControlPainter call is forwarded to that
 * delegate. The static helpers supply padding and a minimum ellipsized label width to
 * BaseTextSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class TextSkin2<C extends ControlSkinView> implements ControlPainter<C> {

  /**
   * Number of leading characters that measureEllipsizedWidth keeps before the ellipsis.
   */
  public static final int MAX_PREFIX_CHARS = 3;

  private static final String ELLIPSIS = "\u2026";

  private final SwitchableSkin<C> delegate;

  /**
   * Private, so instances come only from the factories below, each of which fixes the control
   * type.
   */
  private TextSkin2(BaseTextSkin<C> skin) {
    delegate = SwitchableSkin.ofPlain(skin);
  }

  public static TextSkin2<EditorViewport> createCheckableSkin() {
    final CheckableTextSkin c = new CheckableTextSkin();
    return new TextSkin2<>(c);
  }

  public static TextSkin2<BadgeControl> createSelectableSkin() {
    final SelectableTextSkin p = new SelectableTextSkin();
    return new TextSkin2<>(p);
  }

  @Override
  public Size layout(
      C tc,
      LayoutContext layoutContext,
      Constraints constraints) {
    return delegate.computeSize(tc, layoutContext, constraints);
  }

  @Override
  public void init(C tc, LayoutContext layoutContext) {
    delegate.updateSkin(tc, layoutContext);
  }

  @Override
  public void render(C tc, PaintContext2 context) {
    delegate.paintSkin(tc, context);
  }

  @Override
  public void release(C tc, PaintContext2 context) {
    // Release is forwarded to the delegate's paintBackground.
    delegate.paintBackground(tc, context);
  }

  static int paddingFromTheme(Theme theme) {
    return SkinPaintHelper.getSpacingSum(theme);
  }

  static int measureEllipsizedWidth(
      String text,
      int maxWidth,
      PaintContext2 context,
      Font2 font) {
    // Keeps up to three leading characters, so "Volume" becomes "Vol" and "ab" stays whole; a null
    // text throws NullPointerException here.
    final String prefix = text.substring(0, Math.min(text.length(), MAX_PREFIX_CHARS));
    // Returns the prefix width plus the ellipsis width, capped at maxWidth. BaseTextSkin passes
    // the label's full width, so a short label is never widened.
    return Math.min(
        maxWidth,
        context.measureText(TextSource.of(prefix), font)
            + context.measureText(TextSource.of(ELLIPSIS), font));
  }
}
