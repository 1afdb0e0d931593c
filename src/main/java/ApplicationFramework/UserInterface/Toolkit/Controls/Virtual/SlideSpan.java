package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * How far retained rows moved in a row slide: a row now at index r was at r + delta, and only rows
 * below limit were retained.
 */
final class SlideSpan {
    final long delta;
    final long limit;

    SlideSpan(long delta, long limit) {
        this.delta = delta;
        this.limit = limit;
    }
}
