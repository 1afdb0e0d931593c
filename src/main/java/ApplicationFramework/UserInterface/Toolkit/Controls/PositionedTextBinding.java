/*
 * A TextBinding that, when applied, replaces the range from start to end of the given control with
 * fixed text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

final class PositionedTextBinding extends TextBinding {

    /**
     * Start and end are fixed at construction and passed to replace unchanged; the constructor
     * does not check their order or range.
     */
    private final long start;
    private final long end;
    private final ImmutableText range;

    PositionedTextBinding(
        EditableTextControl control, long start, long end, ImmutableText range) {
        super(control);
        this.start = start;
        this.end = end;
        this.range = range;
    }

    /**
     * Tagged as an application edit with semantic origin, kept as its own undo step (EditMergeRule.SEPARATE, as EditableTextControl.applyEdits does).
     */
    @Override
    Outcome apply(EditableTextControl control) {
        // The Outcome comes straight from replace on the control passed to apply, not the one
        // given to super.
        return control.replace(
            start, end, range, EditSource.APPLICATION,
            TextEditOrigin.SEMANTIC, EditMergeRule.SEPARATE);
    }
}
