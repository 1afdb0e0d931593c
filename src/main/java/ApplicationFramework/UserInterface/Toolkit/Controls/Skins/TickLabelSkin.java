/*
 * Chart style that reserves space for per-row text labels. prepare reads each row label from the
 * model, measures it with the body font, and returns a new instance holding the line height plus
 * row gap, the widest label plus row gap, and a snapshot of the label texts. acceptsInput later
 * compares the model's current labels with that snapshot and returns true when they differ. An
 * instance with startOffset 0 acts as unprepared and uses fixed default insets. The coordinate
 * methods space row ticks evenly across the width, map values vertically, and return results
 * multiplied by 10.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class TickLabelSkin extends ChartStyle{
  /**
   * Label line height plus row gap once prepared; 0 marks an unprepared instance, and the value
   * also serves as the top reserve in measure.
   */
  private final int startOffset;
  /**
   * Widest measured label plus row gap, used as the left reserve in measure.
   */
  private final int textWidth;
  private final List<String> labels;


  TickLabelSkin(){
    this(0, 0, List.of());}//Constructor


  private TickLabelSkin(int startOffset, int textWidth, List<String> labels){
    this.startOffset = startOffset;
    this.textWidth = textWidth;
    this.labels = labels;
   }//Constructor


  @Override
  public ChartStyle prepare(ChartFacade model, LayoutContext context){
    Theme tokens = context.getTheme();
    // Non-interactive themes get an unprepared style back: this one if it is already unprepared,
    // otherwise ChartSkin.DEFAULT_SCALE.
    if(!ControlSkin.forTheme(tokens).isInteractive()) return startOffset == 0?this:ChartSkin.DEFAULT_SCALE;
    Font2 font = tokens.get(ThemeTokens.bodyFont);
    int ascent = context.textMeasurer().measureLineHeight(font);
    Integer rowGap = tokens.get(ThemeTokens.rowGap);
    // addExact throws ArithmeticException on overflow instead of wrapping.
    int labelHeight = Math.addExact(ascent, rowGap);
    int width = 0;
    List<String> cached = new ArrayList<>();
    TextBuilder scratch = new TextBuilder(64, 65536);
    long rows = model.pageSize();
    for(long item = 0; item < rows; item++){
      TextSource label = model.rowFont(item);
      label.writeTo(scratch);
      cached.add(toText(scratch));
      width = Math.max(width, context.measureText(label, font));}//for
    width = Math.addExact(width, rowGap);
    // List.copyOf gives the new instance an unmodifiable list.
    List<String> labels = List.copyOf(cached);
    return new TickLabelSkin(labelHeight, width, labels);
   }//prepare


  @Override
  public boolean acceptsInput(ChartFacade model){
    // An unprepared style never reports a change, and a row count that differs from the snapshot
    // always does.
    if(startOffset == 0) return false;
    long rows = model.pageSize();
    if(rows != labels.size()) return true;
    TextBuilder scratch = new TextBuilder(64, 65536);
    for(int item = 0; item < rows; item++){
      TextSource label = model.rowFont(item);
      label.writeTo(scratch);
      String expected = labels.get(item);
      int length = scratch.length();
      if(expected.length() != length) return true;
      // Characters are compared straight from the scratch buffer up to its length, without
      // building a String.
      char[] characters = scratch.getBuffer();
      for(int index = 0; index < length; index++)
        if(expected.charAt(index) != characters[index]) return true;}//for
    return false;
   }//acceptsInput


  private static String toText(TextBuilder scratch){
    char[] characters = scratch.getBuffer();
    int length = scratch.length();
    return new String(characters, 0, length);}//toText


  @Override
  public Rect measure(Rect geometry, Theme tokens){
    Rect bounds = Objects.requireNonNull(geometry, "bounds");
    int inset = tokens.get(ThemeTokens.cardInset);
    // Example: card inset 8 and label width 40 give a left inset of 48 and a right inset of 10;
    // unprepared styles reserve a fixed 28 instead of the label width.
    int leftInset = inset + (startOffset == 0?28:textWidth);
    int rightInset = inset + 2;
    int x = bounds.x() + leftInset;
    int top = startOffset == 0?ThemeMetrics.scaled(tokens, 22):startOffset;
    int y = bounds.y() + (inset + top);
    // Width and height are clamped to 0 when the reserves exceed the bounds.
    int width = Math.max(0, bounds.width() - leftInset - rightInset);
    int bottomInset = ThemeMetrics.scaled(tokens, 10);
    int height = Math.max(0, bounds.height() - top - inset - bottomInset);
    return new Rect(x, y, width, height);
   }//measure


  @Override
  public boolean hasContent(Rect contentBounds){
    int width = contentBounds.width();
    int height = contentBounds.height();
    return width >= 20 && height >= 20;
   }//hasContent


  @Override
  public int indexAt(Rect contentBounds, long rowIndex, long itemCount){
    int y = tickCoordinate(contentBounds, rowIndex, itemCount);
    return Math.multiplyExact(y, 10);
   }//indexAt


  @Override
  public int scaleValue(Rect contentBounds, double value, double lowerBound, double upperBound){
    double bounded = Math.max(lowerBound, Math.min(upperBound, value));
    double range = upperBound - lowerBound;
    // The value is clamped to the range first, and y grows downward from the upper bound: range 0
    // to 100, value 25 and height 200 give 150 below the content top.
    int y = (int) Math.round((upperBound - bounded) / range * contentBounds.height());
    y = contentBounds.y() + y;
    return Math.multiplyExact(y, 10);
   }//scaleValue


  @Override
  public long keyAt(Rect contentBounds, int x, long itemCount){
    // Linear scan for the tick nearest x; the strict comparison keeps the earlier item on ties,
    // and an itemCount of 0 returns 0.
    long selected = 0;
    long distance = Long.MAX_VALUE;
    for(long item = 0; item < itemCount; item++){
      long next = Math.abs((long) x - tickCoordinate(contentBounds, item, itemCount));
      if(next >= distance) continue;
      distance = next;
      selected = item;}//for
    return selected;
   }//keyAt


  private static int tickCoordinate(Rect contentBounds, long rowIndex, long itemCount){
    int start = contentBounds.x();
    int width = contentBounds.width();
    // Zero or one item sits at the horizontal center; otherwise ticks run from the left edge to
    // the right edge, so item 2 of 5 across width 100 lands at x + 50.
    if(itemCount <= 1) return start + width / 2;
    long span = itemCount - 1;
    return start + (int) Math.round((double) rowIndex / span * width);}//tickCoordinate
}//TickLabelSkin
