/*
 * Skin view for a menu radio item that forwards each query, measurement and paint call to the item
 * and keeps no state besides that item.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public final class MenuRadioItemView extends ControlSkinView {

  private final MenuRadioItem item;

  MenuRadioItemView(MenuRadioItem item) {
    super(item);
    this.item = item;
  }


  public boolean isHighlighted() {
    return this.item.isPressed();
  }

  public Size measureWithContext(LayoutContext ctx, Constraints constraints) {
    return this.item.measureCore(ctx, constraints);
  }

  public Rect layoutFor(PaintContext2 ctx) {
    return this.item.paintContent(ctx);
  }

  public void paint(PaintContext2 ctx, ArgbColor foreground, ArgbColor background) {
    this.item.paint(ctx, foreground, background);
  }

  /**
   * isChecked and isSelectedItem return the same value, both read from the item's radio group.
   */
  public boolean isChecked() {
    return this.item.isSelectedItem();
  }

  public boolean isSelectedItem() {
    return this.item.isSelectedItem();
  }
  /**
   * isFocused and isArmed both return the item's expanded flag.
   */
  public boolean isFocused() {
    return this.item.isExpanded();
  }
  public boolean isArmed() {
    return this.item.isExpanded();
  }
  /**
   * measure goes through measureWithContext, so both return the item's core measurement.
   */
  public Size measure(LayoutContext ctx, Constraints constraints) {
    return measureWithContext(ctx, constraints);
  }
}
