/*
 * Read-only skin view over a MaskedTextField: each getter forwards to exactly one widget method
 * and keeps no state, and refresh just calls the widget's preparePresentation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

public final class WidgetView extends ControlSkinView {
  /**
   * Typed reference kept alongside the one passed to the superclass so the getters can call
   * MaskedTextField methods directly.
   */
  private final MaskedTextField widget;

  WidgetView(MaskedTextField widget) {
    super(widget);
    this.widget = widget;
  }

  public float getFraction() {
    return widget.getProgress();
  }

  public void refresh() {
    widget.preparePresentation();
  }

  public int getRowCount() {
    return widget.getTextBottom();
  }

  public int getColumnCount() {
    return widget.getContentWidth();
  }

  public int getStartIndex() {
    return widget.getSelectionEnd();
  }

  public int getEndIndex() {
    return widget.getSelectionStart();
  }

  public TextSource getContent() {
    return widget.getTextView();
  }

  public int getLength() {
    return widget.getCaretX();
  }
}
