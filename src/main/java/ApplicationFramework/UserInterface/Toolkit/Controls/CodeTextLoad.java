package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.LongUnaryOperator;

/**
 * Scheduled write that replaces the whole text of a code editor. With a baseline, the text is loaded
 * only while the editor is still at that version, so a load never overwrites edits made after it
 * was requested; with a position mapping, the selection is carried into the new text through it.
 * As a function of the write's revision it tells whether the text was loaded.
 */
final class CodeTextLoad extends ValueMapperBase implements Function<Long, Boolean> {

    private final CodeEditor owner;
    private final ImmutableText text;
    private final CodeTextVersion baseline;
    private final LongUnaryOperator positionMapping;
    private boolean loaded;

    CodeTextLoad(CodeEditor owner, ImmutableText text, CodeTextVersion baseline) {
        this(owner, text, baseline, null);
    }

    CodeTextLoad(CodeEditor owner, ImmutableText text, CodeTextVersion baseline,
                 LongUnaryOperator positionMapping) {
        this.owner = Objects.requireNonNull(owner);
        this.text = text;
        this.baseline = baseline;
        this.positionMapping = positionMapping;
    }

    @Override
    public Outcome computeResult() {
        if (baseline != null && owner.currentVersion != baseline) {
            return Outcome.NONE;
        }
        long anchor = owner.selection.anchor;
        long caret = owner.selection.caret;
        Outcome outcome = owner.document.setText(text);
        loaded = true;
        if (positionMapping == null) {
            return outcome;
        }
        long length = text.length();
        long mappedAnchor = Math.clamp(positionMapping.applyAsLong(anchor), 0L, length);
        long mappedCaret = Math.clamp(positionMapping.applyAsLong(caret), 0L, length);
        return outcome.then(owner.selectRange(mappedAnchor, mappedCaret));
    }

    @Override
    public Boolean apply(Long revision) {
        return loaded;
    }
}
