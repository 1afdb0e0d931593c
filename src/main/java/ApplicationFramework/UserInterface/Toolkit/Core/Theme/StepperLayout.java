package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Spin button sizes.
 */
public record StepperLayout(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {
}
