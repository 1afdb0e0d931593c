/*
 * Clipboard policy for a MaskedTextField that disables cut and copy, which give the hidden-text
 * reason and return NO_OP, and routes paste and select-all to the widget. Select-all is offered
 * only while the selection leaves part of the text out, and update marks the widget as not
 * undoable.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ProgressPolicy implements ClipboardState {
  final MaskedTextField widget;

  ProgressPolicy(MaskedTextField widget) {
    Objects.requireNonNull(widget);
    this.widget = widget;
  }

  @Override
  public boolean canCut() {
    return false;
  }

  @Override
  public boolean canCopy() {
    return false;
  }

  @Override
  public boolean canPaste() {
    return true;
  }

  @Override
  public boolean canSelectAll() {
    // Example: anchor 5, cursor 2 and length 10 give range 2 to 5, so select-all is available;
    // anchor 0 with cursor 10 covers everything and returns false.
    long rangeStart = Math.min(widget.anchor, widget.cursor);
    long rangeEnd = Math.max(widget.anchor, widget.cursor);
    return rangeStart > 0 || rangeEnd < widget.length;
  }

  @Override
  public String cutText(TextEditingVocabulary vocabulary) {
    return vocabulary.getHiddenTextReason();
  }

  @Override
  public String copyText(TextEditingVocabulary vocabulary) {
    return vocabulary.getHiddenTextReason();
  }

  @Override
  public String pasteText(TextEditingVocabulary vocabulary) {
    return vocabulary.getReadOnlyReason();
  }

  @Override
  public String selectAllText(TextEditingVocabulary vocabulary) {
    if (widget.length == 0) {
      return vocabulary.getNoTextReason();
    }
    return vocabulary.getAllSelectedReason();
  }

  @Override
  public Outcome cutAction() {
    return Outcome.NO_OP;
  }

  @Override
  public Outcome copyAction() {
    return Outcome.NO_OP;
  }

  @Override
  public Outcome pasteAction() {
    return widget.pasteFromClipboard();
  }

  @Override
  public Outcome selectAllAction() {
    return widget.selectAll();
  }

  @Override
  public void update() {
    widget.undoable = false;
  }
}
