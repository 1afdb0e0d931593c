package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import java.util.Objects;

/**
 * Cell that appends each emitted segment to its owner with a settable offset
 * and a fixed span.
 */
final class OffsetCell extends CellBase {
  /**
   * Both spans are fixed at construction and sent with every segment; offset is 0 until setOffset
   * is called.
   */
  private final int spanX, spanY;
  private int offset;
  /**
   * Owning rich-text block.
   */
  final RichTextBlock owner;
  
  /**
   * Creates a cell bound to its owning block.
   */
  OffsetCell(RichTextBlock owner, TextMeasurer2 measurer, 
      FontFamily metrics, int spanX, int spanY) {
    super(owner, measurer, metrics);
    this.owner = Objects.requireNonNull(owner);
    this.spanX = spanX;
    this.spanY = spanY;
  }
  
  final
  void setOffset(int offset) { this.offset = offset; }
  
  /**
   * Forwards the segment to the owner: the offset is the line's baseline, and the fixed spans
   * are the block's line height and ascent, which every segment of the block shares.
   */
  @Override
  void emit(int startSeg, int endSeg, int cellW, int cellH,
      int xOff, int yOff,
      FontWeight fw, FontSlant slant, TextTone color) {
    // emit uses whatever offset is current when it is called.
    owner.appendSegment(startSeg, endSeg, offset + yOff, xOff,
      cellW, spanX, spanY, fw, slant, color);
  }
}
