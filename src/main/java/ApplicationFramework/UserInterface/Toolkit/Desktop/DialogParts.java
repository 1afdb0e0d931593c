package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;

import java.util.List;

/**
 * The footer of a {@link FormDialog}: the buttons of the action row in order, the button that
 * commits (the default button when it is in the row), the commit and cancel commands, and every
 * command the footer registers.
 */
public record DialogParts(List<? extends BaseControl> actions, Button commitButton, Command primaryInput,
                          Command cancelButton, List<Command> allControls) {

    public DialogParts {
        actions = List.copyOf(actions);
        allControls = List.copyOf(allControls);
    }
}
