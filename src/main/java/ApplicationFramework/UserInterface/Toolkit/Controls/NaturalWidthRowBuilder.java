package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Builder for a {@link NaturalWidthRow} — the stretched filling child, per-child widths and heights,
 * alignment, and the optional wrapping decision. Built by {@link
 * NaturalWidthRow#builderFor} and {@link NaturalWidthRow#builderWithId}.
 */
public final class NaturalWidthRowBuilder {
    private SemanticId semanticId;
    private final FormattedText label;
    private final List<BaseControl> children;

    private BaseControl fillingChild;

    /**
     * Identity maps, so two distinct controls that compare equal still get separate entries.
     */
    private final java.util.IdentityHashMap<BaseControl, Boolean> lineBreaks = new java.util.IdentityHashMap<>();
    private final java.util.IdentityHashMap<BaseControl, TrackSize> childWidths =
        new java.util.IdentityHashMap<>();
    private final java.util.IdentityHashMap<BaseControl, ChildHeightSpec> childHeights =
        new java.util.IdentityHashMap<>();
    private boolean wraps;

    /**
     * The wrapping decision set by {@link #setWrapPolicy}. Null means the row never wraps.
     */
    private WrapPolicy wrapPolicy;
    private Alignment alignment = Alignment.NONE;

    /** Whether the builder still accepts changes. */
    private boolean open = true;

    NaturalWidthRowBuilder(SemanticId semanticId, FormattedText label, List<? extends BaseControl> children) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = label;
        // Copied once. List.copyOf throws on a null child, and later changes to the caller's list
        // do not reach the row.
        this.children = List.copyOf(Objects.requireNonNull(children, "children"));
        if (this.children.isEmpty()) {
            throw new IllegalArgumentException("a container must have at least one child");
        }
    }

    /** Sets this row's semantic id. */
    public NaturalWidthRowBuilder setSemanticId(SemanticId value) {
        checkOpen();
        this.semanticId = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Names the stretched child — the one that takes the row's surplus width, the rest of the
     * children staying at their own. Optional.
     *
     * @param value one of the row's children, not {@code null}
     * @return this builder
     */
    public NaturalWidthRowBuilder setFillingChild(BaseControl value) {
        checkOpen();
        fillingChild = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Marks {@code value} as a child that begins a new line.
     *
     * @param value the child that starts a line, not {@code null}
     * @return this builder
     */
    public NaturalWidthRowBuilder addLineBreak(BaseControl value) {
        checkOpen();
        BaseControl child = Objects.requireNonNull(value, "child");
        lineBreaks.put(child, Boolean.TRUE);
        return this;
    }

    /** Sets the row's alignment. */
    public NaturalWidthRowBuilder setAlignment(Alignment value) {
        checkOpen();
        alignment = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Gives {@code value} a width spec instead of its natural width. A child given no width here keeps
     * its natural width. A spec with a nonzero weight makes its child the filling child.
     *
     * @param value a child of this row, not {@code null}
     * @param width its width spec, not {@code null}; weight at most one
     * @return this builder
     */
    public NaturalWidthRowBuilder setChildWidth(BaseControl value, TrackSize width) {
        checkOpen();
        BaseControl child = Objects.requireNonNull(value, "child");
        TrackSize requestedWidth = Objects.requireNonNull(width, "width");
        // Weights 0 and 1 are accepted; a weight of 1 makes this child the filling child at build
        // time.
        if (requestedWidth.maxExtent() > 1) {
            throw new IllegalArgumentException(
                "a natural-width row fills one child, with weight one");
        }
        childWidths.put(child, requestedWidth);
        return this;
    }

    /**
     * Assigns {@code value} its vertical place inside the row's height: how it fills the row's height and
     * where it sits within it.
     *
     * @param value a child of this row, not {@code null}
     * @param height its height role, not {@code null}; weight at most one
     * @param alignment where it sits within that cell, not {@code null}
     * @return this builder
     */
    public NaturalWidthRowBuilder setChildHeight(
        BaseControl value, TrackSize height, VerticalAlignment alignment) {
        checkOpen();
        BaseControl child = Objects.requireNonNull(value, "child");
        TrackSize requestedHeight = Objects.requireNonNull(height, "height");
        VerticalAlignment verticalAlignment = Objects.requireNonNull(alignment, "alignment");
        if (requestedHeight.maxExtent() > 1) {
            throw new IllegalArgumentException(
                "a natural-width row child fills its height with weight one; a larger weight has no meaning across a row");
        }
        ChildHeightSpec childHeight = new ChildHeightSpec(requestedHeight, verticalAlignment);
        childHeights.put(child, childHeight);
        return this;
    }

    /**
     * Sets the flag the row passes to its child width and height specs when they resolve. Off by
     * default.
     *
     * @return this builder
     */
    public NaturalWidthRowBuilder enableWrapping() {
        checkOpen();
        // Only sets the resolve flag. The row lays out on wrapped lines only when setWrapPolicy
        // supplies a policy.
        wraps = true;
        return this;
    }

    /** Supplies the theme-conditional wrapping decision for the row. */
    public NaturalWidthRowBuilder setWrapPolicy(WrapPolicy value) {
        checkOpen();
        wrapPolicy = Objects.requireNonNull(value, "source");
        return this;
    }

    /**
     * Builds the immutable row and closes this builder.
     *
     * @return the row
     */
    public NaturalWidthRow build() {
        checkOpen();
        // Closed before validation, so a build that throws still leaves the builder unusable.
        open = false;
        // True when any width spec or any height spec was set.
        boolean childHeightAuthored = !childWidths.isEmpty() || !childHeights.isEmpty();
        // A wrap policy rules out a filling child and every per-child width or height spec; line
        // breaks are still allowed.
        if (wrapPolicy != null && (fillingChild != null || childHeightAuthored)) {
            throw new IllegalArgumentException("a natural-width row that wraps lays its children out at their"
                + " natural widths and their lines' heights, so it names no filling child and sizes no child");
        }
        java.util.Set<BaseControl> lineStarts = lineBreaks.keySet();
        BaseControl resolvedFillingChild = fillingChild;
        // Every nonzero-weight width names a filling child. Two different ones, or one that
        // differs from setFillingChild, throw.
        for (java.util.Map.Entry<BaseControl, TrackSize> entry : childWidths.entrySet()) {
            if (entry.getValue().maxExtent() == 0) {
                continue;
            }
            BaseControl candidate = entry.getKey();
            if (resolvedFillingChild != null && resolvedFillingChild != candidate) {
                throw new IllegalArgumentException("a natural-width row fills at most one child");
            }
            resolvedFillingChild = candidate;
        }
        TrackSize fillingChildWidth = resolvedFillingChild == null
            ? null : childWidths.get(resolvedFillingChild);
        // Also applies to a child named through setFillingChild that was given a fixed width spec.
        if (fillingChildWidth != null && fillingChildWidth.isFixed()) {
            throw new IllegalArgumentException("a natural-width row's filling child takes the surplus, so it cannot have a fixed width");
        }
        // The builder's own maps are handed over; the closed builder cannot change them
        // afterwards.
        return new NaturalWidthRow(
            semanticId, label, children, alignment, resolvedFillingChild, lineStarts,
            childWidths, childHeights, wraps, wrapPolicy);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("natural-width-row builder is closed");
        }
    }

}
