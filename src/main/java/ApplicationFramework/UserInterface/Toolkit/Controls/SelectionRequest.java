package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;
import java.util.function.Function;

/**
 * Selects a range of a plain text editor, optionally pinned to one text snapshot, and records whether it ran.
 */
final class SelectionRequest extends ValueMapperBase implements Function<Long, Boolean> {
    private final PlainTextEditor host;
    private final long start;
    private final long end;

    /** The snapshot the selection is pinned to, or {@code null}; a superseded request selects nothing. */
    private final CachedTextReader scope;

    private boolean applied;

    SelectionRequest(PlainTextEditor host, long start, long end) {
        this(host, start, end, null);
    }

    SelectionRequest(PlainTextEditor host, long start, long end, CachedTextReader scope) {
        this.host = Objects.requireNonNull(host);
        this.start = start;
        this.end = end;
        this.scope = scope;
    }

    @Override
    public Outcome computeResult() {
        if (scope != null && host.snapshot != scope) {
            return Outcome.NONE;
        }
        applied = true;
        return host.selectRange(start, end);
    }

    /** Whether the selection ran; the argument is ignored. */
    @Override
    public Boolean apply(Long value) {
        return applied;
    }
}
