/*
 * Stacks children on top of each other in one shared area, placing each by its own horizontal and
 * vertical alignment. Measuring measures every child that takes part in layout against the stack's
 * upper limits only, takes the largest width and height, and fits that into the incoming
 * constraints. Arranging re-measures each visible child against the stack's final bounds and
 * offsets it inside them, while hidden children lose their bounds. The stack counts as a semantic
 * root when any visible child is one, and it never reports a hit on itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

public final class ItemStack extends ContainerElement {

  private final List<AlignedControl> items;

  public ItemStack(List<? extends AlignedControl> children) {
    // With no id or name given, the stack gets the unattached semantic id, empty text and the
    // default alignment.
    this(BaseControl.unattachedSemanticId, FormattedText.EMPTY, children);
  }

  public ItemStack(SemanticId id, String semanticName, List<? extends AlignedControl> children) {
    this(id, toFormattedText(semanticName), children);
  }

  private ItemStack(SemanticId id, FormattedText semanticName, List<? extends AlignedControl> children) {
    this(id, semanticName, children, Alignment.DEFAULT);
  }

  public ItemStack(SemanticId id, String semanticName, List<? extends AlignedControl> children, Alignment alignment) {
    this(id, toFormattedText(semanticName), children, alignment);
  }

  private ItemStack(
    SemanticId id, FormattedText semanticName, List<? extends AlignedControl> children, Alignment alignment) {
    this(new AlignedOverlayDefinition(id, semanticName, children, alignment));
  }

  /**
   * The definition yields both the plain child elements handed to the container base and the
   * aligned wrappers kept in items, which the layout and semantic methods walk.
   */
  private ItemStack(AlignedOverlayDefinition args) {
    super(args.id, args.semanticName,
      args.childElements, args.initialState);
    this.items = args.alignedChildren;
  }

  public List<AlignedControl> getItems() {
    return this.items;
  }

  private static FormattedText toFormattedText(String s) {
    return FormattedText.of(Objects.requireNonNull(s, "semanticName"));
  }

  @Override
  public boolean isSemanticRoot() {
    // Hidden children are skipped, so a stack whose only semantic-root child is invisible is not a
    // root itself.
    for (AlignedControl child : this.items) {
      BaseControl element = child.getControl();
      if (element.visibility().isVisible()
        && element.isSemanticRoot()) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean hasCustomMeasure() {
    return true;
  }

  @Override
  boolean hitsSelf(int x, int y) {
    return false;
  }

  @Override
  protected Size measureContent(LayoutContext ctx, Constraints constraints) {
    SizeRange widthRange = constraints.widthRange();
    SizeRange heightRange = constraints.heightRange();
    // Built once before the loop, so every child is measured against the same loosened
    // constraints.
    Constraints childConstraints = new Constraints(
      toConstraint(widthRange),
      toConstraint(heightRange));

    int width = 0;
    int height = 0;

    for (AlignedControl child : this.items) {
      BaseControl element = child.getControl();
      // Children left out of layout add nothing to the measured size.
      if (!element.participatesInLayout(ctx)) {
       continue;
      }
      Size size = element.measureWithin(ctx, childConstraints);
      int childWidth = size.width();
      int childHeight = size.height();
      // Width and height can come from different children: children of 80x20 and 40x50 give 80x50.
      width = Math.max(width, childWidth);
      height = Math.max(height, childHeight);
    }

    // The combined size is fitted into the stack's original constraints, which still hold the
    // lower bounds that were dropped for the children.
    return constraints.constrain((long) width, (long) height);
  }

  @Override
  protected void onArrange(LayoutContext ctx) {
    Rect bounds = getBounds();
    int width = bounds.width();
    int height = bounds.height();
    boolean degenerate = width == 0 || height == 0;
    // Children are measured again against the final bounds rather than reusing the sizes from
    // measureContent, because the arranged bounds can differ from the measured size.
    Constraints measureConstraints = Constraints.upTo(width, height);

    for (AlignedControl child : this.items) {
      BaseControl element = child.getControl();
      // This loop tests visibility, while measureContent tests participatesInLayout, so the two
      // passes can treat a child differently.
      if (!element.visibility().isVisible()) {
        element.clearBounds();
        continue;
      }
      // With no area to align in, the child simply takes the whole bounds.
      if (degenerate) {
        element.arrange(bounds, ctx);
        continue;
      }

      Size childSize = element.measureWithin(ctx, measureConstraints);
      int innerWidth = childSize.width();
      int innerHeight = childSize.height();
      // The free space is negative when a child measures larger than the bounds, and it reaches
      // the alignments unchanged.
      int freeWidth = width - innerWidth;
      int freeHeight = height - innerHeight;
      HorizontalAlignment horizontalAlignment = child.getHorizontalAlignment();
      VerticalAlignment verticalAlignment = child.getVerticalAlignment();
      // Example: with bounds 200 wide and a child 50 wide, freeWidth is 150, and the horizontal
      // alignment turns that into the offset dx.
      int dx = horizontalAlignment.align(freeWidth);
      int dy = verticalAlignment.offsetFor(freeHeight);
      // The sum is taken in long so that bounds near the int limits cannot overflow, and
      // clampToInt pins the result back into the int range.
      long localX = (long) bounds.x() + dx;
      long localY = (long) bounds.y() + dy;
      int arrangedX = clampToInt(localX);
      int arrangedY = clampToInt(localY);
      // The child gets its measured size at the aligned position, not the full bounds.
      Rect arranged = new Rect(arrangedX, arrangedY, innerWidth, innerHeight);
      element.arrange(arranged, ctx);
    }
  }

  // Children keep only the upper bound of the range, so they may be smaller than the stack.
  private static SizeRange toConstraint(SizeRange range) {
    OptionalInt maximum = range.getMaximum();
    if (maximum.isEmpty()) {
      return SizeRange.unbounded();
    }
    return SizeRange.atMost(maximum.getAsInt());
  }

  /**
   * Once both range checks have passed, Math.toIntExact cannot throw.
   */
  private static int clampToInt(long value) {
    if (value > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    if (value < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    return Math.toIntExact(value);
  }
}
