/*
 * Read-only facade over a ScrollViewport that skins use to query scroll state, rail geometry and
 * measurements. It keeps no state besides the viewport reference, so every call reads the
 * viewport's values at that moment. Of these calls, only layoutRail returns nothing and acts on
 * the viewport. Layout and measurement calls pass their LayoutContext, Constraints and extents
 * through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;

// Skin-facing view of a scroll viewport: each accessor forwards to the
// viewport.
public final class ScrollViewportSkinView extends ControlSkinView {
  /**
   * The same viewport handed to the superclass, kept with its exact type so the forwarding calls
   * need no cast.
   */
  private final ScrollViewport viewport;

  ScrollViewportSkinView(ScrollViewport viewport) {
    super(viewport);
    this.viewport = viewport;
  }

  public boolean isOverlayScrollbars() { return this.viewport.isOverlayScrollbars(); }
  /**
   * Unlike the plain flag getters, this needs a layout context and constraints, which are passed
   * on unchanged.
   */
  public boolean hasOverflowRail(LayoutContext context, Constraints constraints) { return this.viewport.hasOverflowRail(context, constraints); }
  public boolean hasPadding() { return this.viewport.hasPadding(); }
  public boolean hasRowContainer() { return this.viewport.hasRowContainer(); }
  public boolean hasInset() { return this.viewport.hasInset(); }
  /**
   * Horizontal fractions come as an end and start pair of floats; the vertical pair below mirrors
   * them.
   */
  public float getHorizontalFractionEnd() { return this.viewport.getHorizontalFractionEnd(); }
  public float getHorizontalFractionStart() { return this.viewport.getHorizontalFractionStart(); }
  public ScrollRailStep getHorizontalDecoration() { return this.viewport.getHorizontalDecoration(); }
  public ScrollRailStep getHorizontalIndicator() { return this.viewport.getHorizontalIndicator(); }
  public Rect getHorizontalSlot() { return this.viewport.getHorizontalSlot(); }
  public Rect getHorizontalBounds() { return this.viewport.getHorizontalBounds(); }
  public boolean isHorizontalScrollable() { return this.viewport.isHorizontalScrollable(); }
  public boolean isHorizontalDragging() { return this.viewport.isHorizontalDragging(); }
  public boolean isKineticActive() { return this.viewport.isKineticActive(); }
  public boolean isVerticalScrollable() { return this.viewport.isVerticalScrollable(); }
  public boolean isVerticalDragging() { return this.viewport.isVerticalDragging(); }
  public int getMaximumVerticalOffset() { return this.viewport.getMaximumVerticalOffset(); }
  /**
   * The three measure calls differ in their inputs: full constraints, a single extent, or an
   * extent together with a cross extent.
   */
  public Size measureCore(LayoutContext context, Constraints constraints) { return this.viewport.measureCore(context, constraints); }
  public int measureLeading(LayoutContext context, int extent) { return this.viewport.measureLeading(context, extent); }
  public int measureFitting(LayoutContext context, int extent, int crossExtent) { return this.viewport.measureFitting(context, extent, crossExtent); }
  /**
   * Visibility policy: its showsRail turns the overflow flag into whether the rail is drawn.
   */
  public RailPolicy getRailPolicy() { return this.viewport.getRailPolicy(); }
  public void layoutRail(LayoutContext context, Constraints constraints) { this.viewport.layoutRail(context, constraints); }
  /**
   * Scrollbar measurement takes only a Theme, with no layout context.
   */
  public int measureScrollbar(Theme theme) { return this.viewport.measureScrollbar(theme); }
  public float getVerticalFractionEnd() { return this.viewport.getVerticalFractionEnd(); }
  public float getVerticalFractionStart() { return this.viewport.getVerticalFractionStart(); }
  public ScrollRailStep getVerticalDecoration() { return this.viewport.getVerticalDecoration(); }
  public float getKineticScale() { return this.viewport.getKineticScale(); }
  public ScrollRailStep getVerticalIndicator() { return this.viewport.getVerticalIndicator(); }
  public Rect getVerticalSlot() { return this.viewport.getVerticalSlot(); }
  public Rect getVerticalBounds() { return this.viewport.getVerticalBounds(); }
  /**
   * Despite the name, this returns the rail placement, which is a different type from the
   * RailPolicy above.
   */
  public ScrollRailPlacement getScrollbarPolicy() { return this.viewport.getScrollbarPolicy(); }
  public boolean isBidirectional() { return this.viewport.isBidirectional(); }
  public boolean isFlagged() { return this.viewport.isFlagged(); }
  public boolean fillsViewport() { return this.viewport.fillsViewport(); }
}
