package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

import java.util.Objects;

/**
 * Receives path-entry text edits as they happen.
 *
 * <p>It applies the edit's length change to the entry length tracked by the dialog and marks the entry as edited.
 */
final class TextChangeHandler implements Callback {

  final PathChooserDialog owner;

  TextChangeHandler(PathChooserDialog owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void invoke(TextEditEvent event) {
    long start = event.getStart();
    long end = event.getEnd();
    int inserted = event.getInsertedLength();

    // Removes the replaced span and adds the inserted text. For example, replacing chars 2 to 5
    // with one char in a 10-char entry gives 10 - 3 + 1 = 8.
    this.owner.entryLength = this.owner.entryLength - (end - start) + inserted;
    this.owner.entryEdited = true;

    // Skipped while applyingSelection is set, so the dialog writing a selection into the entry
    // does not mark that same selection stale.
    if (this.owner.selectedEntry != null && !this.owner.applyingSelection) {
      this.owner.entryList.setSelectionStale(true);
    }
  }
}
