package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

import java.util.Objects;

/**
 * One disjoint part of a multi-part step: its start in pre-edit offsets, the text it removed and the text it
 * inserted.
 */
final class EditPart {

    /** The offset the part starts at, before the step. */
    final long start;

    /** The text the part removed. */
    final ImmutableText before;

    /** The text the part inserted. */
    final ImmutableText after;

    EditPart(long start, ImmutableText before, ImmutableText after) {
        this.start = start;
        this.before = Objects.requireNonNull(before, "before");
        this.after = Objects.requireNonNull(after, "after");
    }

    /** The size charged against the undo budget: removed plus inserted characters. */
    long size() {
        return (long) before.length() + after.length();
    }
}
