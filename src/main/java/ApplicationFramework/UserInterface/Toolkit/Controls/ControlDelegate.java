/*
 * Exposes a ContextMenuSubmenuItem through the public ControlSkinView surface, keeping no state
 * beyond the wrapped item. All queries but isArmed read the item directly, and several share one
 * source: pressed state backs isSelectable and isReady, hover backs isHighlighted and isHovered,
 * and open-submenu-chain membership backs isHidden, isExpanded and isFocusable.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/** Public view that forwards to a {@link ContextMenuSubmenuItem}. */
public final class ControlDelegate extends ControlSkinView {
  private final ContextMenuSubmenuItem delegate;

  /**
   * The same item goes to the superclass constructor and is kept here for the forwarding calls.
   */
  ControlDelegate(ContextMenuSubmenuItem delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public boolean isSelectable() {
    return delegate.isPressedState();
  }

  public boolean isSubmenuItem() {
    return delegate.isSubmenuOpen();
  }

  /**
   * Gives the same result as measure, since both pass their arguments unchanged to measureCore.
   */
  public Size computeBounds(LayoutContext context, Constraints constraints) {
    return delegate.measureCore(context, constraints);
  }

  public void applyPaint(
      PaintContext2 canvas, ArgbColor backgroundColor, ArgbColor foregroundColor) {
    delegate.paint(canvas, backgroundColor, foregroundColor);
  }

  public boolean acceptsFocus() {
    return delegate.isFocusableNow();
  }

  public boolean isHidden() {
    return delegate.isInOpenSubmenuChain();
  }

  public boolean isHighlighted() {
    return delegate.isHoveredState();
  }
  @Override
  public boolean isHovered() {
    return delegate.isHoveredState();
  }
  public boolean isReady() {
    return delegate.isPressedState();
  }
  /**
   * Reads the inherited focus state rather than the wrapped item.
   */
  public boolean isArmed() {
    return isFocused();
  }
  public boolean isExpanded() {
    return delegate.isInOpenSubmenuChain();
  }
  public boolean isFocusable() {
    return delegate.isInOpenSubmenuChain();
  }
  public Size measure(LayoutContext context, Constraints constraints) {
    return delegate.measureCore(context, constraints);
  }
}
