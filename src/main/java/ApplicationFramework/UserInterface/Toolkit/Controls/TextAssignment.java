/*
 * Action that installs a Callback as a PlainTextEditor's edit handler. It reports HANDLED either
 * way and stays locked until a run has actually swapped in a different handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import java.util.Objects;

final class TextAssignment extends ControlAction {

        private final Callback text;
        private boolean changed;
        final PlainTextEditor owner;

        TextAssignment(PlainTextEditor editor, Callback text) {
            Objects.requireNonNull(editor);
            owner = editor;
            super();
            this.text = text;
        }

        @Override
        public final Outcome computeResult() {
            // Reference equality: passing the handler that is already installed changes nothing
            // and leaves changed false.
            if (this.owner.editHandler == this.text) {
                return Outcome.HANDLED;
            } else {
                this.owner.editHandler = this.text;
                this.changed = true;
                return Outcome.HANDLED;
            }
        }

        @Override
        public final boolean isLocked() {
            return !this.changed;
        }
    }
