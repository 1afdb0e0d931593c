package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Scheduled write that selects a range of a code editor's text.
 */
final class CodeSelectionRequest extends ValueMapperBase {

    private final CodeEditor owner;
    private final long start;
    private final long end;

    CodeSelectionRequest(CodeEditor owner, long start, long end) {
        this.owner = Objects.requireNonNull(owner);
        this.start = start;
        this.end = end;
    }

    @Override
    public Outcome computeResult() {
        return owner.selectRange(start, end);
    }
}
