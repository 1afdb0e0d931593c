package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/** The replacement a completion applies: its edits and caret are
 *  applied only while the editor is writable and still at the
 *  version they were proposed for. */
final class CompletionEdit extends ValueMapperBase implements Function {

    private final ResultValue versionSource;
    private final List<TextEdit> edits;
    private final long caret;
    private boolean applied;
    final CodeEditor editor;

    CompletionEdit(
            CodeEditor editor,
            ResultValue versionSource,
            List edits,
            long caret) {

        this.editor = Objects.requireNonNull(editor);
        this.versionSource = versionSource;
        this.edits = edits;
        this.caret = caret;
    }

    @Override
    public Outcome computeResult() {

        // A read-only editor, or a completion proposed for another version, yields Outcome.NONE
        // and changes nothing.
        long seen = versionSource.currentVersion();

        if (editor.readOnly || editor.version != seen) {

            return Outcome.NONE;
        }

        // every edit must end inside the current text; the limit
        // follows the length the edits leave behind
        long length = editor.document.getTextSnapshot().size();
        // All checks run before commitHistory, so a rejected completion leaves the document untouched.
        long limit = length;

        for (TextEdit edit : edits) {

            long lo = edit.start();
            long hi = edit.end();

            if (hi > length) {

                throw new IllegalArgumentException(
                        "a completion edit lies past the text");
            }

            // limit becomes the length after all edits. Example: a text of 10 with [2, 5) replaced
            // by four characters gives 10 + 4 - 3 = 11, so the caret may be 0 to 11.
            limit += edit.replacement().length() - (hi - lo);
        }

        // the caret is a position in the text the edits leave
        if (caret > limit) {

            throw new IllegalArgumentException(
                    "the caret lies past the text the completion leaves");
        }

        long versionBefore = editor.version;

        editor.document.commitHistory();
        var outcome = editor.document.applyEdits(
                edits,
                caret,
                caret,
                EditSource.USER,
                TextEditOrigin.SEMANTIC,
                null);
        // Applied is judged by the version, so edits that leave the version unchanged count as not
        // applied.
        applied = editor.version != versionBefore;

        return outcome;
    }

    /**
     * The argument is ignored, and the answer reflects only the last computeResult.
     */
    public Boolean wasApplied(Long version) { return applied; }

    /** True unless the completion changed the text. */
    @Override
    public boolean isLocked() { return !applied; }

    @Override
    public Object apply(Object o) {

        // A non-Long argument throws ClassCastException.
        return wasApplied((Long) o);
    }
}
