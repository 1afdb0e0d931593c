package ApplicationFramework.UserInterface.Toolkit.Core.Geometry;

/**
 * The range of widths and the range of heights that a layout may take. Layouts clamp their
 * preferred size into these ranges with {@link #constrain(long, long)}.
 */
public record Constraints(SizeRange horizontal, SizeRange vertical) {

    private static final Constraints UNBOUNDED = new Constraints(SizeRange.unbounded(), SizeRange.unbounded());

    /** No limit on either axis. */
    public static Constraints unbounded() {
        return UNBOUNDED;
    }

    public static Constraints unconstrained() {
        return unbounded();
    }

    /** A width of at least {@code minimumWidth}, the height unbounded. {@code of(0)} is the natural-size probe. */
    public static Constraints of(int minimumWidth) {
        return new Constraints(SizeRange.atLeast(minimumWidth), SizeRange.unbounded());
    }

    public static Constraints from(int minimumWidth) {
        return of(minimumWidth);
    }

    public static Constraints fixed(int minimumWidth) {
        return of(minimumWidth);
    }

    public static Constraints ofExtent(int minimumWidth) {
        return of(minimumWidth);
    }

    public static Constraints fromExtent(int minimumWidth) {
        return of(minimumWidth);
    }

    /** Exactly {@code width} wide, the height unbounded: the height a layout takes at that width. */
    public static Constraints forWidth(int width) {
        return new Constraints(SizeRange.exactly(width), SizeRange.unbounded());
    }

    public static Constraints ofWidth(int width) {
        return forWidth(width);
    }

    public static Constraints exactWidth(int width) {
        return forWidth(width);
    }

    public static Constraints fixedWidth(int width) {
        return forWidth(width);
    }

    public static Constraints exactly(int width) {
        return forWidth(width);
    }

    /** Exactly {@code height} high, the width unbounded. */
    public static Constraints ofHeight(int height) {
        return new Constraints(SizeRange.unbounded(), SizeRange.exactly(height));
    }

    /** At most {@code width} wide, the height unbounded. */
    public static Constraints atMost(int width) {
        return new Constraints(SizeRange.atMost(width), SizeRange.unbounded());
    }

    /** At most {@code width} by {@code height}. */
    public static Constraints upTo(int width, int height) {
        return new Constraints(SizeRange.atMost(width), SizeRange.atMost(height));
    }

    public static Constraints bounded(int width, int height) {
        return upTo(width, height);
    }

    public static Constraints of(int width, int height) {
        return upTo(width, height);
    }

    public static Constraints ofSize(Size size) {
        return upTo(size.width(), size.height());
    }

    public SizeRange width() {
        return this.horizontal;
    }

    public SizeRange height() {
        return this.vertical;
    }

    public SizeRange widthRange() {
        return this.horizontal;
    }

    public SizeRange heightRange() {
        return this.vertical;
    }

    public SizeRange getWidth() {
        return this.horizontal;
    }

    public SizeRange getHeight() {
        return this.vertical;
    }

    public SizeRange getWidthRange() {
        return this.horizontal;
    }

    public SizeRange getHeightRange() {
        return this.vertical;
    }

    public SizeRange getHorizontal() {
        return this.horizontal;
    }

    public SizeRange getVertical() {
        return this.vertical;
    }

    public SizeRange getWidthLimit() {
        return this.horizontal;
    }

    public SizeRange primaryRange() {
        return this.horizontal;
    }

    public SizeRange secondaryRange() {
        return this.vertical;
    }

    /** Whether both extents of {@code size} lie in the ranges. */
    public boolean accepts(Size size) {
        return this.horizontal.contains(size.width()) && this.vertical.contains(size.height());
    }

    /** Clamps a preferred width and height into the ranges. */
    public Size constrain(long width, long height) {
        return new Size(this.horizontal.resolve(width), this.vertical.resolve(height));
    }

    public Size resolve(long width, long height) {
        return constrain(width, height);
    }

    public Size resolveSize(long width, long height) {
        return constrain(width, height);
    }

    public Size sizeOf(long width, long height) {
        return constrain(width, height);
    }

    public Size sizeFor(long width, long height) {
        return constrain(width, height);
    }

    public Size sized(long width, long height) {
        return constrain(width, height);
    }

    public Size toSize(long width, long height) {
        return constrain(width, height);
    }

    public Size fit(long width, long height) {
        return constrain(width, height);
    }

    public Size fixed(long width, long height) {
        return constrain(width, height);
    }

    public Size exactly(long width, long height) {
        return constrain(width, height);
    }

    public Size sizeTo(long width, long height) {
        return constrain(width, height);
    }
}
