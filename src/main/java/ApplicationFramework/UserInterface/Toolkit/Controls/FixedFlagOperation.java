/*
 * A control step that sets the builder's flag to the value fixed at construction and returns what
 * withFlag returns.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Applies a fixed false/true toggle output value.
 */
final class FixedFlagOperation extends ControlStep {
    private final boolean enabled;

    FixedFlagOperation(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    ControlBuilder apply(ControlBuilder builder) {
        return builder.withFlag(enabled);
    }
}
