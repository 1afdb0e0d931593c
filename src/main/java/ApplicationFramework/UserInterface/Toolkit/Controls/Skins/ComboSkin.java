/*
 * Paints a foldable section header as a pill. Its arrow area is drawn either as a chevron or as a
 * plain background; a divider line is added when the control is enabled and the selected and
 * pressed states allow it; then the label is painted through FoldableSectionSkin. Sizing is left
 * to the view.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class ComboSkin implements ControlPainter<FoldableSectionView> {

  private static final int INSET = 2;

  @Override
  public Size measure(FoldableSectionView source, LayoutContext context, Constraints constraints) {
    return source.measure(context, constraints);
  }

  @Override
  public void paint(FoldableSectionView pill, PaintContext2 context) {


    Rect stateRect = pill.getBounds();
    if (stateRect.isEmpty()) {
      return;
    }

    Theme theme = context.getTheme().toBuilder();
    boolean enabled = pill.isEnabled();
    // Hover needs the control to be enabled. When hovered, the arrow uses the highlight fill
    // instead of the subtle blend of edge and fill.
    boolean hovered = enabled && pill.hasIndicator();
    ThemePalette palette = SkinPainter.getPalette(theme);
    ArgbColor base = enabled ? palette.edgeEnabled() : palette.edgeDisabled();
    ArgbColor fill = enabled ? palette.primaryFill() : palette.accentIdle();
    ArgbColor blend = SkinPainter.blendSubtle(base, fill);

    ArgbColor border = hovered ? palette.highlightFill() : blend;
    Rect pillRect = pill.getArrowBounds(theme);
    // isHighlighted chooses between a chevron and a plain background, and both use the same border
    // colour.
    if (pill.isHighlighted()) {
      SkinPainter.paintChevron(context, theme, pillRect, border, true);
    } else {
      SkinPainter.paintBackground(context, theme, pillRect, border);
    }

    boolean pressed = pill.isSelected();
    boolean open = pill.isPressed();
    // The locals are fed from different getters: pressed comes from isSelected and open from
    // isPressed, and SkinPaintHelper.canPaint decides from the two whether the divider appears.
    if (enabled && SkinPaintHelper.canPaint(context, pressed, open)) {

      int indicatorSize = ThemeMetrics.get(theme, INSET);
      // The divider's rect is the arrow rect shrunk by INSET theme units through insetBounds.
      Rect focusRect = SkinPainter.insetBounds(pillRect, indicatorSize);
      int indicatorWidth = SkinPainter.getDefaultInset(theme);
      SkinPainter.paintDividerLine(context, theme, focusRect, indicatorWidth);
    }

    // The label is painted on every non-empty path, whether or not the divider was drawn.
    FoldableSectionSkin.paintLabel(pill, context, theme, enabled, true);
  }
}
