package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * What an action needs afterwards: the set of {@link InvalidationKind}s it caused, and whether it
 * was handled at all. An outcome with a kind counts as handled; {@link #NONE} is neither.
 *
 * <p>Outcomes are immutable. Single kinds and pairs are shared instances made by
 * {@link InvalidationKind}; {@link #of} hands those out.
 */
public final class Outcome {

    /** Not handled, nothing to invalidate. */
    public static final Outcome NONE = new Outcome(Set.of(), false);

    /** Handled, nothing to invalidate. */
    public static final Outcome HANDLED = new Outcome(Set.of(), true);

    /** Needs a repaint. */
    public static final Outcome REPAINT = of(InvalidationKind.PAINT);

    /** Needs a relayout (which repaints too). */
    public static final Outcome RELAYOUT = of(InvalidationKind.LAYOUT);

    /** The element's meaning changed and it draws differently. */
    public static final Outcome CHANGED = of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);

    /** The element's meaning changed. */
    public static final Outcome SEMANTICS_CHANGED = of(InvalidationKind.SEMANTICS);

    /** Layout and meaning changed. */
    public static final Outcome REBUILD = of(InvalidationKind.LAYOUT, InvalidationKind.SEMANTICS);

    /** Every kind. */
    public static final Outcome FULL_UPDATE = of(InvalidationKind.values());

    // Other names the callers use for the same outcomes.
    public static final Outcome none = NONE;
    public static final Outcome IGNORED = NONE;
    public static final Outcome UNHANDLED = NONE;
    public static final Outcome NOT_HANDLED = NONE;
    public static final Outcome EMPTY = NONE;
    public static final Outcome IDENTITY = NONE;
    public static final Outcome NO_OP = NONE;
    public static final Outcome NOOP = NONE;
    public static final Outcome NO_RESULT = NONE;
    public static final Outcome NO_EFFECT = NONE;
    public static final Outcome NO_CHANGE = NONE;
    public static final Outcome UNCHANGED = NONE;
    public static final Outcome REJECTED = NONE;
    public static final Outcome CONTINUE = NONE;
    public static final Outcome FAILURE = NONE;
    public static final Outcome FAILED = NONE;
    public static final Outcome RECOVERABLE_FAILURE = NONE;
    public static final Outcome DUPLICATE = NONE;
    public static final Outcome CONSUMED = HANDLED;
    public static final Outcome DONE = HANDLED;
    public static final Outcome SUCCESS = HANDLED;
    public static final Outcome COMPLETE = HANDLED;
    public static final Outcome CAPTURED = HANDLED;
    public static final Outcome DISPATCHED = HANDLED;
    public static final Outcome OPENED = HANDLED;
    public static final Outcome CLOSED = HANDLED;
    public static final Outcome MODAL = HANDLED;
    public static final Outcome DEFERRED = HANDLED;
    public static final Outcome NAVIGATION_ONLY = HANDLED;
    public static final Outcome REPAINTED = REPAINT;
    public static final Outcome REDRAW = REPAINT;
    public static final Outcome PAINT = REPAINT;
    public static final Outcome DIRTY = REPAINT;
    public static final Outcome ANIMATING = REPAINT;
    public static final Outcome RESTYLE = REPAINT;
    public static final Outcome REFRESH = REPAINT;
    public static final Outcome refresh = REPAINT;
    public static final Outcome REFRESHED = REPAINT;
    public static final Outcome DISPLAY_CHANGED = REPAINT;
    public static final Outcome UPDATED = REPAINT;
    public static final Outcome update = REPAINT;
    public static final Outcome VALUE_CHANGED = CHANGED;
    public static final Outcome STATE_CHANGED = CHANGED;
    public static final Outcome MODEL_CHANGED = CHANGED;
    public static final Outcome LAYOUT = RELAYOUT;
    public static final Outcome LAYOUT_CHANGED = RELAYOUT;
    public static final Outcome STRUCTURE_CHANGED = REBUILD;
    public static final Outcome ALL = FULL_UPDATE;

    private final Set<InvalidationKind> kinds;
    private final boolean handled;

    private Outcome(Set<InvalidationKind> kinds, boolean handled) {
        this.kinds = Set.copyOf(kinds);
        this.handled = handled || !kinds.isEmpty();
    }

    /** The outcome of one kind; made once by {@link InvalidationKind}. */
    Outcome(InvalidationKind kind) {
        this(Set.of(Objects.requireNonNull(kind, "kind")), true);
    }

    /** The outcome of two kinds; made once per pair by {@link InvalidationKind}. */
    Outcome(InvalidationKind kind, InvalidationKind other) {
        this(kindSet(kind, other), true);
    }

    private static Set<InvalidationKind> kindSet(InvalidationKind... kinds) {
        Set<InvalidationKind> set = new LinkedHashSet<>();
        for (InvalidationKind kind : kinds) {
            set.add(Objects.requireNonNull(kind, "kind"));
        }
        return set;
    }

    /**
     * The outcome needing the given kinds; {@link #NONE} for none. One kind or two give the shared
     * instance that {@link InvalidationKind} keeps.
     */
    public static Outcome of(InvalidationKind... kinds) {
        Set<InvalidationKind> set = kindSet(kinds);
        return ofSet(set, false);
    }

    private static Outcome ofSet(Set<InvalidationKind> set, boolean handled) {
        if (set.isEmpty()) {
            return handled ? HANDLED : NONE;
        }
        InvalidationKind[] found = set.toArray(new InvalidationKind[0]);
        if (found.length == 1) {
            return found[0].rootJournal();
        }
        if (found.length == 2) {
            return found[0].journalFor(found[1]);
        }
        return new Outcome(set, true);
    }

    public static Outcome ofInvalidations(InvalidationKind... kinds) {
        return of(kinds);
    }

    public static Outcome invalidating(InvalidationKind... kinds) {
        return of(kinds);
    }

    public static Outcome invalidate(InvalidationKind... kinds) {
        return of(kinds);
    }

    public static Outcome forInvalidation(InvalidationKind... kinds) {
        return of(kinds);
    }

    public static Outcome ofKind(InvalidationKind... kinds) {
        return of(kinds);
    }

    public static Outcome ofKinds(InvalidationKind... kinds) {
        return of(kinds);
    }

    /** The union: every kind of either outcome, handled when either was. */
    public Outcome combine(Outcome other) {
        Set<InvalidationKind> set = new LinkedHashSet<>(this.kinds);
        set.addAll(other.kinds);
        return ofSet(set, this.handled || other.handled);
    }

    public Outcome merge(Outcome other) {
        return combine(other);
    }

    public Outcome and(Outcome other) {
        return combine(other);
    }

    public Outcome then(Outcome other) {
        return combine(other);
    }

    public Outcome andThen(Outcome other) {
        return combine(other);
    }

    public Outcome plus(Outcome other) {
        return combine(other);
    }

    public Outcome union(Outcome other) {
        return combine(other);
    }

    public Outcome combineWith(Outcome other) {
        return combine(other);
    }

    public Outcome passOutcome(Outcome other) {
        return combine(other);
    }

    public Outcome apply(Outcome other) {
        return combine(other);
    }

    public Outcome accept(Outcome other) {
        return combine(other);
    }

    public Outcome with(Outcome other) {
        return combine(other);
    }

    /** Whether the action was handled; any kind to invalidate counts. */
    public boolean isHandled() {
        return this.handled;
    }

    public boolean isComplete() {
        return isHandled();
    }

    public boolean isApplied() {
        return isHandled();
    }

    public boolean isNone() {
        return !isHandled();
    }

    public boolean isIgnored() {
        return !isHandled();
    }

    public boolean isUnhandled() {
        return !isHandled();
    }

    /** Whether there is nothing to invalidate. */
    public boolean isEmpty() {
        return this.kinds.isEmpty();
    }

    public boolean isUnchanged() {
        return isEmpty();
    }

    public boolean isChanged() {
        return !isEmpty();
    }

    public boolean requestsPaint() {
        for (InvalidationKind kind : this.kinds) {
            if (kind.needsRepaint()) {
                return true;
            }
        }
        return false;
    }

    public boolean forcesUpdate() {
        for (InvalidationKind kind : this.kinds) {
            if (kind.needsRelayout()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a kind must be passed on to the ancestors. */
    public boolean mustDispatch() {
        for (InvalidationKind kind : this.kinds) {
            if (kind.propagatesUpward()) {
                return true;
            }
        }
        return false;
    }

    public boolean updatesSemantics() {
        return this.kinds.contains(InvalidationKind.SEMANTICS);
    }

    public boolean needsSemantics() {
        return updatesSemantics();
    }

    public boolean needsPaint() {
        return requestsPaint();
    }

    public boolean needsLayout() {
        return forcesUpdate();
    }

    /** Whether another layout pass is asked for; a repaint alone leaves the outcome clean. */
    public boolean isDirty() {
        return forcesUpdate();
    }

    /** A semantics change moves the accessible focus along with it. */
    public boolean requestsFocus() {
        return updatesSemantics();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Outcome outcome && this.handled == outcome.handled && this.kinds.equals(outcome.kinds);
    }

    @Override
    public int hashCode() {
        return 31 * this.kinds.hashCode() + Boolean.hashCode(this.handled);
    }

    @Override
    public String toString() {
        return this.kinds.isEmpty() ? (this.handled ? "HANDLED" : "NONE") : this.kinds.toString();
    }
}
