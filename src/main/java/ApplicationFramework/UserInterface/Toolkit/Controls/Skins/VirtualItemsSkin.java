/*
 * Paints a TimelineModel. render draws the skin background first, then the strip when the model is
 * stacked, painting the start marker fill, the item state from the skin, the cursor and the end
 * marker outlines in that order, clipped to a zoom-scaled width when zoom is below 1. Otherwise it
 * draws a centered label, and a selected component gets a border on top. paintItems and itemColor
 * color items with the accent or disabled color and tint the active item toward white. Boxed
 * themes fill flat colors and add a box layer on the active item, while other themes paint shaded
 * color pairs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class VirtualItemsSkin implements ControlPainter<TimelineModel>{
  /**
   * Turns a base color into the shaded ColorPair used for non-boxed item fills.
   */
  private static final ShadingRecipe HIGHLIGHT_TINT = new ShadingRecipe(0.22F, 0F, 0F);
  /**
   * Amount passed to tintWhite to lighten the active item's color.
   */
  private static final float OVERLAY_ALPHA = 0.14F;
  /**
   * Layer indexes for paintLayer: the cursor uses 2 and the active item box uses 1.
   */
  private static final int MARKER_LAYER = 2;
  private static final int ACTIVE_LAYER = 1;
  /**
   * Passed as the alpha value for the start marker fill.
   */
  private static final int SWATCH_SIZE = 56;
  private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);


  @Override
  public Size layout(TimelineModel component, LayoutContext context, Constraints constraints){
    return component.measure(context, constraints);}//layout


  @Override
  public void render(TimelineModel component, PaintContext2 context){
    Rect geometry = component.getGeometry();
    // Empty geometry skips everything, including the background and the border.
    if(geometry.isEmpty()) return;
    Theme tokens = context.getTheme().toBuilder();
    boolean interactive = component.isEnabled();
    ControlSkin skin = ControlSkin.forTheme(tokens);
    skin.drawBackground(context, tokens, geometry, interactive);
    if(component.isStacked(tokens)){
      Rect region = component.getStripBounds(tokens);
      // Below zoom 1, a clip of the strip scaled to the zoom width is pushed before the strip is
      // painted and popped after it, so the two calls must stay paired.
      boolean fitted = component.getZoom() < 1F;
      if(fitted) context.pushClip(scaleBounds(component, region));
      paintStartMarker(component, context, tokens, skin);
      skin.drawItemState(component, context, tokens, interactive);
      paintCursor(component, context, tokens, skin);
      paintEndMarker(component, context, tokens, skin);
      if(fitted) context.popClip();}//if the item strip is shown
    else{paintText(component, context, tokens, geometry, skin);}//else paint the label
    // The border is drawn last so it lies over both the strip and the label.
    if(component.isSelected()) skin.drawBorder(context, tokens, geometry);
   }//render


  static void paintItems(TimelineModel component, PaintContext2 context, Theme tokens, boolean available){
    ArgbColor baseColor = tokens.get(available?ThemeTokens.accent:ThemeTokens.disabledForeground);
    ArgbColor highlightColor = ColorMath2.tintWhite(baseColor, OVERLAY_ALPHA);
    if(BoxPainter.isBoxed(tokens)){
      paintItemsWithSelection(component, context, tokens, baseColor, highlightColor);
      return;}//if selection is rendered as a box
    ColorPair baseFill = HIGHLIGHT_TINT.toPair(baseColor);
    ColorPair overlayFill = HIGHLIGHT_TINT.toPair(highlightColor);
    long activeIndex = component.getActiveIndex();
    long itemCount = component.getCount();
    // Items with empty bounds are skipped, and only the active index gets the lightened pair.
    for(long itemIndex = 0; itemIndex < itemCount; itemIndex++){
      Rect region = component.getItemBounds(tokens, itemIndex);
      if(region.isEmpty()) continue;
      ColorPair fill = itemIndex == activeIndex?overlayFill:baseFill;
      context.paintShaded(region, fill);}//for each visible item
   }//paintItems


  private static void paintItemsWithSelection(TimelineModel component, PaintContext2 context, Theme tokens, ArgbColor baseColor, ArgbColor highlightColor){
    long activeIndex = component.getActiveIndex();
    long itemCount = component.getCount();
    for(long itemIndex = 0; itemIndex < itemCount; itemIndex++){
      Rect region = component.getItemBounds(tokens, itemIndex);
      if(region.isEmpty()) continue;
      ArgbColor fill = itemIndex == activeIndex?highlightColor:baseColor;
      context.paintRect(region, fill);}//for each visible item
    // A negative active index means no box; otherwise the box goes on ACTIVE_LAYER above the flat
    // fills, unless the active item has empty bounds.
    if(activeIndex < 0) return;
    Rect activeRegion = component.getItemBounds(tokens, activeIndex);
    if(activeRegion.isEmpty()) return;
    ArgbColor boxColor = BoxPainter.boxColor(tokens, highlightColor);
    context.paintLayer(activeRegion, boxColor, ACTIVE_LAYER);
   }//paintItemsWithSelection


  static ArgbColor itemColor(TimelineModel component, Theme tokens, long itemIndex, boolean visible){
    // Hidden items and non-boxed themes get the plain selection color; otherwise the accent or
    // disabled color, lightened when the item is active, passes through BoxPainter.boxColor.
    if(!visible || !BoxPainter.isBoxed(tokens)) return tokens.get(ThemeTokens.selection);
    boolean available = component.isEnabled();
    ArgbColor baseColor = tokens.get(available?ThemeTokens.accent:ThemeTokens.disabledForeground);
    boolean active = itemIndex == component.getActiveIndex();
    ArgbColor selectionColor = active?ColorMath2.tintWhite(baseColor, OVERLAY_ALPHA):baseColor;
    return BoxPainter.boxColor(tokens, selectionColor);}//itemColor


  private static void paintCursor(TimelineModel component, PaintContext2 context, Theme tokens, ControlSkin skin){
    long cursorIndex = component.getCursorIndex();
    if(cursorIndex < 0) return;
    Rect region = component.getItemBounds(tokens, cursorIndex);
    boolean visible = !region.isEmpty();
    // A cursor off the strip on a looping model falls back to getFallbackBounds, but visible stays
    // false and is passed to createPaint that way.
    if(!visible && component.isLooping()) region = component.getFallbackBounds(tokens, cursorIndex);
    if(region.isEmpty()) return;
    ArgbColor cursorColor = skin.createPaint(component, tokens, cursorIndex, visible);
    context.paintLayer(region, cursorColor, MARKER_LAYER);}//paintCursor


  private static void paintStartMarker(TimelineModel component, PaintContext2 context, Theme tokens, ControlSkin skin){
    if(!component.hasStartMarker()) return;
    Rect region = rangeBounds(component, tokens);
    if(region.isEmpty()) return;
    ArgbColor color = skin.getFillPaint(tokens);
    color = ColorMath2.withAlpha(color, SWATCH_SIZE);
    context.paintRect(region, color);}//paintStartMarker


  private static void paintEndMarker(TimelineModel component, PaintContext2 context, Theme tokens, ControlSkin skin){
    // Uses the same hasStartMarker check and range as paintStartMarker, so the fill and the edge
    // lines appear together.
    if(!component.hasStartMarker()) return;
    Rect region = rangeBounds(component, tokens);
    if(region.isEmpty()) return;
    ArgbColor color = skin.getFillPaint(tokens);
    int startX = region.x();
    int startY = region.y();
    // Edges are inclusive: x 10 and width 5 give an end column of 14, and a 1-pixel vertical line
    // is drawn at each side.
    int endX = startX + region.width() - 1;
    int endY = startY + region.height() - 1;
    context.drawLine(startX, startY, startX, endY, color, 1);
    context.drawLine(endX, startY, endX, endY, color, 1);
   }//paintEndMarker


  private static void paintText(TimelineModel component, PaintContext2 context, Theme tokens, Rect geometry, ControlSkin skin){
    if(!component.hasLabel()) return;
    TextSource text = component.getLabel();
    Font2 font = skin.getFont(tokens);
    TextMeasurer2 measurer = context.getTextMeasurer();
    int width = context.measureText(text, font);
    int descent = measurer.measureBaseline(font);
    int ascent = measurer.measureLineHeight(font);
    // Centers the text: geometry width 100 and text width 40 put x at 30 past the left edge, while
    // y centers the line height and then adds the measured baseline.
    int x = geometry.x() + (geometry.width() - width) / 2;
    int y = geometry.y() + (geometry.height() - ascent) / 2;
    y = y + descent;
    ArgbColor color = tokens.get(component.isEnabled()?ThemeTokens.muted:ThemeTokens.disabledForeground);
    context.drawText(text, x, y, font, color);}//paintText


  /**
   * Union of the fallback bounds over first through last inclusive, where an item is skipped only
   * when both its width and height are 0 or less. When no item contributes, including when first
   * is greater than last, left stays above right and EMPTY_BOUNDS is returned.
   */
  private static Rect rangeBounds(TimelineModel component, Theme tokens){
    long first = component.getFirstIndex();
    long last = component.getLastIndex();
    int left = Integer.MAX_VALUE;
    int top = Integer.MAX_VALUE;
    int right = Integer.MIN_VALUE;
    int bottom = Integer.MIN_VALUE;
    for(long itemIndex = first; itemIndex <= last; itemIndex++){
      Rect region = component.getFallbackBounds(tokens, itemIndex);
      int width = region.width();
      int height = region.height();
      if(width <= 0 && height <= 0) continue;
      int regionLeft = region.x();
      int regionTop = region.y();
      left = Math.min(left, regionLeft);
      top = Math.min(top, regionTop);
      right = Math.max(right, regionLeft + width);
      bottom = Math.max(bottom, regionTop + height);}//for each visible item
    if(left > right) return EMPTY_BOUNDS;
    int width = right - left;
    int height = bottom - top;
    return new Rect(left, top, width, height);}//rangeBounds


  private static Rect scaleBounds(TimelineModel component, Rect region){
    float zoom = component.getZoom();
    // Only the width is scaled, so width 200 at zoom 0.5 becomes 100, and the origin and height
    // are kept.
    int width = Math.round(region.width() * zoom);
    int x = region.x();
    int y = region.y();
    int height = region.height();
    return new Rect(x, y, width, height);}//scaleBounds
}//VirtualItemsSkin
