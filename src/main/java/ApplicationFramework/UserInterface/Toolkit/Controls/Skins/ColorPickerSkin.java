/*
 * Measures and paints a colour picker control by reading its state through a PickerAccessor and
 * drawing onto a PaintContext2. Both measure and paint first ask SkinStyle for a replacement
 * picker painter and hand the whole job to it when one exists. Otherwise paint draws a fixed
 * sequence of regions, each taken from its own accessor rectangle and skipped when that rectangle
 * is empty: the shaded track with its knob, the hue strip, the bevel indicator, two swatch panels,
 * the label field and the outer frame. Later regions draw over earlier ones, so the call order in
 * paint sets the stacking. The static helpers inset, colorFor, paintText and paintTriangle are
 * shared across these steps.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Colours;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Holds no instance state: every method is static or reads only constants, so one instance can
 * serve any number of pickers.
 */
public final class ColorPickerSkin implements ControlPainter<PickerAccessor> {

  static final int ONE = 1;
  static final int TWO = 2;
  private static final int THREE = 3;
  /**
   * Fixed line width handed to drawPolygon for the triangle when paintTriangle is not asked to
   * scale it through ThemeMetrics.
   */
  private static final int ARROW_STROKE_WIDTH = 16;
  /**
   * Serves as the corner radius of every rounded rectangle, the width of focused strokes and
   * slider markers, and the inset around the knob area.
   */
  private static final int BORDER_WIDTH = 2;
  private static final ArgbColor WHITE =
      ArgbColor.ofRgba(255, 255, 255, 255);
  /**
   * The transparent colours keep the RGB of their opaque partners, so each gradient in paintTrack
   * changes only alpha.
   */
  private static final ArgbColor TRANSPARENT_WHITE =
      ArgbColor.ofRgba(255, 255, 255, 0);
  private static final ArgbColor BLACK =
      ArgbColor.ofRgba(0, 0, 0, 255);
  private static final ArgbColor TRANSPARENT_BLACK =
      ArgbColor.ofRgba(0, 0, 0, 0);

  @Override
  public Size measure(PickerAccessor picker,
                      LayoutContext layout,
                      Constraints constraints) {
    // A style-supplied painter takes over measuring entirely; the default sizing below runs only
    // when none is configured.
    var painter = SkinStyle.forSource(layout).getPickerPainter();
    if (painter != null) {
      return painter.measure(picker, layout, constraints);
    }
    return measureDefault(picker, layout, constraints);
  }

  /**
   * Sizes from theme tokens alone; the picker contributes only its editable flag. Width is the
   * area width in rows; height is the area height plus two rows and two spacings, and editable
   * pickers add one more row and spacing. With rowHeight 20, spacing 4 and an area of 10 by 8
   * rows: width 200, height 160 + 8 + 40 = 208, or 232 when editable.
   */
  static Size measureDefault(PickerAccessor picker,
                                     LayoutContext layout,
                                     Constraints constraints) {
    var theme = layout.getTheme();
    var rowHeight = theme.get(ThemeTokens.rowHeight);
    var spacing = theme.get(ThemeTokens.spacing);
    var areaWidth = theme.get(
        ThemeTokens.colorPickerAreaWidthInRowHeights);
    var areaHeight = theme.get(
        ThemeTokens.colorPickerAreaHeightInRowHeights);
    // Products are taken in long so large token values do not overflow before reaching
    // constraints.toSize.
    long width = (long) rowHeight * areaWidth;
    long height = (long) rowHeight * areaHeight
        + spacing * 2L + rowHeight * 2L;
    if (picker.isEditable()) {
      height += (long) spacing + rowHeight;
    }
    return constraints.toSize(width, height);
  }

  @Override
  public void paint(PickerAccessor picker, PaintContext2 canvas) {
    // As in measure, a configured picker painter replaces all default painting.
    var painter = SkinStyle.forSettings(canvas).getPickerPainter();
    if (painter != null) {
      painter.paint(picker, canvas);
      return;
    }
    var theme = canvas.getTheme().toBuilder();
    Rect bounds = picker.getGeometry();
    // An empty control geometry stops everything, including the sub-regions below.
    if (bounds.isEmpty()) {
      return;
    }
    // The surface fill is painted only when the theme's options enable value labels.
    if (SkinOptions.forTheme(theme).showsValueLabels()) {
      canvas.fillRect(bounds, theme.get(ThemeTokens.surface));
    }
    var border = theme.get(ThemeTokens.border);
    var focus = theme.get(ThemeTokens.focus);
    // The order fixes the stacking: the label field and the frame come last and cover anything
    // earlier in their rectangles.
    paintRail(picker, canvas, border);
    paintArrow(picker, canvas, border);
    paintIndicator(picker, canvas, border);
    paintPanels(picker, canvas, border, focus);
    var textFont = theme.get(ThemeTokens.bodyFont);
    var fieldSurface = theme.get(ThemeTokens.fieldSurface);
    var text = theme.get(ThemeTokens.text);
    paintLower(picker, canvas, textFont, fieldSurface,
        border, text, focus);
    paintFrame(picker, canvas, fieldSurface,
        border, text, focus);
  }

  /**
   * Draws the margin area as a filled rounded box whose outline switches to the focus colour and a
   * 2-pixel stroke while the margin is active, then places the badge glyph over it in the text
   * colour.
   */
  private static void paintFrame(PickerAccessor picker,
                                 PaintContext2 canvas,
                                 ArgbColor fieldSurface,
                                 ArgbColor border,
                                 ArgbColor text,
                                 ArgbColor focus) {
    Rect bounds = picker.getMarginBounds();
    if (bounds.isEmpty()) {
      return;
    }
    canvas.fillRoundRect(bounds, BORDER_WIDTH,
        fieldSurface);
    boolean selected = picker.isMarginActive();
    var stroke = selected ? focus : border;
    int width = selected ? BORDER_WIDTH : ONE;
    // inset halves the width, so a 1-pixel stroke uses the bounds unchanged and a 2-pixel one
    // moves in 1 pixel per side.
    Rect inner = inset(bounds, width);
    if (!inner.isEmpty()) {
      canvas.strokeRoundRect(inner, BORDER_WIDTH,
          stroke, width);
    }
    BadgeGlyphPainter.drawGlyph(canvas, bounds, text);
  }

  /**
   * Paints the content area as the shaded track, a 1-pixel outline over it, then the knob, so the
   * outline never covers the knob.
   */
  private static void paintRail(PickerAccessor picker,
                                PaintContext2 canvas,
                                ArgbColor color) {
    Rect bounds = picker.getContentBounds();
    if (bounds.isEmpty()) {
      return;
    }
    paintTrack(picker, canvas, bounds);
    canvas.strokeRect(bounds, color, ONE);
    paintKnob(picker, canvas, bounds);
  }

  /**
   * Stacks three layers: a solid fill from the hue of the picker depth, a horizontal gradient
   * between opaque and transparent white, and a vertical gradient between transparent and opaque
   * black, so the base hue is lightened along one axis and darkened along the other.
   */
  static void paintTrack(PickerAccessor state,
                                 PaintContext2 canvas,
                                 Rect bounds) {
    canvas.fillRect(bounds, CheckBoxSkin3.paletteColor(
        Colours.fromHue(state.getDepth())));
    canvas.fillGradient(bounds, new ColorPair(
        WHITE, TRANSPARENT_WHITE, LinearGradientAxis.HORIZONTAL));
    canvas.fillGradient(bounds, new ColorPair(
        TRANSPARENT_BLACK, BLACK, LinearGradientAxis.VERTICAL));
  }

  /**
   * Treats the row and column counts as the knob's centre and keeps the whole circle inside the
   * track shrunk by 1 pixel per side.
   */
  private static void paintKnob(PickerAccessor picker,
                                PaintContext2 canvas,
                                Rect bounds) {
    int row = picker.getRowCount();
    int column = picker.getColumnCount();
    var theme = canvas.getTheme().toBuilder();
    int diameter = theme.get(
        ThemeTokens.colorPickerCursorDiameter);
    Rect inner = inset(bounds, BORDER_WIDTH);
    int min = Math.min(inner.width(), inner.height());
    // The diameter token is capped by the shorter inner side, and a non-positive result draws
    // nothing.
    int size = Math.min(diameter, min);
    if (size <= 0) {
      return;
    }
    int radius = size / 2;
    int left = inner.x();
    int top = inner.y();
    int maxX = left + inner.width() - size;
    int maxY = top + inner.height() - size;
    // Clamping the top-left corner keeps the circle inside. Example: inner at (11, 11) sized 98 by
    // 98 with a diameter of 12 gives radius 6 and maxX 97; a row of 5 gives 5 - 6 = -1, which
    // clamps to 11.
    int x = Colours.clamp(row - radius, left, maxX);
    int y = Colours.clamp(column - radius, top, maxY);
    // colorFor returns black when the scroll limit reads as light and white otherwise.
    canvas.fillEllipse(new Rect(x, y, size, size),
        colorFor(picker.getScrollLimit()), BORDER_WIDTH);
  }

  /**
   * Paints the hue strip in the inner bounds, outlines it, and draws a 2-pixel vertical marker at
   * the line index.
   */
  private static void paintArrow(PickerAccessor picker,
                                 PaintContext2 canvas,
                                 ArgbColor color) {
    Rect bounds = picker.getInnerBounds();
    if (bounds.isEmpty()) {
      return;
    }
    int x = bounds.x();
    int y = bounds.y();
    int w = bounds.width();
    int h = bounds.height();
    paintHueSegments(canvas, bounds);
    canvas.strokeRect(bounds, color, ONE);
    int depth = picker.getDepth();
    int startX = picker.getLineIndex();
    // The marker's left edge is capped at the right edge minus the marker width, so the marker
    // cannot run past the strip's right side.
    int thumbX = Math.min(startX, x + w - BORDER_WIDTH);
    // The marker colour is black or white, chosen by colorFor from the hue of the picker depth.
    canvas.fillRect(
        new Rect(thumbX, y, BORDER_WIDTH, h),
        colorFor(Colours.fromHue(depth)));
  }

  /**
   * Paints the bevel area from the scroll limit, outlines it, and adds a 2-pixel marker at the
   * left inset, capped like the one in paintArrow; BevelPainter derives the marker colour from the
   * limit, the offset and the bevel highlight.
   */
  private static void paintIndicator(PickerAccessor picker,
                                     PaintContext2 canvas,
                                     ArgbColor color) {
    Rect bounds = picker.getBounds();
    if (bounds.isEmpty()) {
      return;
    }
    var bevel =
        BevelPainter.forTheme(canvas.getTheme().toBuilder());
    int limit = picker.getScrollLimit();
    bevel.paint(canvas, bounds, limit);
    canvas.strokeRect(bounds, color, ONE);
    int x = bounds.x();
    int width = bounds.width();
    int inset = picker.getLeftInset();
    int bevelX = Math.min(inset, x + width - BORDER_WIDTH);
    int y = bounds.y();
    int height = bounds.height();
    canvas.fillRect(new Rect(bevelX, y, BORDER_WIDTH, height),
        BevelPainter.bevelColor(limit,
            picker.getScrollOffset(),
            bevel.highlight()));
  }

  /**
   * Splits the width into six horizontal gradients, each running between the colours of two hues
   * 60 degrees apart.
   */
  static void paintHueSegments(PaintContext2 canvas,
                               Rect bounds) {
    int x = bounds.x();
    int y = bounds.y();
    int w = bounds.width();
    int h = bounds.height();
    // One gradient segment per 60 degrees of hue.
    int segments = 6;
    for (int segment = 0; segment < segments; segment++) {
      // Boundaries use w * segment / 6 in long arithmetic, so rounding is spread out and
      // neighbouring segments meet with no gap. For w = 100 the boundaries are 0, 16, 33, 50, 66,
      // 83, 100, giving widths 16, 17, 17, 16, 17, 17.
      int startX = Math.toIntExact(
          (long) w * segment / segments);
      int endX = Math.toIntExact(
          (long) w * (segment + 1) / segments);
      int width = endX - startX;
      // When the strip is narrower than six pixels, some segments round to zero width and are
      // skipped.
      if (width <= 0) {
        continue;
      }
      int beforeX = Math.toIntExact((long) x + startX);
      Rect rect = new Rect(beforeX, y, width, h);
      int hueStart = segment * 60;
      // floorMod wraps the last segment's end from 360 to 0, so the strip ends on the hue it
      // starts with.
      int hueEnd = Math.floorMod(hueStart + 60, 360);
      int startRgb = Colours.fromHue(hueStart);
      int endRgb = Colours.fromHue(hueEnd);
      var from = CheckBoxSkin3.paletteColor(startRgb);
      var to = CheckBoxSkin3.paletteColor(endRgb);
      canvas.fillGradient(rect, new ColorPair(
          from, to, LinearGradientAxis.HORIZONTAL));
    }
  }

  /**
   * Draws two swatch panels. The padding panel takes its swatch from selection start and caret
   * index and gets the focus outline when the picker is focusable; the anchor panel takes it from
   * scroll limit and offset, is highlighted while alpha is being dragged, and gets a triangle on
   * top.
   */
  private static void paintPanels(PickerAccessor picker,
                                  PaintContext2 canvas,
                                  ArgbColor border,
                                  ArgbColor focus) {
    var theme = canvas.getTheme().toBuilder();
    Rect revert = picker.getPaddingBounds();
    // An empty padding panel is skipped without stopping the anchor panel.
    if (!revert.isEmpty()) {
      int selectionStart = picker.getSelectionStart();
      int caretIndex = picker.getCaretIndex();
      var bevel = BevelPainter.swatchColor(
          selectionStart, caretIndex);
      BevelPainter.drawBevel(canvas, theme,
          revert, BORDER_WIDTH, bevel);
      paintSide(canvas, revert, border, focus,
          picker.isFocusable());
    }
    Rect copy = picker.getAnchorBounds();
    if (copy.isEmpty()) {
      return;
    }
    int limit = picker.getScrollLimit();
    int offset = picker.getScrollOffset();
    var lightColor = BevelPainter.swatchColor(limit, offset);
    BevelPainter.drawBevel(canvas, theme, copy,
        BORDER_WIDTH, lightColor);
    paintSide(canvas, copy, border, focus,
        picker.isDraggingAlpha());
    ArgbColor arrowColor = BevelPainter.bevelColor(
        limit, offset, theme.get(ThemeTokens.surface));
    // false keeps the triangle's stroke at the fixed ARROW_STROKE_WIDTH instead of the
    // theme-scaled value.
    paintTriangle(canvas, copy, arrowColor, false);
  }

  /**
   * Draws the label field like paintFrame: a filled rounded box, a 2-pixel focus outline while the
   * picker reports visible or a 1-pixel border otherwise, then the centred label.
   */
  private static void paintLower(PickerAccessor picker,
                                 PaintContext2 canvas,
                                 Font2 font,
                                 ArgbColor fill,
                                 ArgbColor border,
                                 ArgbColor textColor,
                                 ArgbColor focus) {
    Rect bounds = picker.getOuterBounds();
    if (bounds.isEmpty()) {
      return;
    }
    canvas.fillRoundRect(bounds, BORDER_WIDTH, fill);
    boolean visible = picker.isVisible();
    var stroke = visible ? focus : border;
    int width = visible ? BORDER_WIDTH : ONE;
    Rect inner = inset(bounds, width);
    if (!inner.isEmpty()) {
      canvas.strokeRoundRect(inner, BORDER_WIDTH,
          stroke, width);
    }
    paintText(picker, canvas, font, bounds, textColor);
  }

  /**
   * Centres the label in rect horizontally by measured width and vertically by line height, then
   * adds the font's baseline to the y passed to drawLayout.
   */
  static void paintText(PickerAccessor picker,
                        PaintContext2 canvas,
                        Font2 font,
                        Rect rect,
                        ArgbColor textColor) {
    String labelText = labelText(picker);
    TextSource text = TextSource.of(labelText);
    Bitmap layout = canvas.layoutText(text);
    int width = canvas.measureText(text, font);
    int cellX = rect.x();
    int cellY = rect.y();
    // Centring offsets are floored at 0, so text wider than the rect starts at its left edge
    // rather than before it. Example: a rect at x 10 that is 100 wide with text 40 wide gives x =
    // 10 + 30 = 40.
    int x = Math.toIntExact((long) cellX
        + Math.max(0, (rect.width() - width) / 2));
    TextMeasurer2 measurer = canvas.getTextMeasurer();
    int height = measurer.measureLineHeight(font);
    int y = Math.toIntExact((long) cellY
        + Math.max(0, (rect.height() - height) / 2)
        + measurer.measureBaseline(font));
    canvas.drawLayout(layout, x, y, font, textColor);
  }

  /**
   * An empty label falls back to the picker name; otherwise the label is shown after a leading #.
   */
  static String labelText(PickerAccessor picker) {
    String label = picker.getLabel();
    if (label.isEmpty()) {
      return picker.getName();
    }
    return "#" + label;
  }

  /**
   * Shrinks the rectangle by half of inset on each side, matching the stroke width callers pass.
   * An inset of 1 rounds to 0 and returns bounds itself; an inset of 2 turns (0, 0, 10, 10) into
   * (1, 1, 8, 8). If nothing would remain, a zero-sized rect at the original origin comes back,
   * which the callers' isEmpty checks skip.
   */
  static Rect inset(Rect bounds, int inset) {
    int spacing = inset / 2;
    if (spacing <= 0) {
      return bounds;
    }
    int cellX = bounds.x();
    int cellY = bounds.y();
    int cellWidth = bounds.width() - spacing * 2;
    int cellHeight = bounds.height() - spacing * 2;
    if (cellWidth <= 0 || cellHeight <= 0) {
      return new Rect(cellX, cellY, 0, 0);
    }
    // Coordinates are added in long, and toIntExact throws ArithmeticException rather than
    // wrapping.
    int x = Math.toIntExact((long) cellX + spacing);
    int y = Math.toIntExact((long) cellY + spacing);
    return new Rect(x, y, cellWidth, cellHeight);
  }

  /**
   * Picks a contrasting marker colour: black over a colour that Colours.isLight accepts, white
   * otherwise.
   */
  static ArgbColor colorFor(int rgb) {
    return Colours.isLight(rgb) ? BLACK : WHITE;
  }

  /**
   * Outlines a panel in highlight with a 2-pixel stroke when important, or in fill with a 1-pixel
   * stroke, on the rectangle inset returns for that width.
   */
  private static void paintSide(PaintContext2 canvas,
                                Rect rect,
                                ArgbColor fill,
                                ArgbColor highlight,
                                boolean important) {
    var color = important ? highlight : fill;
    int width = important ? BORDER_WIDTH : ONE;
    Rect inner = inset(rect, width);
    if (!inner.isEmpty()) {
      canvas.strokeRoundRect(inner, BORDER_WIDTH,
          color, width);
    }
  }

  /**
   * Builds a three-point polygon inside rect, each point inset by a third of the side (at least
   * 1): one at the left third and mid height, one at mid width near the bottom, one at the right
   * third near the top. For a 30 by 30 rect at the origin the points are (10, 15), (15, 20) and
   * (20, 10).
   */
  static void paintTriangle(PaintContext2 canvas,
                            Rect rect,
                            ArgbColor color,
                            boolean scaleBorder) {
    var theme = canvas.getTheme().toBuilder();
    // The stroke width is either the fixed 16 or the theme's scaling of it through
    // ThemeMetrics.borderFor.
    int minWidth = scaleBorder
        ? ThemeMetrics.borderFor(theme, ARROW_STROKE_WIDTH)
        : ARROW_STROKE_WIDTH;
    int width = rect.width();
    int height = rect.height();
    if (width <= 0 || height <= 0) {
      return;
    }
    int x = rect.x();
    int y = rect.y();
    int inset = Math.max(1, width / THREE);
    int verticalInset = Math.max(1, height / THREE);
    int leftX = Math.toIntExact((long) x + inset);
    int leftY = Math.toIntExact(y + height / 2L);
    int centerX = Math.toIntExact(x + width / 2L);
    int centerY = Math.toIntExact((long) y + height - verticalInset);
    int rightX = Math.toIntExact((long) x + width - inset);
    int rightY = Math.toIntExact((long) y + verticalInset);
    // Polygon points are passed multiplied by ten.
    int scale = 10;
    int[] xPoints = new int[THREE];
    int[] yPoints = new int[THREE];
    // toIntExact throws ArithmeticException when a coordinate times ten overflows int, instead of
    // wrapping.
    xPoints[0] = Math.toIntExact((long) leftX * scale);
    yPoints[0] = Math.toIntExact((long) leftY * scale);
    xPoints[1] = Math.toIntExact((long) centerX * scale);
    yPoints[1] = Math.toIntExact((long) centerY * scale);
    // Index BORDER_WIDTH is 2, the third vertex.
    xPoints[BORDER_WIDTH] = Math.toIntExact(
        (long) rightX * scale);
    yPoints[BORDER_WIDTH] = Math.toIntExact(
        (long) rightY * scale);
    canvas.drawPolygon(xPoints, yPoints, THREE,
        color, minWidth);
  }

}
