/*
 * Container control that places its children in wrapped lines through a WrapLayoutEngine sized to
 * its child count. Gaps are stored as nullable percentages and resolved against the current theme
 * on every measure and arrange: null takes the theme spacing token, otherwise a percentage of the
 * theme scale is used. acceptsChild returns true only for controls in the wrapped-child set, which
 * is checked against the children by requireAuthoredSubset.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Set;

public final class WrappingRow extends ContainerElement {
  private final WrapLayoutEngine layout;
  /**
   * Null means theme spacing; a negative value is rejected at construction.
   */
  private final Integer horizontalGap;
  private final Integer verticalGap;
  private final Set<BaseControl> wrappedChildren;

  public WrappingRow(SemanticId semanticId, String label, List<? extends BaseControl> children) {
    this(semanticId, FormattedText.of(label), children);
  }

  private WrappingRow(SemanticId semanticId, FormattedText label, List<? extends BaseControl> children) {
    // The public constructors pass the default alignment, theme-default gaps and an empty wrapped
    // set, so acceptsChild returns false for every child.
    this(semanticId, label, children, Alignment.DEFAULT, null, null, Set.of());
  }

  WrappingRow(
      SemanticId semanticId,
      FormattedText label,
      List<? extends BaseControl> children,
      Alignment initialState,
      Integer horizontalGap,
      Integer verticalGap,
      Set<BaseControl> wrappedChildren) {
    super(semanticId, label, children, initialState);
    this.horizontalGap = checkGap(horizontalGap);
    this.verticalGap = checkGap(verticalGap);
    // The engine's scratch arrays are sized here once, so layout needs children() to return no
    // more controls than this.
    layout = new WrapLayoutEngine(children().size());
    this.wrappedChildren = requireAuthoredSubset(children(), wrappedChildren, "wrapping row");
  }

  @Override
  boolean acceptsChild(BaseControl child) {
    return wrappedChildren.contains(child);
  }

  public static WrappingRowBuilder builder(List<? extends BaseControl> children) {
    // Starts with the unattached semantic id and an empty label; setOwner on the builder can
    // replace the id.
    return new WrappingRowBuilder(unattachedSemanticId, FormattedText.EMPTY, children);
  }

  public static WrappingRowBuilder builderFor(SemanticId semanticId, String label, List<? extends BaseControl> children) {
    FormattedText text = FormattedText.of(label);
    return new WrappingRowBuilder(semanticId, text, children);
  }

  private static Integer checkGap(Integer gap) {
    if (gap != null && gap < 0) {
      throw new IllegalArgumentException("wrapping-row gaps must be non-negative");
    }
    return gap;
  }

  // A configured gap is a percentage of the theme scale, rounded to the nearest unit.
  private static int resolveGap(LayoutContext context, Integer configuredGap) {
    Theme theme = context.theme();
    if (configuredGap == null) {
      return theme.get(ThemeTokens.spacing);
    }
    int scale = ThemeMetrics.scale(theme);
    // Adding 50 before dividing by 100 rounds half up: gap 25 at scale 10 gives (250 + 50) / 100 =
    // 3. Math.toIntExact throws ArithmeticException when the result does not fit an int.
    long scaled = ((long) configuredGap * scale + 50) / 100;
    return Math.toIntExact(scaled);
  }

  @Override
  protected boolean hasCustomMeasure() {
    return true;
  }

  @Override
  boolean hitsSelf(int pointerX, int pointerY) {
    // No pointer position ever hits the row itself.
    return false;
  }

  @Override
  protected Size measureContent(LayoutContext measureContext, Constraints constraints) {
    List<BaseControl> children = children();
    // Gaps are resolved from the theme in this pass's context, so they follow that theme.
    int horizontal = resolveGap(measureContext, horizontalGap);
    int vertical = resolveGap(measureContext, verticalGap);
    return layout.measure(measureContext, children, constraints, horizontal, vertical);
  }

  @Override
  protected void onArrange(LayoutContext arrangeContext) {
    List<BaseControl> children = children();
    int horizontal = resolveGap(arrangeContext, horizontalGap);
    int vertical = resolveGap(arrangeContext, verticalGap);
    // The row's own bounds serve as the content rectangle for placing children.
    Rect bounds = getBounds();
    layout.arrange(arrangeContext, children, bounds, horizontal, vertical);
  }
}
