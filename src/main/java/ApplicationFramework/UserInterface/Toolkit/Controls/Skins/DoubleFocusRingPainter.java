/*
 * Paints a focus indicator as one or two nested rings around a rectangle, using the theme's focus
 * ring color pair and stroke widths scaled through ThemeMetrics. The bounds are first expanded by
 * the scaled focus offset to form a reference box. The outer ring is drawn inset by its own stroke
 * inside that box, and the inner ring sits further inside only when the box's smaller side leaves
 * room for both strokes. A box too small for the outer ring gets a single thin ring instead.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

final class DoubleFocusRingPainter{
  private static final int OUTER_STROKE = 2;
  private static final int INNER_STROKE = 1;
  /**
   * Passing NO_OFFSET as the gap makes the ring offset zero, whatever focus offset is given.
   */
  static final int DEFAULT_GAP = 3;
  static final int NO_OFFSET = 0;


  private DoubleFocusRingPainter(){}//Constructor


  static void paintFocusRing(PaintContext2 context, Theme tokens, Rect bounds, int gap, int focusOffset){
    PaintContext2 graphics = Objects.requireNonNull(context, "context");
    Theme theme = Objects.requireNonNull(tokens, "tokens");
    Rect outline = Objects.requireNonNull(bounds, "bounds");
    if(outline.isEmpty()) return;
    int offset = ThemeMetrics.scaled(theme, focusOffset);
    int primaryEdge = ThemeMetrics.scaled(theme, OUTER_STROKE);
    int secondaryEdge = ThemeMetrics.scaled(theme, INNER_STROKE);
    Rect reference = inset(outline, offset);
    int smallestDimension = Math.min(reference.width(), reference.height());
    ColorPair ringColors = theme.get(ThemeTokens.focusRingAppearance);
    ArgbColor primaryColor = ringColors.primary();
    // Example: gap 3 and scaled offset 2 give a ring offset of 5, while a gap of 0 gives 0.
    int primaryOffset = gap == NO_OFFSET?0:gap + offset;
    // Example with unscaled strokes: a reference box whose smaller side is 4 or less gets one ring
    // of the unscaled inner stroke width 1 at the full ring offset.
    if(smallestDimension <= 2 * primaryEdge){
      graphics.drawRing(reference, primaryOffset, primaryColor, INNER_STROKE, false);
      return;}//if not enough room for two rings
    Rect primaryBounds = SkinRenderer2.insetRect(reference, primaryEdge);
    // Half the outer stroke is taken off the offset, floored at 0, so offset 5 with stroke 2
    // becomes 4.
    int compactPrimaryOffset = Math.max(0, primaryOffset - primaryEdge / 2);
    graphics.drawRing(primaryBounds, compactPrimaryOffset, primaryColor, primaryEdge, false);
    // The inner ring needs the smaller side to exceed twice both strokes, for example more than 6
    // with strokes 2 and 1.
    if(smallestDimension <= 2 * (primaryEdge + secondaryEdge)) return;
    Rect secondaryBounds = BoxPainter.inset(reference, primaryEdge);
    secondaryBounds = SkinRenderer2.insetRect(secondaryBounds, secondaryEdge);
    // Example: ring offset 5, outer stroke 2 and inner stroke 1 give 5 - 2 - 1 = 2, and negative
    // results are clamped to 0 on the next line.
    int secondaryOffset = primaryOffset - primaryEdge - (secondaryEdge + 1) / 2;
    secondaryOffset = Math.max(0, secondaryOffset);
    graphics.drawRing(secondaryBounds, secondaryOffset, ringColors.secondary(), secondaryEdge, false);
   }//paintFocusRing


  /**
   * A positive amount grows the rectangle: the origin moves up and left by amount and each size
   * grows by twice amount, so (10,10,20,20) with 2 becomes (8,8,24,24). The sums are formed in
   * long before being turned back into int.
   */
  private static Rect inset(Rect bounds, int amount){
    int x = bounds.x();
    int y = bounds.y();
    int width = bounds.width();
    int height = bounds.height();
    x = IndicatorPainter2.toIntSaturated(x - (long) amount);
    y = IndicatorPainter2.toIntSaturated(y - (long) amount);
    width = IndicatorPainter2.toIntSaturated(width + 2L * amount);
    height = IndicatorPainter2.toIntSaturated(height + 2L * amount);
    return new Rect(x, y, width, height);}//inset
}//DoubleFocusRingPainter
