/*
 * Places its children side by side, giving each displayed child an equal share of the row width
 * after subtracting the theme spacing between them. Measuring sizes the row so each share fits the
 * widest child, unless the width is fixed, then measures every child at its exact share to find
 * the tallest; arranging places children left to right at the full row height. Both passes hand
 * leftover pixels one each to the first children in the same way, so measured and arranged widths
 * agree. Spacing is a theme key, resolved from the context's theme on each pass.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;

/**
 * A horizontal sequence of peer elements with fixed spacing.
 */
public
final class RowLayout extends ContainerElement {
  private final ThemeKey<Integer> spacing;
  
  public RowLayout(SemanticId semanticId, String semanticName,
      List<? extends BaseControl> children) {
    // The plain string is wrapped as formatted text; the chained constructors fill in the default
    // alignment and the theme's standard spacing key.
    this(semanticId, FormattedText.of(semanticName), children);
  }
  
private RowLayout(SemanticId semanticId, FormattedText semanticName,
      List<? extends BaseControl> children) {
    this(semanticId, semanticName, children, Alignment.DEFAULT);
  }
  
private RowLayout(SemanticId semanticId, FormattedText semanticName,
      List<? extends BaseControl> children, Alignment alignment) {
    this(semanticId, semanticName, children, alignment, ThemeTokens.spacing);
  }
  
RowLayout(SemanticId semanticId, FormattedText semanticName,
      List<? extends BaseControl> children, Alignment alignment,
      ThemeKey<Integer> spacing) {
    super(semanticId, semanticName, children, alignment);
    this.spacing = spacing;
  }
  
  /** Reports whether any visible child is a semantic root. */
  @Override
  public boolean isSemanticRoot() {
    for (BaseControl child : getChildren()) {
      if (child.effectiveVisibility().isDisplayed() && child.isSemanticRoot())
        return true;
    }
    return false;
  }
  
  /** Assigns exact main-axis extents while preserving the cross-axis offset. */
  @Override
  protected
  void onArrange(LayoutContext context) {
    // The gap is looked up on every arrange, so a theme change takes effect on the next pass.
    Integer gap =
      context.getTheme().get(spacing);
    List children = getChildren();
    int visible = countVisible(children, context);
    Rect rectangle = getBounds();
    int available =
      spacedExtent(rectangle.getWidth(), visible, gap);
    // Width 100, three children, gap 4: available is 92, base 30 and remainder 2, so widths are
    // 31, 31 and 30 at x, x+35 and x+70, ending exactly at 100.
    int base = visible == 0 ? 0 : available / visible;
    int remainder = visible == 0 ? 0 : available % visible;
    // Kept as a long so adding widths and gaps cannot overflow; toCoordinate converts each
    // position and throws if it leaves the int range.
    long next = rectangle.getX();
    int y = rectangle.getY();
    int height = rectangle.getHeight();
    for (BaseControl child : (List<BaseControl>) children) {
      // Hidden children lose their bounds and take neither a share nor a gap.
      if (!child.effectiveVisibility().isDisplayed()) {
        child.clearBounds();
        continue;
      }
      int width = base;
      if (remainder > 0) {
        ++width;
        --remainder;
      }
      child.arrange(new Rect(toCoordinate(next), y, width, height),
        context);
      next += width + (long) gap;
    }
  }
  
  /** Reports that this row measures its children itself. */
  @Override
  protected
  boolean hasCustomMeasure() { return true; }
  
  /** Aggregates the row extent on its main axis and greatest child extent on its
      cross axis. */
  @Override
  protected
  Size measureContent(LayoutContext context,
      Constraints constraints) {
    Integer gap =
      context.getTheme().get(spacing);
    List children = getChildren();
    int visible = countVisible(children, context);
    SizeRange heightSpan = constraints.getHeight();
    SizeRange crossSpan = subtractConsumed(heightSpan, 0L);
    SizeRange widthSpan = constraints.getWidth();
    int width;
    
    // A fixed width is taken as given, so no child is probed.
    if (widthSpan.isFixed()) {
      width = widthSpan.getMinimum();
    } else {
      boolean proportional = isExhausted(heightSpan);
      SizeRange probeWidthSpan = SizeRange.unbounded();
      Constraints probe =
        new Constraints(probeWidthSpan, crossSpan);
      long widest = 0L;
      for (BaseControl child : (List<BaseControl>) children) {
        if (!child.participates(context))
          continue;
        // Each child is probed with unbounded width, or by its intrinsic size when the height span
        // is exhausted, and the widest result sets the common share.
        int desired = proportional ?
          measureIntrinsicSize(context, child) :
          child.measureWithin(context, probe).getWidth();
        widest = Math.max(widest, desired);
      }
      // Widest 40 with three children and gap 4 gives 120 + 8 = 128 before the width span resolves
      // it; widest is a long so the product cannot overflow.
      long main = widest * visible + gapTotal(visible, gap);
      width = widthSpan.resolve(main);
    }
    
    long cross = 0L;
    int available = spacedExtent(width, visible, gap);
    int base = visible == 0 ? 0 : available / visible;
    int remainder = visible == 0 ? 0 : available % visible;
    // Second pass: each child gets exactly its share on the main axis, split as in onArrange, and
    // the tallest measured height becomes the row's cross extent.
    for (BaseControl child : (List<BaseControl>) children) {
      if (!child.participates(context))
        continue;
      int rowExtent = base;
      if (remainder > 0) {
        ++rowExtent;
        --remainder;
      }
      SizeRange exact = SizeRange.exactly(rowExtent);
      Size measured = child.measureWithin(context,
        new Constraints(exact, crossSpan));
      cross = Math.max(cross, measured.getHeight());
    }
    int height = heightSpan.resolve(cross);
    return new Size(width, height);
  }
  
  private static
  int countVisible(List<BaseControl> children,
      LayoutContext context) {
    int visible = 0;
    for (BaseControl child : children) {
      if (child.participates(context))
        ++visible;
    }
    return visible;
  }
  
  private static
  int spacedExtent(int width, int children, int gap) {
    // Clamped at zero when the gaps exceed the width: width 5, three children and gap 4 would
    // leave -3, so 0 is returned.
    long available =
      Math.max(0L, width - (long) Math.max(0, children - 1) * gap);
    return Math.toIntExact(available);
  }
  
  private static
  long gapTotal(int children, int gap) {
    // Zero or one child means no gap.
    return (long) Math.max(0, children - 1) * gap;
  }
  
  private static
  int toCoordinate(long value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
      throw new IllegalStateException(
        "row child coordinate is outside the integer domain");
    return (int) value;
  }
  
  public static
  RowBuilder newRow(List<? extends BaseControl> children) {
    // An unnamed row takes the unattached semantic id and empty text; newNamedRow supplies both
    // instead.
    return new RowBuilder(
        unattachedSemanticId, FormattedText.EMPTY, children);
  }
    
  public static
  RowBuilder newNamedRow(SemanticId semanticId, String semanticName,
      List<? extends BaseControl> children) {
    FormattedText semanticText = FormattedText.of(semanticName);
    return new RowBuilder(semanticId, semanticText, children);
  }
}
