/*
 * Runs hover tooltips for one window: pointer updates record the hovered control and, when a
 * tooltip could apply, start a pending delay. onTick opens the tooltip once that delay has passed,
 * and the layout and paint methods place and draw it on the window overlay. A null hover anchor
 * means a whole-control tooltip from resolveTooltip, and a non-null one means a tooltip for that
 * hit from tooltipForHit.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/** Package-private tooltip timing and controller state machine. */
final class TooltipController {
	/**
	 * Hover time needed before onTick opens a tooltip; with pendingSince 1000, a tick at 1749
	 * waits and a tick at 1750 opens.
	 */
	static final long TOOLTIP_DELAY_MILLIS = 750;

	private final WindowContent owner;
	private BaseControl hoverNode;
	/**
	 * Null for whole-control tooltips, pass-through targets or no target; otherwise the anchor
	 * under the pointer that the tooltip belongs to.
	 */
	private NodeAnchor hoverPosition;
	private boolean pending;
	private long pendingSince;
        private TooltipControl tooltip;

	TooltipController(WindowContent owner) {
		this.owner = Objects.requireNonNull(owner, "owner");
	}

	boolean isPending() {
		return pending;
	}

	TooltipControl getTooltip() {
		return tooltip;
	}

	Outcome show(BaseControl target, int x, int y) {
		return openAt(target, locate(target, x, y));
	}

	Outcome update(BaseControl target, int x, int y) {
		NodeAnchor nextPosition = locate(target, x, y);
		// A repeat of the same target and anchor is ignored while a delay is pending, a tooltip is
		// open, or there is no target, so small pointer moves don't restart the wait.
		boolean unchanged = target == hoverNode && Objects.equals(nextPosition, hoverPosition);
		boolean hasPendingOrOpenState = pending || tooltip != null || target == null;
		if (unchanged && hasPendingOrOpenState) {
			return Outcome.NONE;
		}
		return openAt(target, nextPosition);
	}

	Outcome dismiss() {
		pending = false;
		pendingSince = 0;
		return closeTooltip();
	}

	Outcome refreshTooltip(BaseControl target, Choice spec) {
		BaseControl hover = hoverNode;
		if (hover == null || !target.isAncestorOrSelfOf(hover)) {
			return Outcome.NONE;
		}
		TooltipControl current = tooltip;
		// Only an open whole-control tooltip is updated in place; anchor tooltips or a null spec
		// clear the hover instead.
		boolean currentTooltipMustBeReplaced = current != null && spec != null && hoverPosition == null;
		if (currentTooltipMustBeReplaced) {
			return current.updateSpec(spec);
		}
		return clearFor(target);
	}

	Outcome showForCurrentContent() {
		BaseControl hover = hoverNode;
		if (hover == null || hoverPosition != null) {
			return Outcome.NONE;
		}
		if (!GestureState.isInteractive(hover)) {
			return clearFor(hover);
		}
		TooltipControl current = tooltip;
		if (current == null) {
			return Outcome.NONE;
		}
		Choice spec = hover.resolveTooltip();
		if (spec == null) {
			return clearFor(hover);
		}
		return current.updateSpec(spec);
	}

	Outcome clearFor(BaseControl target) {
		BaseControl hover = hoverNode;
		if (hover == null || !target.isAncestorOrSelfOf(hover)) {
			return Outcome.NONE;
		}
		hoverNode = null;
		hoverPosition = null;
		return dismiss();
	}

	Outcome dismissFor(BaseControl target) {
		if (hoverNode == target && hoverPosition != null) {
			hoverPosition = null;
			pending = false;
			pendingSince = 0;
			return closeTooltip();
		}
		return Outcome.NONE;
	}

	Outcome onTick(long currentTimeMillis, int pointerX, int pointerY) {
		if (!pending) {
			return Outcome.NONE;
		}
		BaseControl hover = hoverNode;
		// hover is non-null here because openAt sets pending only for a non-null target, and
		// clearFor and releaseTooltip clear pending along with the hover.
		boolean canOpen = !owner.isPointerCaptured() && hover.effectiveVisibility().isVisible();
		if (!canOpen) {
			return dismiss();
		}
		if (currentTimeMillis - pendingSince < TOOLTIP_DELAY_MILLIS) {
			return Outcome.NONE;
		}
		// Pending is cleared before the spec is resolved, so a null spec is not retried on later
		// ticks until the hover changes.
		pending = false;
		pendingSince = 0;
		Choice spec;
		if (hoverPosition == null) {
			spec = hover.resolveTooltip();
		} else if (hoverPosition.equals(hover.locateAt(pointerX, pointerY))) {
			spec = hover.tooltipForHit(hoverPosition);
		} else {
			spec = null;
		}
		if (spec == null) {
			return Outcome.NONE;
		}
		return openTooltip(hover, spec, pointerX, pointerY);
	}

	void layoutTooltip(LayoutContext context) {
		TooltipControl control = tooltip;
		if (control == null) {
			return;
		}
		Rect screen = owner.overlayBounds();
		var measureConstraints = Constraints.bounded(screen.width(), screen.height());
		var desiredSize = control.measureWithin(context, measureConstraints);
		// The clamp inset is twice the theme spacing, for example 8 for spacing 4; multiplyExact
		// throws ArithmeticException instead of wrapping on overflow.
		int clampInset = Math.multiplyExact(context.theme().get(ThemeTokens.spacing).intValue(), 2);
		var placed = control.placeAnchor(desiredSize, screen, clampInset);
		control.arrange(placed, context);
	}

	boolean paintTooltip(PaintContext2 canvas, boolean clipTooltip) {
		TooltipControl control = tooltip;
		if (control == null) {
			return false;
		}
		boolean visible = control.visibility().isVisible();
		if (visible) {
			canvas.recordRegion(control.bounds(), clipTooltip);
		}
		control.paint(canvas);
		return visible;
	}

	int hasTooltip() {
		return tooltip == null ? 0 : 1;
	}

	Throwable releaseTooltip() {
		hoverNode = null;
		hoverPosition = null;
		pending = false;
		pendingSince = 0;
		TooltipControl current = tooltip;
		if (current == null) {
			return null;
		}
		tooltip = null;
		// Unmounts with false and hands any failure back to the caller instead of throwing, after
		// all hover state is already reset.
		return current.unmount(false);
	}

	private static NodeAnchor locate(BaseControl target, int x, int y) {
		if (target == null) {
			return null;
		}
		if (GestureState.isPassThrough(target)) {
			return null;
		}
		return target.locateAt(x, y);
	}

	private Outcome openAt(BaseControl target, NodeAnchor position) {
		Outcome hoverOutcome = closeTooltip();
		hoverNode = target;
		hoverPosition = position;
		pending = false;
		pendingSince = 0;
		// A delay starts only for a target with an anchor or a whole-control tooltip, and not
		// while the pointer is captured or a drag is active.
		if (target == null || position == null && target.resolveTooltip() == null) {
			return hoverOutcome;
		}
		if (owner.isPointerCaptured() || owner.isDragActive()) {
			return hoverOutcome;
		}
		pending = true;
		pendingSince = owner.environment.now();
		return hoverOutcome;
	}

	private Outcome openTooltip(BaseControl owner, Choice spec, int x, int y) {
		if (!this.owner.canShowOverlays()) {
			return Outcome.NONE;
		}
		SemanticId controlId = owner.getSemanticId().child("tooltip");
		TooltipControl next = new TooltipControl(controlId, owner, spec, x, y);
		Outcome outcome = WindowContent.DEFAULT_BOUNDS;
		next.mountOn(this.owner, null);
		tooltip = next;
		return Outcome.OPENED.combine(outcome);
	}

	private Outcome closeTooltip() {
		TooltipControl current = tooltip;
		if (current == null) {
			return Outcome.NONE;
		}
		owner.startOverlayTween(current);
		// The field is cleared before unmounting so a throwing unmount still leaves no tooltip;
		// runtime exceptions and errors from it are rethrown.
		tooltip = null;
		Throwable cleanup = current.unmount(true);
		if (cleanup instanceof RuntimeException runtime) {
			throw runtime;
		}
		if (cleanup instanceof Error error) {
			throw error;
		}
		return Outcome.CLOSED;
	}
}
