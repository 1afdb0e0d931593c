package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Card sizes.
 */
public record CardLayout(
        int a,
        int b,
        int c,
        int d,
        int e,
        int f,
        int g,
        int h,
        int i,
        int j,
        int k,
        int l) {
}
