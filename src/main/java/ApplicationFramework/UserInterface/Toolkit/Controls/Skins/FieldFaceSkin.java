/*
 * A FieldSkin variant that paints a field as a rounded face taken from the theme's
 * fieldFaceAppearance style. Its outline colour follows the enabled, pressed, focus and hover
 * state. paint fills the face, then calls the static paintOutline. Paint creation reuses
 * FieldSkin's caret and border helpers. The overlay adds a divider inside the content bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Frame painting is forwarded to its own RoundedFieldSkin instance.
 */
final class FieldFaceSkin extends FieldSkin {

  /**
   * The renderer is created with each skin instance and receives every paintFrame call.
   */
  private final RoundedFieldSkin renderer = new RoundedFieldSkin();

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  void paint(PaintContext2 context, Theme theme, Rect bounds, boolean enabled,
      boolean separator, float style, float paneIndex, boolean stretch) {

    ButtonStyle fieldFace = theme.get(ThemeTokens.fieldFaceAppearance);
    // The fill always uses forState(enabled, false, false), so press and focus change only the
    // outline, not the face.
    ArgbColor baseline = fieldFace.forState(enabled, false, false).background();

    int arc = SkinPainter.getDefaultInset(theme);

    context.fillRounded(bounds, arc, baseline);

    // separator is passed as pressed, style as hoverMix and stretch as focusVisible.
    paintOutline(context, theme, bounds, enabled, separator, style, stretch);
  }

  static void paintOutline(PaintContext2 context, Theme theme, Rect bounds, boolean enabled,
      boolean pressed, float hoverMix, boolean focusVisible) {

    ButtonStyle fieldFace = theme.get(ThemeTokens.fieldFaceAppearance);

    ArgbColor fill = fieldFace.forState(enabled, pressed, focusVisible).getFill();

    // Hover mixing happens only when the field is enabled, not focused, not pressed, and hoverMix
    // is positive. A hoverMix of 0 leaves the state fill unchanged.
    if (enabled && !focusVisible && !pressed && hoverMix > 0.0F) {
      ArgbColor stroke = fieldFace.getBorder().getFill();
      fill = SkinPainter.mixColors(fill, stroke, hoverMix);
    }

    int rounding = SkinPainter.getDefaultInset(theme);
    // The outline thickness is the fieldLayout inset, scaled through ThemeMetrics.
    int thickness = ThemeMetrics.get(theme, theme.get(ThemeTokens.fieldLayout).getInset());

    SkinRenderer2.paintSquareEdge(context, bounds, rounding, fill, thickness);
  }

  @Override
  ButtonColors createPaints(Theme theme, boolean enabled, boolean separator, boolean stretch,
      float style, float paneIndex) {

    // Paints are built by createCaretPaints with the same state flags.
    return createCaretPaints(theme, enabled, separator, stretch, style);
  }

  @Override
  ArgbColor getDefaultPaint(Theme theme, boolean disabled, boolean enabled, boolean pressed,
      float hover) {

    // The placeholder's paint: the edge of the border paints, the field face's placeholder colour.
    return createBorderPaints(theme, disabled, enabled, pressed, hover).getBorder();
  }

  @Override
  public boolean isOpaque() {
    return true;
  }

  @Override
  void paintFrame(TextFieldView control, PaintContext2 context, Theme theme, ArgbColor fill,
      boolean bevel, float gripMix) {

    renderer.paintFrame(control, context, theme, fill, bevel, gripMix);
  }


  @Override
  void paintOverlay(PaintContext2 context, Theme theme, Rect bounds, boolean pane,
      boolean enabled, boolean stretch) {

    // The divider appears only when both pane and enabled are true.
    if (pane && enabled) {
      // The divider is drawn inside the theme's content bounds, with the default inset as its
      // width argument.
      Rect activeRect = SkinPainter.getContentBounds(theme, bounds);
      int inset = SkinPainter.getDefaultInset(theme);

      SkinPainter.paintDividerLine(context, theme, activeRect, inset);
    }
  }

}
