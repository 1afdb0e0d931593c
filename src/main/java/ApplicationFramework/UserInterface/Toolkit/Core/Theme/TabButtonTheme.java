package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab part sizes.
 */
public record TabButtonTheme(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {
}
