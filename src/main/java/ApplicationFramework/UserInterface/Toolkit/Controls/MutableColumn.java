/*
 * A vertical stack of controls whose child list is replaced wholesale by a new immutable list on
 * every append, insert, remove or replace. Public methods check arguments and schedule an action
 * object keyed by the column's semantic id. The package-private methods that those actions reach
 * check indices and instance reuse, pass the proposed list to proposeChildTopology and rethrow any
 * failure it returns. Layout gives each visible child that is not a semantic root its measured
 * height and splits the leftover height among semantic-root children, with the theme spacing as a
 * gap between them. childHeights carries measured heights from the first arrange pass to the
 * second and only grows.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

/**
 * A vertical container whose children can be appended, inserted, removed and replaced.
 *
 * <p>Mutations replace the retained child list with a new immutable list, so callers never borrow a
 * column-owned mutable list.
 *
 * <p>A control instance may occur only once within the column's subtree.
 */
public final class MutableColumn extends ContainerElement {
	/**
	 * Shared empty list used as the builder default and as the child list after unmount.
	 */
	static final List<BaseControl> EMPTY_CHILDREN = List.of();

	/** Measured heights of non-stretching children, reused across arrangements. */
	private int[] childHeights;

	public MutableColumn(final SemanticId semanticId, final String label) {
		this(semanticId, FormattedText.of(label));
	}

	private MutableColumn(final SemanticId semanticId, final FormattedText label) {
		this(semanticId, label, MutableColumn.EMPTY_CHILDREN, Alignment.DEFAULT);
	}

	/**
	 * Creates a column from a builder's settings.
	 */
	MutableColumn(final MutableColumnBuilder builder) {
		this(builder.semanticId, builder.label, builder.children, builder.style);
	}

	/**
	 * copyUniqueChildren rejects a control instance that occurs twice anywhere in the given
	 * subtrees, before any child is set.
	 */
	private MutableColumn(final SemanticId semanticId, final FormattedText label,
			final List<? extends BaseControl> childControls, final Alignment style) {
		super(semanticId, label, Role.CONTAINER, style);
		final List<BaseControl> children = copyUniqueChildren(childControls);
		// Sized to the initial child count; ensureHeightCapacity grows it when children are added
		// later.
		childHeights = new int[children.size()];
		replaceChildren(children);
	}

	public static MutableColumnBuilder builder() {
		// Starts a builder with unattachedSemanticId and an empty label.
		return new MutableColumnBuilder(MutableColumn.unattachedSemanticId, FormattedText.EMPTY);
	}

	public static MutableColumnBuilder builderFor(final SemanticId semanticId, final String label) {
		final FormattedText formattedLabel = FormattedText.of(label);
		return new MutableColumnBuilder(semanticId, formattedLabel);
	}

	public UiFuture<Long> append(final BaseControl control) {
		final BaseControl checked = Objects.requireNonNull(control, "control");
		final AppendAction mapper = new AppendAction(this, checked);
		return scheduleWrite(semanticId() + ".append", mapper);
	}

	public UiFuture<Long> insert(final int index, final BaseControl control) {
		// Only the lower bound is checked here; the upper bound is checked by insertControl
		// against the child list as it is when the action runs.
		MutableColumn.requireNonNegativeIndex(index);
		final BaseControl checked = Objects.requireNonNull(control, "control");
		final InsertAction mapper = new InsertAction(this, index, checked);
		return scheduleWrite(semanticId() + ".insert", mapper);
	}

	public UiFuture<Long> remove(final int index) {
		MutableColumn.requireNonNegativeIndex(index);
		final RemoveAction mapper = new RemoveAction(this, index);
		return scheduleWrite(semanticId() + ".remove", mapper);
	}

	public UiFuture<Long> replace(final int index, final BaseControl replacement) {
		MutableColumn.requireNonNegativeIndex(index);
		final BaseControl checked = Objects.requireNonNull(replacement, "replacement");
		final ReplaceAtAction mapper = new ReplaceAtAction(this, index, checked);
		return scheduleWrite(semanticId() + ".replace", mapper);
	}

	@Override
	protected void onArrange(final LayoutContext context) {
		// Gap in pixels between consecutive visible children, read from the theme's spacing token.
		final int gap = context.theme().get(ThemeTokens.spacing).intValue();
		final List<BaseControl> children = children();
		final int count = children.size();
		// countVisible uses participatesIn, while the passes below use effectiveVisibility to skip
		// children.
		final int visibleCount = MutableColumn.countVisible(children, context);
		// For example, 3 visible children with an 8-pixel gap reserve 16 pixels.
		final long totalGap = MutableColumn.totalGap(visibleCount, gap);
		int visibleIndex = 0;
		final Rect bounds = getBounds();
		final int width = bounds.width();
		final int availableHeight = bounds.height();
		final SizeRange tightWidth = SizeRange.exactly(width);
		final SizeRange atMostAvailableHeight = SizeRange.atMost(availableHeight);

		// Measure fixed-extent controls and collect the total extent they consume, and pick which controls stretch.
		long consumed = totalGap;
		// First pass: measure only fixed-extent children and count the semantic-root ones in
		// visibleIndex.
		for (int index = 0; index < count; index++) {
			final BaseControl child = children.get(index);
			// A hidden child keeps a zero height slot so that the index-aligned childHeights array
			// stays consistent.
			if (child.effectiveVisibility().isVisible() == false) {
				childHeights[index] = 0;
				continue;
			}
			// Semantic-root children are not measured; they receive a share of whatever height is
			// left after the second pass starts.
			if (child.isSemanticRoot()) {
				visibleIndex++;
				continue;
			}
			// The height range for this child comes from subtractConsumed applied to the cap and
			// the total consumed so far, so later children are offered less.
			final SizeRange remainingHeight = subtractConsumed(atMostAvailableHeight, consumed);
			final Size measured = child.measureWithin(context,
					new Constraints(tightWidth, remainingHeight));
			final int measuredHeight = measured.height();
			childHeights[index] = measuredHeight;
			consumed += measuredHeight;
		}

		// Example: availableHeight 101, consumed 40 and two stretching children give remaining 61,
		// base band 30 and one extra pixel, so the bands are 31 and 30. Consumption beyond the
		// available height clamps to 0.
		final int remainingHeight = Math.toIntExact(Math.max(0L, availableHeight - consumed));
		final int baseBandHeight;
		int extraPixels;
		if (visibleIndex > 0) {
			baseBandHeight = remainingHeight / visibleIndex;
			extraPixels = remainingHeight % visibleIndex;
		} else {
			// Without stretching children the leftover height stays unused below the last child.
			baseBandHeight = 0;
			extraPixels = 0;
		}

		final int x = bounds.x();
		long cursorY = bounds.y();
		final long bottom = cursorY + availableHeight;
		// Second pass: place children top to bottom in list order, advancing a long cursor so that
		// the sums cannot overflow int.
		for (int index = 0; index < count; index++) {
			final BaseControl child = children.get(index);
			if (child.effectiveVisibility().isVisible() == false) {
				child.clearBounds();
				continue;
			}
			int bandHeight;
			if (child.isSemanticRoot()) {
				// Stretching children share the leftover height; the first ones take the remainder.
				bandHeight = baseBandHeight;
				if (extraPixels > 0) {
					bandHeight++;
					extraPixels--;
				}
			} else {
				// A fixed child is clipped to the space left above the bottom edge. For example,
				// 10 pixels left and a measured height of 30 give a band of 10, and 0 once the
				// cursor has passed the bottom.
				bandHeight = Math.min(childHeights[index],
						Math.toIntExact(Math.max(0L, bottom - cursorY)));
			}
			// toIntCoordinate throws if the cursor has left the int range.
			final int y = MutableColumn.toIntCoordinate(cursorY);
			child.arrange(new Rect(x, y, width, bandHeight), context);
			// The gap is added after every placed child, so it separates this child from the next
			// visible one.
			cursorY += (long) bandHeight + gap;
		}
	}

	@Override
	protected boolean hasCustomMeasure() {
		return true;
	}

	@Override
	protected Size measureContent(final LayoutContext context, final Constraints c) {
		final int gap = context.theme().get(ThemeTokens.spacing).intValue();
		final List<BaseControl> children = children();
		final int visibleCount = MutableColumn.countVisible(children, context);
		final SizeRange widthRange = c.width();
		final int width;
		// A fixed width is used as is and no width probe is needed.
		if (widthRange.isFixed()) {
			width = widthRange.getMinimum();
		} else {
			// Under an open width cap, give every child an unconstrained probe so
			// the container fits the widest visible child's natural width instead
			// of the width cap.
			final Constraints unconstrained =
					Constraints.ofExtent(0);
			int widestChild = 0;
			for (final BaseControl child : children) {
				if (child.participatesIn(context) == false) continue;
				widestChild = Math.max(widestChild,
						child.measureWithin(context, unconstrained).width());
			}
			// The widest natural child width is resolved into the allowed width range.
			width = widthRange.resolve(widestChild);
		}
		// Height is the sum of participating children's heights plus the gaps, each child measured
		// at the resolved exact width.
		long consumed = totalGap(visibleCount, gap);
		final SizeRange tightWidth = SizeRange.exactly(width);
		final SizeRange heightRange = c.height();
		for (final BaseControl child : children) {
			if (child.participatesIn(context) == false) continue;
			// The height range for each child comes from subtractConsumed applied to the incoming
			// range and the total consumed so far.
			final SizeRange childHeight = subtractConsumed(heightRange, consumed);
			final Size childSize = child.measureWithin(context,
					new Constraints(tightWidth, childHeight));
			consumed += childSize.height();
		}
		// The summed height is resolved into the incoming height range.
		final int height = heightRange.resolve(consumed);
		return new Size(width, height);
	}

	@Override
	protected void onUnmount() {
		// Drops all child references when the column is unmounted.
		replaceChildren(MutableColumn.EMPTY_CHILDREN);
	}

	Outcome appendControl(final BaseControl control) {
		final List<BaseControl> children = children();
		return addControlAt(children.size(), control, children);
	}

	/**
	 * index may equal the child count, which places the control at the end as append does.
	 */
	Outcome insertControl(final int index, final BaseControl control) {
		final List<BaseControl> children = children();
		MutableColumn.requireInsertionIndex(index, children.size());
		return addControlAt(index, control, children);
	}

	private Outcome addControlAt(
			final int index,
			final BaseControl control,
			final List<BaseControl> existing) {
		// With no current child to exempt, a control already anywhere in this column's subtree, or
		// the column itself, is rejected.
		checkNotReused(null, control);
		final List<BaseControl> proposed = MutableColumn.withInserted(existing, index, control);
		// The array is grown before the new list is proposed, so that onArrange can index the
		// added child.
		ensureHeightCapacity(proposed.size());
		// Applies the new child list and rethrows any failure reported while doing so.
		rethrowUnchecked(proposeChildTopology(proposed));
		return Outcome.SUCCESS;
	}

	Outcome removeControlAt(final int index) {
		final List<BaseControl> children = children();
		MutableColumn.requireIndexInRange(index, children.size());
		rethrowUnchecked(proposeChildTopology(
				MutableColumn.without(children, index)));
		return Outcome.SUCCESS;
	}

	Outcome replaceControlAt(final int index, final BaseControl control) {
		final List<BaseControl> children = children();
		MutableColumn.requireIndexInRange(index, children.size());
		// Replacing is allowed to move in the child being replaced or one of its descendants,
		// since that subtree leaves the column.
		checkNotReused(children.get(index), control);
		rethrowUnchecked(proposeChildTopology(
				MutableColumn.withReplaced(children, index, control)));
		return Outcome.SUCCESS;
	}

	/**
	 * Rejects a control that this column already contains or is. The only exemption is a control
	 * inside current, the child being replaced.
	 */
	private void checkNotReused(final BaseControl current, final BaseControl control) {
		if (isAncestorOrSelfOf(control) == false) return;
		if (current != null && current.isAncestorOrSelfOf(control)) return;
		throw new IllegalArgumentException(
				"mutable column reuses a control instance: " + control.semanticId());
	}

	/**
	 * Only grows; after removals the array keeps spare slots, which onArrange never reads because
	 * it iterates up to the child count.
	 */
	private void ensureHeightCapacity(final int childCount) {
		if (childHeights.length >= childCount) return;
		childHeights = new int[childCount];
	}

	private static List<BaseControl> copyUniqueChildren(
			final List<? extends BaseControl> childControls) {
		// List.copyOf rejects a null list element with NullPointerException, and the walk below
		// compares controls by identity, not by equals.
		final List<BaseControl> children =
				List.copyOf(Objects.requireNonNull(childControls, "initialControls"));
		final IdentityHashMap<BaseControl, Boolean> seen = new IdentityHashMap<>();
		for (final BaseControl child : children) MutableColumn.registerControl(child, seen);
		return children;
	}

	/**
	 * Recurses into ContainerElement children, so a control nested inside two different top-level
	 * children is also caught as reused.
	 */
	private static void registerControl(
			final BaseControl control,
			final IdentityHashMap<BaseControl, Boolean> seen) {
		final Boolean previous = seen.put(control, Boolean.TRUE);
		if (previous != null) {
			throw new IllegalArgumentException("mutable column reuses a control instance: "
					+ control.semanticId());
		}
		if (control instanceof ContainerElement container) {
			for (final BaseControl child : container.children()) {
				MutableColumn.registerControl(child, seen);
			}
		}
	}

	private static List<BaseControl> withInserted(
			final List<BaseControl> existing,
			final int index,
			final BaseControl control) {
		final int nextSize = existing.size() + 1;
		final ArrayList<BaseControl> next = new ArrayList<>(nextSize);
		next.addAll(existing);
		// ArrayList.add shifts later children down; index was already checked against the old size
		// by insertControl.
		next.add(index, control);
		return List.copyOf(next);
	}

	private static List<BaseControl> without(final List<BaseControl> existing, final int index) {
		final ArrayList<BaseControl> next = new ArrayList<>(existing);
		next.remove(index);
		return List.copyOf(next);
	}

	private static List<BaseControl> withReplaced(
			final List<BaseControl> existing,
			final int index,
			final BaseControl control) {
		final ArrayList<BaseControl> next = new ArrayList<>(existing);
		next.set(index, control);
		return List.copyOf(next);
	}

	private static void requireNonNegativeIndex(final int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index must be non-negative: " + index);
		}
	}

	/**
	 * Allows index == childCount (append position), unlike requireIndexInRange.
	 */
	private static void requireInsertionIndex(final int index, final int childCount) {
		if (index > childCount) {
			throw new IndexOutOfBoundsException("insertion index " + index
					+ " is outside retained child count " + childCount);
		}
	}

	private static void requireIndexInRange(final int index, final int childCount) {
		// Valid positions run from 0 to childCount - 1; callers have already rejected negative
		// values.
		if (index >= childCount) {
			throw new IndexOutOfBoundsException("index " + index
					+ " is outside retained child count " + childCount);
		}
	}

	private static int countVisible(final List<BaseControl> children, final LayoutContext context) {
		int visible = 0;
		for (final BaseControl child : children) {
			// Counts children that take part in the layout context; these counts size the gap
			// total in both measure and arrange.
			if (child.participatesIn(context)) visible++;
		}
		return visible;
	}

	private static long totalGap(final int controlCount, final int gap) {
		// One gap fewer than the control count, never negative: 0 or 1 controls give 0, and 4
		// controls with gap 6 give 18.
		return (long) Math.max(0, controlCount - 1) * gap;
	}

	private static int toIntCoordinate(final long coordinate) {
		// Narrows a long layout coordinate to int, or fails rather than wrapping around.
		if (coordinate >= Integer.MIN_VALUE && coordinate <= Integer.MAX_VALUE) {
			return (int) coordinate;
		}
		throw new IllegalStateException(
				"mutable-column child coordinate is outside the integer domain");
	}

	private static void rethrowUnchecked(final Throwable failure) {
		// A null failure means the topology change succeeded and nothing is thrown.
		if (failure instanceof Exception) {
			MutableColumn.<RuntimeException>sneakyRethrow(failure);
		} else if (failure instanceof Error) {
			MutableColumn.<Error>sneakyRethrow(failure);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(final Throwable failure)
			throws T {
		// The cast is erased at runtime, so a checked exception leaves unwrapped.
		throw (T) failure;
	}

}
