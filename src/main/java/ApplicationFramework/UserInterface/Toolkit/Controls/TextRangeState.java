/*
 * A ValueMapperBase that asks the editor's engine to prepare a fixed text range and records
 * whether that preparation changed anything.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;

final class TextRangeState extends ValueMapperBase {

    private final ImmutableText range;
    private boolean changed;

    final TextField editor;

    TextRangeState(TextField editor, ImmutableText range) {
        Objects.requireNonNull(editor);
        this.editor = editor;
        this.range = range;
    }

    @Override
    public Outcome computeResult() {
        Outcome preparation = editor.engine.prepare(range);
        // isLocked reads this flag, so it reports true until computeResult has run and returned an
        // outcome that is not unchanged.
        changed = !preparation.isUnchanged();
        return preparation;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
