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
public record DialogParts(List<? extends BaseControl> actions, Button commitButton, Command commitCommand,
                          Command cancelCommand, List<Command> allCommands) {

    public DialogParts {
        actions = List.copyOf(actions);
        allCommands = List.copyOf(allCommands);
    }
}
