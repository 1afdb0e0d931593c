package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Strong and quiet wash amounts.
 */
public record ToneWash(float strongAmount, float quietAmount) {
}
