/*
 * Answers clipboard-command queries for an EditableTextControl by reading its editable flag,
 * selection and text snapshot. Each action delegates to one method of that control. The
 * availability checks pair with the reason strings: cut needs an editable field and a
 * non-collapsed selection, copy needs a non-collapsed selection, and paste needs an editable
 * field.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class TextFieldClipboardState implements ClipboardState {

    final EditableTextControl owner;

    TextFieldClipboardState(EditableTextControl owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public boolean canCut() {
        return owner.isEditable() && !owner.selection.isCollapsed();
    }

    @Override
    public boolean canCopy() {
        return !owner.selection.isCollapsed();
    }

    @Override
    public boolean canPaste() {
        return owner.isEditable();
    }

    @Override
    public boolean canSelectAll() {
        // False only when the selection spans the whole text: with a length of 5, a selection of
        // 0..5 gives false, while 1..5 or 0..3 gives true; empty text with 0..0 gives false.
        long length = owner.getTextSnapshot().length();
        return owner.selection.getStart() > 0 || owner.selection.getEnd() < length;
    }

    // The *Text methods give the reason shown when the matching command is unavailable.
    @Override
    public String cutText(TextEditingVocabulary vocabulary) {
        // An editable field can lack cut only through a collapsed selection, so that reason is
        // given; a read-only field reports read-only even when text is selected.
        return owner.isEditable() ? vocabulary.getNothingSelectedReason()
                                  : vocabulary.getReadOnlyReason();
    }

    @Override
    public String copyText(TextEditingVocabulary vocabulary) {
        return vocabulary.getNothingSelectedReason();
    }

    @Override
    public String pasteText(TextEditingVocabulary vocabulary) {
        return vocabulary.getReadOnlyReason();
    }

    @Override
    public String selectAllText(TextEditingVocabulary vocabulary) {
        // Select-all is unavailable either because the text is empty or because everything is
        // already selected, and the length alone tells the two apart.
        return owner.getTextSnapshot().length() == 0
                ? vocabulary.getNoTextReason() : vocabulary.getAllSelectedReason();
    }

    @Override
    public Outcome cutAction() {
        return owner.deleteSelection();
    }

    @Override
    public Outcome copyAction() {
        return owner.cutSelection();
    }

    @Override
    public Outcome pasteAction() {
        return owner.pasteFromClipboard();
    }

    @Override
    public Outcome selectAllAction() {
        return owner.createIdleResult();
    }

    @Override
    public void update() {
        // Cleared before onStateReset runs, so that call sees needsRefresh as false.
        owner.needsRefresh = false;
        owner.onStateReset();
    }
}
