package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import java.util.Objects;
import java.util.Optional;

/**
 * Minimum, preferred, and optional maximum sizes declared by a window.
 *
 * <p>{@link #isContentMinimum() Content-minimum} constraints allow a zero maximum on an axis to
 * mean that the axis is unbounded.
 *
 * <p>{@link #withNativeConstraints(WindowSizeConstraints) Native constraints} attach a paired
 * set of the same form, which is scaled together with these constraints.
 */
public final class WindowSizeConstraints {

    /**
     * Percentages are relative to this value, so scale(100) returns this set unchanged, native set
     * included.
     */
    private static final int PERCENT_SCALE = 100;
    /**
     * Adding half of the scale before the integer division rounds half up: 5 at 150% is (750 + 50)
     * / 100 = 8, and 10 at 33% is (330 + 50) / 100 = 3.
     */
    private static final int ROUNDING_HALF = PERCENT_SCALE / 2;

    private final boolean contentMinimum;
    private final boolean authoredSize;
    private final int minimumWidth;
    private final int minimumHeight;
    private final int preferredWidth;
    private final int preferredHeight;
    private final Optional<Size> maximumSize;
    private final Optional<WindowSizeConstraints> nativeConstraints;

    /**
     * Every instance keeps these rules: minimums are non-negative, and each preferred extent is at
     * least its minimum, so it is non-negative too. A present maximum is at least the preferred
     * extent on each axis, except a zero axis of a content-minimum set. The native set may be null
     * and is then stored as empty.
     */
    private WindowSizeConstraints(int minimumWidth, int minimumHeight, int preferredWidth, int preferredHeight,
            Optional<Size> maximumSize, boolean contentMinimum, boolean authoredSize,
            WindowSizeConstraints nativeConstraints) {
        if (minimumWidth < 0) {
            throw new IllegalArgumentException("minimumWidth must be non-negative");
        }
        if (minimumHeight < 0) {
            throw new IllegalArgumentException("minimumHeight must be non-negative");
        }
        if (preferredWidth < minimumWidth) {
            throw new IllegalArgumentException("preferredWidth must be at least minimumWidth");
        }
        if (preferredHeight < minimumHeight) {
            throw new IllegalArgumentException("preferredHeight must be at least minimumHeight");
        }
        // Absence of a maximum is an empty Optional, never null.
        Objects.requireNonNull(maximumSize, "maximumSize");
        if (maximumSize.isPresent()) {
            Size maximum = maximumSize.orElseThrow();
            int maximumWidth = maximum.width();
            int maximumHeight = maximum.height();
            // A zero maximum on a content-minimum axis leaves that axis unbounded.
            boolean widthUnbounded = contentMinimum && maximumWidth == 0;
            boolean heightUnbounded = contentMinimum && maximumHeight == 0;
            // A negative maximum always fails here, because the preferred extent is never
            // negative. A zero maximum on a set that is not content-minimum passes only when the
            // preferred extent is also zero.
            if (!widthUnbounded && maximumWidth < preferredWidth) {
                throw new IllegalArgumentException("maximumWidth must be at least preferredWidth");
            }
            if (!heightUnbounded && maximumHeight < preferredHeight) {
                throw new IllegalArgumentException("maximumHeight must be at least preferredHeight");
            }
        }
        this.contentMinimum = contentMinimum;
        this.authoredSize = authoredSize;
        this.minimumWidth = minimumWidth;
        this.minimumHeight = minimumHeight;
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
        this.maximumSize = maximumSize;
        this.nativeConstraints = Optional.ofNullable(nativeConstraints);
    }

    /**
     * Built with ofExtents, so it is neither content-minimum nor authored. Every call to
     * defaults() returns this one instance.
     */
    private static final WindowSizeConstraints DEFAULT = ofExtents(0, 0, 900, 600);

    /**
     * Returns the default window-constraint set: zero minimum, preferred 900×600, no maximum.
     */
    public static WindowSizeConstraints defaults() {
        return DEFAULT;
    }

    /**
     * Returns a content-minimum preferred width hint. The minimum and the height hint are zero
     * and no maximum is declared.
     */
    public static WindowSizeConstraints ofPreferredWidth(int preferredWidth) {
        // The constructor would reject a negative width as well, but under the message about the
        // minimum.
        if (preferredWidth < 0) {
            throw new IllegalArgumentException("preferredWidth must be non-negative");
        }
        return new WindowSizeConstraints(0, 0, preferredWidth, 0, Optional.empty(), true, false, null);
    }

    /**
     * Returns authored preferred dimensions with a zero minimum and no maximum.
     */
    public static WindowSizeConstraints ofPreferredSize(int preferredWidth, int preferredHeight) {
        return ofAuthored(0, 0, preferredWidth, preferredHeight);
    }

    /**
     * Returns authored minimum and preferred dimensions with no maximum.
     *
     * <p>The resulting constraints are both content minimums and authored sizes.
     */
    public static WindowSizeConstraints ofAuthored(int minimumWidth, int minimumHeight,
            int preferredWidth, int preferredHeight) {
        // Minimums are checked only by the constructor: they must be non-negative and no greater
        // than the preferred extents.
        if (preferredWidth < 0 || preferredHeight < 0) {
            throw new IllegalArgumentException("preferred extents must be non-negative");
        }
        return new WindowSizeConstraints(minimumWidth, minimumHeight, preferredWidth, preferredHeight,
                Optional.empty(), true, true, null);
    }

    /**
     * Returns preferred dimensions and a maximum with no minimum.
     *
     * <p>The maximum may be zero to mean that this axis is unbounded. Non-zero maximum dimensions
     * must be at least the corresponding preferred dimension.
     */
    public static WindowSizeConstraints ofPreferredWithMaximum(int preferredWidth, int preferredHeight,
            int maximumWidth, int maximumHeight) {
        // A zero maximum is allowed, because these sets are content-minimum and zero reads as
        // unbounded on that axis.
        if (preferredWidth < 0 || preferredHeight < 0) {
            throw new IllegalArgumentException("preferred extents must be non-negative");
        }
        if (maximumWidth < 0 || maximumHeight < 0) {
            throw new IllegalArgumentException("maximum extents must be non-negative");
        }
        return new WindowSizeConstraints(0, 0, preferredWidth, preferredHeight,
                Optional.of(new Size(maximumWidth, maximumHeight)), true, false, null);
    }

    /**
     * Returns whether these constraints are content minimums.
     */
    public boolean isContentMinimum() {
        return contentMinimum;
    }

    /**
     * Returns whether these constraints carry an authored preferred size.
     */
    public boolean isAuthoredSize() {
        return authoredSize;
    }

    /**
     * Returns these constraints with a native paired set attached.
     *
     * <p>The native set must be of the same form as the set it stands in for: the same
     * two booleans, and a maximum present exactly when this set has one. Native
     * constraints carry none of their own. A set that already carries native constraints
     * is rejected.
     *
     * @throws IllegalStateException if these constraints already carry native constraints
     * @throws IllegalArgumentException if the argument carries native constraints or is not of
     *     the same form
     */
    public WindowSizeConstraints withNativeConstraints(WindowSizeConstraints value) {
        // This set is checked before the argument, so a set that already has a native set gets
        // IllegalStateException even for a null or mismatched argument.
        if (nativeConstraints.isPresent()) {
            throw new IllegalStateException("these constraints carry native constraints already");
        }
        WindowSizeConstraints nativeSet = Objects.requireNonNull(value, "value");
        if (nativeSet.nativeConstraints.isPresent()) {
            throw new IllegalArgumentException("native constraints carry no native constraints of their own");
        }
        // Only the form is compared. The native extents may differ freely from these.
        boolean sameForm = nativeSet.maximumSize.isPresent() == maximumSize.isPresent()
                && nativeSet.contentMinimum == contentMinimum
                && nativeSet.authoredSize == authoredSize;
        if (!sameForm) {
            throw new IllegalArgumentException(
                    "native constraints are of the form of the constraints they stand in for");
        }
        // Returns a new instance and leaves this one without a native set.
        return new WindowSizeConstraints(minimumWidth, minimumHeight, preferredWidth, preferredHeight,
                maximumSize, contentMinimum, authoredSize, nativeSet);
    }

    /**
     * Returns the attached native constraint set, if any.
     */
    public Optional<WindowSizeConstraints> getNativeConstraints() {
        return nativeConstraints;
    }

    /**
     * Returns minimum and preferred extents with no maximum.
     */
    public static WindowSizeConstraints ofExtents(int minimumWidth, int minimumHeight, int preferredWidth,
            int preferredHeight) {
        return new WindowSizeConstraints(minimumWidth, minimumHeight, preferredWidth, preferredHeight,
                Optional.empty(), false, false, null);
    }

    /**
     * Returns minimum, preferred, and maximum extents.
     *
     * <p>The maximum must be at least the preferred size on both axes.
     */
    public static WindowSizeConstraints ofBounded(int minimumWidth, int minimumHeight,
            int preferredWidth, int preferredHeight,
            int maximumWidth, int maximumHeight) {
        return new WindowSizeConstraints(minimumWidth, minimumHeight, preferredWidth, preferredHeight,
                Optional.of(new Size(maximumWidth, maximumHeight)), false, false, null);
    }

    /**
     * Returns these constraints scaled by a percentage, rounding half up.
     *
     * <p>A carried native constraint set scales by the same percentage.
     */
    public WindowSizeConstraints scale(int percent) {
        // Zero and negative percents are rejected before the identity shortcut.
        if (percent <= 0) {
            throw new IllegalArgumentException("percent must be positive");
        }
        if (percent == PERCENT_SCALE) {
            return this;
        }
        // The factories used by scaled() attach no native set. The native set is scaled on its own
        // and attached again, one level deep, since native sets carry none. Each factory branch
        // keeps the form of the original, so withNativeConstraints accepts the pairing.
        WindowSizeConstraints scaled = scaled(percent);
        return nativeConstraints.isEmpty()
                ? scaled
                : scaled.withNativeConstraints(nativeConstraints.orElseThrow().scale(percent));
    }

    /**
     * Rounding half up never lowers a larger value below a smaller one, so the order minimum ≤
     * preferred ≤ maximum survives scaling. Zero stays zero. A small maximum can round to zero,
     * though: 1 at 40% gives 0, which a content-minimum set then reads as unbounded.
     */
    private WindowSizeConstraints scaled(int percent) {
        if (contentMinimum) {
            int scaledPreferredWidth = roundedPercent(preferredWidth, percent);
            int scaledPreferredHeight = roundedPercent(preferredHeight, percent);
            if (authoredSize) {
                return ofAuthored(roundedPercent(minimumWidth, percent),
                        roundedPercent(minimumHeight, percent),
                        scaledPreferredWidth,
                        scaledPreferredHeight);
            }
            // Only ofPreferredWidth builds a content-minimum, non-authored set without a maximum.
            // Its minimums and height are zero, so rebuilding from the width alone loses nothing.
            if (maximumSize.isEmpty()) {
                return ofPreferredWidth(scaledPreferredWidth);
            }
            // Only ofPreferredWithMaximum builds this form, and its minimums are always zero.
            Size maximum = maximumSize.orElseThrow();
            int maximumWidth = maximum.width();
            int maximumHeight = maximum.height();
            return ofPreferredWithMaximum(scaledPreferredWidth, scaledPreferredHeight,
                    roundedPercent(maximumWidth, percent),
                    roundedPercent(maximumHeight, percent));
        }
        int scaledMinimumWidth = roundedPercent(minimumWidth, percent);
        int scaledMinimumHeight = roundedPercent(minimumHeight, percent);
        int scaledPreferredWidth = roundedPercent(preferredWidth, percent);
        int scaledPreferredHeight = roundedPercent(preferredHeight, percent);
        if (maximumSize.isEmpty()) {
            return ofExtents(scaledMinimumWidth, scaledMinimumHeight,
                    scaledPreferredWidth, scaledPreferredHeight);
        }
        Size maximum = maximumSize.orElseThrow();
        int maximumWidth = maximum.width();
        int maximumHeight = maximum.height();
        return ofBounded(scaledMinimumWidth, scaledMinimumHeight,
                scaledPreferredWidth, scaledPreferredHeight,
                roundedPercent(maximumWidth, percent),
                roundedPercent(maximumHeight, percent));
    }

    private static int roundedPercent(int value, int percent) {
        // The product is taken in long so it cannot overflow: 900 at 125% is (112500 + 50) / 100 =
        // 1125. toIntExact throws ArithmeticException when the result does not fit in an int.
        return Math.toIntExact(((long) value * percent + ROUNDING_HALF) / PERCENT_SCALE);
    }

    public int getMinimumWidth() {
        return minimumWidth;
    }

    public int getMinimumHeight() {
        return minimumHeight;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    /**
     * Returns the optional maximum dimensions.
     */
    public Optional<Size> getMaximumSize() {
        return maximumSize;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WindowSizeConstraints that)) {
            return false;
        }
        // The native set takes part, so two sets that differ only in their native sets are
        // unequal.
        return this.contentMinimum == that.contentMinimum
                && this.authoredSize == that.authoredSize
                && this.minimumWidth == that.minimumWidth
                && this.minimumHeight == that.minimumHeight
                && this.preferredWidth == that.preferredWidth
                && this.preferredHeight == that.preferredHeight
                && this.maximumSize.equals(that.maximumSize)
                && this.nativeConstraints.equals(that.nativeConstraints);
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(contentMinimum);
        result = 31 * result + Boolean.hashCode(authoredSize);
        result = 31 * result + Integer.hashCode(minimumWidth);
        result = 31 * result + Integer.hashCode(minimumHeight);
        result = 31 * result + Integer.hashCode(preferredWidth);
        result = 31 * result + Integer.hashCode(preferredHeight);
        result = 31 * result + maximumSize.hashCode();
        return 31 * result + nativeConstraints.hashCode();
    }

    @Override
    public String toString() {
        return "WindowSizeConstraints[minimumWidth=" + minimumWidth
                + ", minimumHeight=" + minimumHeight
                + ", preferredWidth=" + preferredWidth
                + ", preferredHeight=" + preferredHeight
                + ", maximumSize=" + maximumSize
                + ", contentMinimum=" + contentMinimum
                + ", authoredSize=" + authoredSize
                + ", nativeConstraints=" + nativeConstraints + "]";
    }
}
