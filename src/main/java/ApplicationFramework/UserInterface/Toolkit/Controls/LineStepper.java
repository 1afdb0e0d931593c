/*
 * Action that prepares the field's layout and then moves its caret to a fixed line; it stays
 * locked until a run produces an outcome that is not ignored.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class LineStepper extends ControlAction {

        private final int line;
        private boolean done;
        final TextFieldBase editor;

        LineStepper(TextFieldBase owner, int line) {
            Objects.requireNonNull(owner);
            editor = owner;
            super();
            this.line = line;
        }

        @Override
        public final Outcome computeResult() {
            this.editor.prepareLayout();
            Outcome outcome = this.editor.moveCaret((long)this.line, true);
            // An ignored outcome leaves done false, so isLocked keeps reporting true and the step
            // can be run again.
            this.done = !outcome.isIgnored();
            return outcome;
        }

        @Override
        public final boolean isLocked() {
            return !this.done;
        }
    }
