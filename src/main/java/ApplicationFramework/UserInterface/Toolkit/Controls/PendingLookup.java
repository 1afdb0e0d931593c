package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;
import java.util.function.Function;

/**
 * Looks up a text key in the host editor's document, optionally pinned to one snapshot, and
 * records whether it ran and whether it produced a result.
 */
final class PendingLookup extends ValueMapperBase
    implements Function {
    private final ImmutableText textKey;
    private final CachedTextReader scope;
    private boolean ready;
    private boolean evaluated;

    /** @param host the owning text editor, not {@code null} */
    PendingLookup(PlainTextEditor host, ImmutableText key) { this(host, key, null); }

    /**
     * @param scope the snapshot the computation is pinned to ({@code null} = unscoped); a superseded
     *              computation yields no result
     */
    PendingLookup(PlainTextEditor host, ImmutableText key, CachedTextReader scope) {
        super();
        // host is declared at the end of the class; being final, it must be assigned here.
        this.host = Objects.requireNonNull(host);
        this.textKey = key;
        this.scope = scope;
    }
    @Override
    public Outcome computeResult() {
        // A superseded scoped computation yields no result rather than a stale one.
        if (scope != null && host.snapshot != scope) { return Outcome.NONE; }
        // Set only after the scope check passes, so a superseded computation leaves evaluated
        // unchanged.
        evaluated = true;
        Outcome result = host.document.setText(textKey);
        // isLocked stays true until setting the text returns a non-empty outcome.
        ready = !result.isEmpty();
        return result;
    }
    /**
     * The argument is ignored.
     */
    public Boolean wasEvaluated(Long value) { return evaluated; }
    @Override
    public boolean isLocked() { return !ready; }
    @Override
    public Object apply(Object value) { return wasEvaluated((Long) value); }

    /** The editor whose document is looked up. */
    final PlainTextEditor host;
}
