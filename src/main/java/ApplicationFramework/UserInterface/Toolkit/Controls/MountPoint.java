/*
 * A container that holds one mounted control or none, changed through scheduled or batched write
 * actions keyed by its semantic id plus a suffix such as .mount, .replace or .unmount. The
 * package-private mountFirst, replaceFirst, mountInDescendant and asAnimation do the actual
 * change. Each requires the host to be a WindowContent, registers or removes the subtree there,
 * then rewrites the child list. A failure from removing the old control is held until the child
 * list is updated, then rethrown unchecked. Layout and semantics pass straight through to the
 * single child, which receives the mount point's full bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class MountPoint extends ContainerElement {
	public static MountPointBuilder builder() {
		return new MountPointBuilder();
	}

	/**
	 * Creates an empty mount point, so hasMountedControl reports false until a mount runs.
	 */
	MountPoint(final SemanticId semanticId, final FormattedText label, final Alignment style) {
		super(semanticId, label, Role.CONTAINER, style);
	}

	public MountPoint(final SemanticId semanticId, final String label, final BaseControl initialControl) {
		this(semanticId, FormattedText.of(label), initialControl);
	}

	private MountPoint(final SemanticId semanticId, final FormattedText label, final BaseControl initialControl) {
		this(semanticId, label, initialControl, Alignment.DEFAULT);
	}

	MountPoint(
			final SemanticId semanticId,
			final FormattedText label,
			final BaseControl initialControl,
			final Alignment style) {
		// The initial child is set directly through replaceChildren, without the WindowContent
		// registration that exchangeControl performs; a null control fails with
		// NullPointerException before any child is set.
		super(semanticId, label, Role.CONTAINER, style);
		replaceChildren(List.of(Objects.requireNonNull(initialControl, "initialControl")));
	}

	/**
	 * Returns whether a control is currently mounted.
	 */
	public boolean hasMountedControl() {
		return !children().isEmpty();
	}

	/**
	 * Returns the mounted control; throws when no control is mounted.
	 */
	public BaseControl getMountedControl() {
		final List<BaseControl> children = children();
		// An empty mount point fails with NoSuchElementException naming its semantic id, so
		// callers that may see an empty slot should check hasMountedControl first.
		if (children.isEmpty()) throw new NoSuchElementException("mount point has no mounted control: " + semanticId());
		return children.getFirst();
	}

	/** Schedules mounting of a control. */
	public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> mount(final BaseControl control) {
		final BaseControl checked = Objects.requireNonNull(control, "control");
		final MountAction animation = new MountAction(this, checked);
		// Nothing changes until the scheduled MountAction runs; only the null check happens now.
		return scheduleWrite(semanticId() + ".mount", animation);
	}

	public void mountInBatch(final UiBatch batch, final BaseControl control) {
		final UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
		final BaseControl checked = Objects.requireNonNull(control, "control");
		final MountAction animation = new MountAction(this, checked);
		writeInBatch(checkedBatch, semanticId() + ".mount", animation);
	}

	/** Mounts into a strict descendant mount point inside the same window-content owner. */
	public void mountDescendantInBatch(
			final UiBatch batch,
			final MountPoint descendant,
			final BaseControl control) {
		final UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
		final MountPoint checkedDescendant = Objects.requireNonNull(descendant, "descendant");
		final BaseControl checked = Objects.requireNonNull(control, "control");
		// The write is keyed by the descendant's semantic id rather than this mount point's id,
		// and the ancestry and window checks run only when the action executes.
		final MountDescendantAction mapper = new MountDescendantAction(this, checkedDescendant, checked);
		writeInBatch(checkedBatch, checkedDescendant.semanticId() + ".mountDescendant", mapper);
	}

	/** Schedules replacement of the mounted control. */
	public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> replace(final BaseControl replacement) {
		final BaseControl checked = Objects.requireNonNull(replacement, "replacement");
		final ReplaceAction animation = new ReplaceAction(this, checked);
		return scheduleWrite(semanticId() + ".replace", animation);
	}

	public void replaceInBatch(final UiBatch batch, final BaseControl replacement) {
		final UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
		final BaseControl checked = Objects.requireNonNull(replacement, "replacement");
		final ReplaceAction animation = new ReplaceAction(this, checked);
		writeInBatch(checkedBatch, semanticId() + ".replace", animation);
	}

	public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> unmountControl() {
		final UnmountAction animation = new UnmountAction(this);
		return scheduleWrite(semanticId() + ".unmount", animation);
	}

	public void unmountInBatch(UiBatch batch) {
		final UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
		final UnmountAction animation = new UnmountAction(this);
		writeInBatch(checkedBatch, semanticId() + ".unmount", animation);
	}

	/**
	 * Mounts a control into this mount point, which must be empty.
	 */
	ApplicationFramework.UserInterface.Toolkit.Core.Outcome mountFirst(final BaseControl control) {
		// Mounting is only for an empty slot; a mount point that already holds a control must go
		// through replaceFirst instead.
		if (!children().isEmpty()) {
			throw new IllegalStateException("mount point already has a mounted control: " + semanticId());
		}
		exchangeControl(null, control);
		return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.SUCCESS;
	}

	ApplicationFramework.UserInterface.Toolkit.Core.Outcome mountInDescendant(
			final MountPoint descendant,
			final BaseControl control) {
		// isAncestorOrSelfOf is true for this mount point itself, so the explicit identity check
		// is what rejects self and keeps the target a strict descendant.
		if (descendant == this || isAncestorOrSelfOf(descendant) == false) {
			throw new IllegalArgumentException("mount point is not a strict descendant: "
					+ descendant.semanticId());
		}
		final WindowContent window = requireWindowContent();
		// Both mount points must resolve to the same WindowContent instance, compared by identity.
		if (descendant.requireWindowContent() != window) {
			throw new IllegalArgumentException(
					"descendant mount point belongs to another window content: " + descendant.semanticId());
		}
		return descendant.mountFirst(control);
	}

	ApplicationFramework.UserInterface.Toolkit.Core.Outcome replaceFirst(final BaseControl control) {
		final List<BaseControl> children = children();
		if (children.isEmpty()) {
			throw new IllegalStateException("mount point has no mounted control to replace: " + semanticId());
		}
		// The current first child is handed over as the control to remove once the replacement is
		// registered.
		exchangeControl(children.getFirst(), control);
		return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.SUCCESS;
	}

	/**
	 * Removes the mounted control and is run by UnmountAction; an empty mount point fails with
	 * IllegalStateException.
	 */
	final ApplicationFramework.UserInterface.Toolkit.Core.Outcome asAnimation() {
		final List<BaseControl> children = children();
		if (children.isEmpty()) {
			throw new IllegalStateException("mount point has no mounted control to unmount: " + semanticId());
		}
		final BaseControl control = children.getFirst();
		final WindowContent window = requireWindowContent();
		// The cleanup failure is captured rather than thrown so the child list is still cleared
		// before it is rethrown.
		Throwable cleanupFailure = window.removeDynamicChild(this, control);
		replaceChildren(List.of());
		rethrowUnchecked(cleanupFailure);
		return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.SUCCESS;
	}

	/**
	 * Order matters: the window registers the new subtree and the replacement is attached to the
	 * host before the old control is removed. The child list is swapped even when that removal
	 * reports a failure, which is rethrown only afterwards.
	 */
	private void exchangeControl(final BaseControl old, final BaseControl replacement) {
		final WindowContent window = requireWindowContent();
		window.mountSubtree(this, old, replacement);
		replacement.mountOn(requireHost(), this);
		Throwable cleanupFailure = null;
		// old is null on a first mount, so there is nothing to remove and no failure to rethrow.
		if (old != null) cleanupFailure = window.removeDynamicChild(this, old);
		replaceChildren(List.of(replacement));
		rethrowUnchecked(cleanupFailure);
	}

	private WindowContent requireWindowContent() {
		// Any host other than a WindowContent makes every mount, replace and unmount fail with
		// IllegalStateException.
		if (requireHost() instanceof WindowContent window) return window;
		throw new IllegalStateException(
				"mount point requires window-content ownership: " + semanticId());
	}

	@Override
	public boolean isSemanticRoot() {
		final List<BaseControl> children = children();
		if (children.isEmpty()) return false;
		final BaseControl child = children.getFirst();
		return child.effectiveVisibility().isVisible() && child.isSemanticRoot();
	}

	@Override
	protected boolean hasCustomMeasure() {
		return true;
	}

	@Override
	protected Size measureContent(final LayoutContext context, final Constraints c) {
		final List<BaseControl> children = children();
		// Empty or non-participating content measures as zero by zero, resolved through the
		// incoming constraints.
		if (children.isEmpty()) return c.sizeOf(0L, 0L);
		final BaseControl child = children.getFirst();
		if (child.participatesIn(context) == false) return c.sizeOf(0L, 0L);
		return child.measureWithin(context, c);
	}

	@Override
	protected void onArrange(final LayoutContext context) {
		final List<BaseControl> children = children();
		if (children.isEmpty()) return;
		final BaseControl child = children.getFirst();
		if (child.effectiveVisibility().isVisible() == false) {
			child.clearBounds();
			return;
		}
		final Rect bounds = getBounds();
		// The child is given exactly the mount point's own bounds, in a new Rect.
		child.arrange(new Rect(bounds.x(), bounds.y(), bounds.width(), bounds.height()), context);
	}

	@Override
	protected void onUnmount() {
		// Drops the child reference on unmount without calling WindowContent cleanup.
		replaceChildren(List.of());
	}

	/**
	 * A null failure matches neither branch, so nothing is thrown; checked exceptions are rethrown
	 * unwrapped instead of being wrapped.
	 */
	private static void rethrowUnchecked(final Throwable failure) {
		if (failure instanceof Exception) {
			MountPoint.<RuntimeException>sneakyRethrow(failure);
		} else if (failure instanceof Error) {
			MountPoint.<Error>sneakyRethrow(failure);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(final Throwable failure)
			throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is, whatever
		// its type.
		throw (T) failure;
	}
}
