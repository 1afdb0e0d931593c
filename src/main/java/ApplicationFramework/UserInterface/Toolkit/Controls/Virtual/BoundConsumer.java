/*
 * Binds a target and an argument to a two-argument action so the call can run later as a Runnable,
 * and resolve returns the target. Unlike the other dispatch wrappers here, none of the three
 * values is null-checked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.function.BiConsumer;

final class BoundConsumer<Target, Argument> implements ValueSource, Runnable {
    private final Target target;
    private final BiConsumer<Target, Argument> action;
    private final Argument argument;

    BoundConsumer(Target target, BiConsumer<Target, Argument> action, Argument argument) {
        this.target = target;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public Object resolve() {
        return target;
    }

    @Override
    public void run() {
        action.accept(target, argument);
    }
}
