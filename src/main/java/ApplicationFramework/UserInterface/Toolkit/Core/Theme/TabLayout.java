package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab sizes.
 */
public record TabLayout(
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
        int l,
        int m,
        int n,
        int o,
        int p,
        int q,
        int r) {

    /*
     * The eighteen values by position, as ThemeMetrics2 reads them.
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

    public int eleventh() {
        return k;
    }

    public int twelfth() {
        return l;
    }

    public int thirteenth() {
        return m;
    }

    public int fourteenth() {
        return n;
    }

    public int fifteenth() {
        return o;
    }

    public int sixteenth() {
        return p;
    }

    public int seventeenth() {
        return q;
    }

    public int eighteenth() {
        return r;
    }

    public int edgeThickness() {
        return b;
    }

    public int width() {
        return b;
    }

    public int flare() {
        return l;
    }

    public int flareRing() {
        return m;
    }
}
