package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Runs a level meter's command once the meter is activated.
 */
final class LevelMeterActivation implements ValueSource, Runnable {
    private final ActionHandler command;
    private final EmptyRecord event;

    LevelMeterActivation(ActionHandler command, EmptyRecord event) {
        this.command = Objects.requireNonNull(command, "command");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public Object resolve() {
        return command;
    }

    /** Runs the command. */
    @Override
    public void run() {
        command.accept(event);
    }
}
