package ApplicationFramework.UserInterface.Toolkit.Controls;

public final class ControlView extends ControlSkinView {
  private final ColourSelector model;

  /**
   * Each getter returns the selector's value at call time; this view caches nothing.
   */
  ControlView(ColourSelector model) {
    super(model);
    this.model = model;
  }

  public int getIndex() {
    return model.getAlpha();
  }

  public int getCapacity() {
    return model.getColour();
  }

  public float getScale() {
    return model.getTransitionProgress();
  }

  public boolean isVisible() {
    return model.hasPopup();
  }

  public boolean isPickerOpen() {
    return model.isPickerOpen();
  }

  public String getLabel() {
    return model.getText();
  }

  /** Whether a pointer press on the selector is in progress. */
  public boolean isPressed() {
    return model.isPressed();
  }

  /** Whether the selector's colour picker popup is open. */
  public boolean isActive() {
    return model.isPickerOpen();
  }
}
