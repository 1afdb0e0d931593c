/*
 * Exposes a rich-text block through a public type by passing each call straight to the block and
 * returning its result unchanged; beyond the block reference it keeps no state. The same block is
 * handed to the superclass, so the skin view and these forwards act on one object. Several method
 * names differ from the block methods they reach, so the block method called, not the name,
 * decides each result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;

/**
 * Public view that forwards every call to a hosted rich-text block.
 */
public
final class ControlFacade extends ControlSkinView {
  /**
   * Hosted implementation available only through the accessor.
   */
  private final RichTextBlock host;
  /**
   * Sentinel value -1.
   */
  public static final int NONE = -1;
  /**
   * Sentinel value -1.
   */
  public static final int UNSET = -1;
  
  /**
   * Binds this view to its hosted implementation object.
   */
  ControlFacade(RichTextBlock host) {
    // The superclass receives the same block, so anything it changes on it shows up in what these
    // forwards report.
    super(host);
    this.host = host;
  }
  
  public int getAnchor() { return host.getFocusedLinkIndex(); }
  public void applyStyle(PaintContext2 canvas, int x, int y) {
    host.updateVisibleSegments(canvas, x, y);
  }
  public void refresh() { host.discardLayout(); }
  public int getCaret() { return host.getCursorIndex(); }
  public int getLineStart(int index) { return host.getSegmentInset(index); }
  public int getLineEnd(int index) { return host.getSegmentRight(index); }
  /**
   * Yields the block's hover index.
   */
  public int getCount() { return host.getHoverIndex(); }
  /**
   * Yields the block's segment height for the index.
   */
  public int getGlyphWidth(int index) {
    return host.getSegmentHeight(index);
  }
  /**
   * Yields the segment's link index.
   */
  public int getBaseline(int index) {
    return host.getSegmentLinkIndex(index);
  }
  /**
   * Yields the segment's hit index.
   */
  public int getLineTop(int index) {
    return host.getSegmentHitIndex(index);
  }
  /**
   * Yields the block's pointer index.
   */
  public int getLineCount() { return host.getPointerIndex(); }
  /**
   * Yields the block's segment count.
   */
  public int getVisibleLines() {
    return host.getSegmentCount();
  }
  public FontSlant getRunFont(int index) {
    return host.getSegmentParagraph(index);
  }
  public int getRunStart(int index) {
    return host.getSegmentStart(index);
  }
  public int getRunEnd(int index) {
    return host.getSegmentEnd(index);
  }
  public TextTone getRunBrush(int index) {
    return host.getSegmentRun(index);
  }
  
  public FontWeight getRunStyle(int index) {
    return host.getSegmentStyle(index);
  }
  
  /**
   * The x argument is passed to the block as a segment index, and the result is that segment's
   * width.
   */
  public int getColumnAt(int x) {
    return host.getSegmentWidth(x);
  }
  
  /**
   * Likewise y is passed as a segment index, and the result is that segment's left edge.
   */
  public int getRowAt(int y) {
    return host.getSegmentLeft(y);
  }
  
  /**
   * Reports the block's layout-cut flag.
   */
  public boolean isDirty() {
    return host.isLayoutCut();
  }
  public StyledText getText() {
    return host.getText();
  }
  public int measure(TextMeasurer2 measurer,
      Font2 font) {
    return host.measureBlockWidth(measurer, font);
  }
  public TextFlowLayout layoutRun(TextMeasurer2 measurer,
      Font2 font, int alpha, int glyphWidth) {
    return host.flowLayout(measurer, font, alpha, glyphWidth);
  }
  public void paintRun(TextMeasurer2 measurer,
      Font2 font, int font2, 
      int baseline, int alpha, int glyphWidth) {
    host.layoutLines(measurer, font, font2, baseline, alpha, glyphWidth);
  }
  
  public void paintRunAt(TextMeasurer2 measurer,
      Font2 font, 
      int va, int decoration, int strikeMetric, long metrics) {
    host.layoutWithHeight(measurer, font, va, decoration, strikeMetric, metrics);
  }
  /**
   * Returns whatever int the block's content painting returns.
   */
  public int indexOf(PaintContext2 canvas) {
    return host.paintContent(canvas);
  }
  /**
   * Returns whatever int the block's focus-ring painting returns.
   */
  public int lineOf(PaintContext2 canvas) {
    return host.paintFocusRing(canvas);
  }
  public Bitmap getLine(int index) {
    return host.getVisibleSegment(index);
  }
}
