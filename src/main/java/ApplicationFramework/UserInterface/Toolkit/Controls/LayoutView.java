/*
 * Skin view for a MonthCalendar that hands its measure pass, with the same context and
 * constraints, straight to the calendar's measureCore and adds no sizing logic of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class LayoutView extends ControlSkinView {
  private final MonthCalendar owner;

  LayoutView(MonthCalendar owner) {
    super(owner);
    this.owner = owner;
  }

  public Size measure(LayoutContext measureContext, Constraints constraints) {
    return owner.measureCore(measureContext, constraints);
  }
}
