package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Hosts one window content: its control tree, focus, popups, application commands, deferred deliveries
 * and accessibility snapshots. The one host is {@link WindowContent}; this class holds the static
 * helpers that controls reach as {@code Host.x}.
 */
public abstract sealed class Host extends ControlPeer permits WindowContent {
    static String describeError(Throwable error) {
        try {
            // getMessage can be overridden and can throw. A null message or a throwing one both
            // fall back to the class name.
            String message = error.getMessage();
            return message == null ? error.getClass().getName() : message;
        } catch (Throwable secondThrowable) {
            return error.getClass().getName();
        }
    }

    static Outcome revealDeltaFor(BaseControl node) {
        return revealDelta(node, node.bounds(), false);
    }

    /**
     * With fromTree, each viewport clips the range, and the walk stops once the range is empty, so
     * outer viewports are not asked. Without it, each outer viewport reveals the whole bounds of
     * the inner viewport. previous is always the nearest viewport below, not an intermediate
     * container.
     */
    static Outcome revealDelta(BaseControl node, Rect range, boolean fromTree) {
        var result = Outcome.NONE;
        var previous = node;
        var current = node.parent();
        while (current != null) {
            if (current instanceof ScrollViewport p) {
                result = result.merge(p.reveal(previous, range));
                previous = p;
                if (fromTree) {
                    range = p.clip(range);
                    if (range.isEmpty()) break;
                } else {
                    range = p.bounds();
                }
            }
            current = current.parent();
        }
        return result;
    }
    /**
     * Skipping the identical throwable matters because Throwable.addSuppressed rejects
     * self-suppression with an IllegalArgumentException; the first failure stays primary and later
     * ones ride along as suppressed.
     */
    static Throwable mergeFailure(Throwable error, Throwable other) {
        if (error == null) {
            return other;
        }
        if (error != other) {
            error.addSuppressed(other);
        }
        return error;
    }
    /**
     * Only unchecked throwables are rethrown; a checked one falls through silently, so callers
     * must handle it themselves.
     */
    static void rethrowUnchecked(Throwable error) {
        if (error instanceof RuntimeException runtime) {
            throw runtime;
        }
        if (error instanceof Error fatal) {
            throw fatal;
        }
    }
    static boolean hasLayoutCapability(BaseControl control) {
        return control.providesLayout();
    }
    static boolean isInteractive(BaseControl control) {
        return isLive(control) && control.acceptsInput();
    }
    /** Same as {@link #isInteractive}: a live control that takes input answers pointer input. */
    static boolean isSurface(BaseControl control) {
        return isInteractive(control);
    }

    static SpanSource spanSourceOf(BaseControl control) {
        return inputAncestorOf(control, SpanSource.class);
    }

    static ChoiceLookup choiceLookupOf(BaseControl control) {
        return inputAncestorOf(control, ChoiceLookup.class);
    }

    static ScrollableSource scrollableOf(BaseControl control) {
        return inputAncestorOf(control, ScrollableSource.class);
    }

    /**
     * The nearest of the control and its ancestors that takes input and is of the type; controls
     * that take no input are passed over, and one that is not live ends the walk. Null for null.
     */
    private static <T> T inputAncestorOf(BaseControl control, Class<T> type) {
        for (BaseControl other = control; other != null; other = other.getParent()) {
            if (!isLive(other)) {
                return null;
            }
            if (other.acceptsInput() && type.isInstance(other)) {
                return type.cast(other);
            }
        }
        return null;
    }
    static boolean isLive(BaseControl control) {
        return control.isMounted() && control.effectiveState().isActive();
    }
    static void rethrowUncheckedError(Throwable error) {
        if (error instanceof RuntimeException runtime) {
            throw runtime;
        }
        if (error instanceof Error fatal) {
            throw fatal;
        }
    }}
