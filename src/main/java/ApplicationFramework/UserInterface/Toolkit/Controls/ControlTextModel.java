package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;

/**
 * The editing model a text control owns ({@link TextDocument}, {@link TextEngine},
 * {@link CodeDocument}): storage, selection, composition and undo history from
 * {@link EditableTextControl}, the control's clipboard, and the selection names the controls use.
 */
abstract class ControlTextModel extends EditableTextControl {

    private final BaseControl control;

    ControlTextModel(BaseControl control, RunWriterFactory storage, LongRange selection,
                     WordBoundaryFinder boundaries) {
        super(storage, selection, boundaries, false);
        this.control = control;
    }

    /** An edit that would take the text past the control's limit is refused. */
    @Override
    ImmutableText computeReplacement(RunWriter snapshot, long start, long end, ImmutableText requested,
                                     EditSource mergeMode) {
        long resulting = snapshot.size() - (end - start) + requested.length();
        return resulting > getMaxLength() ? null : requested;
    }

    @Override
    TextClipboard getClipboard() {
        return control.getHostTextSystem();
    }

    long selectionStart() {
        return getAnchorOffset();
    }

    long selectionEnd() {
        return getCaretOffset();
    }

    void select(long anchor, long caret) {
        setSelection(anchor, caret);
    }

    void moveCaret(long offset, boolean extend) {
        setCaret(offset, extend);
    }

    /** Ends the composition, keeping the composed text. */
    void commitComposition() {
        commitSelectionState();
    }
}
