package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab part sizes.
 */
public record TabButtonTheme(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {

    /*
     * The ten values by position, as ThemeMetrics2 reads them.
     */

    public int first() {
        return a;
    }

    public int second() {
        return b;
    }

    public int third() {
        return c;
    }

    public int fourth() {
        return d;
    }

    public int fifth() {
        return e;
    }

    public int sixth() {
        return f;
    }

    public int seventh() {
        return g;
    }

    public int eighth() {
        return h;
    }

    public int ninth() {
        return i;
    }

    public int tenth() {
        return j;
    }
}
