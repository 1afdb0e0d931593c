/*
 * Applies text edits to one EditableTextControl as a ValueMapperBase result. positioned binds a
 * start, an end and a text; forList binds a list of TextEdits. Each subclass supplies apply, and
 * computeResult records whether the outcome took effect, which isLocked then reports.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import java.util.List;

abstract class TextBinding extends ValueMapperBase {

    private final EditableTextControl control;
    /**
     * Starts false, so isLocked is true before the first computeResult.
     */
    private boolean pending;

    TextBinding(EditableTextControl control) {
        this.control = control;
    }

    static TextBinding positioned(EditableTextControl control, long start, long end,
            ImmutableText text) {
        return new PositionedTextBinding(control, start, end, text);
    }

    static TextBinding forList(EditableTextControl control, List<TextEdit> edits) {
        return new TextListBinding(control, edits);
    }

    abstract Outcome apply(EditableTextControl control);

    /**
     * Runs apply on the control given at construction, never on another one.
     */
    @Override
    protected final Outcome computeResult() {
        Outcome outcome = apply(control);
        // Stays pending while the outcome is not applied, so isLocked reports false until an
        // application takes effect.
        pending = !outcome.isApplied();
        return outcome;
    }

    /**
     * Example: an applied outcome leaves pending false and isLocked true; an unapplied one gives
     * the reverse.
     */
    @Override
    protected final boolean isLocked() {
        return !pending;
    }
}
