package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A recorded move command: the text {@code [from, to)} moves to end at {@code into}, while the text
 * {@code [to, into)} moves back to start at {@code from}.
 */
final class CommandRecord {

    /** Start of the moved text. */
    final long from;

    /** End of the moved text. */
    final long to;

    /** Offset the moved text ends at. */
    final long into;

    CommandRecord(long from, long to, long into) {
        this.from = from;
        this.to = to;
        this.into = into;
    }

    /**
     * The command that undoes this one: the text that now starts at {@code from} (the former
     * {@code [to, into)}) moves back to end at {@code into}.
     */
    CommandRecord inverse() {
        return new CommandRecord(from, from + (into - to), into);
    }
}
