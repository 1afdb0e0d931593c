package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText;
import java.util.Objects;

/**
 * Action that replaces a rich-text block's text and resets its link state.
 */
final class LinkRun extends ControlAction {
  private final StyledText linkText;
  /**
   * Text block whose text is replaced.
   */
  final RichTextBlock host;
  
  /**
   * Creates an action that sets the given text on the host block.
   */
  LinkRun(RichTextBlock host, StyledText linkText) {
    this.host = Objects.requireNonNull(host);
    this.linkText = linkText;
  }
  
  @Override
public Outcome computeResult() {
    // Equal text returns early without bumping the epoch or clearing hover, focus or cursor state.
    if (host.text.equals(linkText)) {
      return Outcome.UNCHANGED;
    }
    // This check runs before any mutation, so the throw leaves the host unchanged.
    if (host.linkEpoch == Long.MAX_VALUE)
      throw new IllegalStateException(
        "rich-text link semantic generation is exhausted");
    ++host.linkEpoch;
    host.text = linkText;
    host.chars = linkText.getText().toCharArray();
    host.refreshText();
    
    host.resetAll();
    host.reportDroppedLinks();
    
    host.hoverIndex = -1;
    host.pointerIndex = -1;
    // Focus lands on the first link only if the block is focused and the new text has links.
    host.focusIndex =
      host.isFocused() && linkText.getLinkCount() > 0 ?
        0 : -1;
    host.cursorIndex = -1;
    // A pending reveal names a run of the old text.
    host.clearPendingReveal();
    return Outcome.CHANGED;
  }
  
  @Override
  protected boolean isLocked() { return true; }
}
