package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A three-state check box moved to its next state.
 *
 * @param previous the state before
 * @param state the state now
 */
public record CheckChange(TriState previous, TriState state) {
}
