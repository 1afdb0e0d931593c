package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * One entry of a {@link RecentList}: a key unique within the list, a title and a detail line
 * (such as the path of a recent file).
 *
 * @param key the entry's key
 * @param title the main text
 * @param detail the secondary text
 */
public record ListEntry(long key, TextSource title, TextSource detail) {
    public ListEntry {
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(detail, "detail");
    }

    public static ListEntry create(long key, CharSequence title, CharSequence detail) {
        return new ListEntry(key, TextSource.of(title), TextSource.of(detail));
    }

    /** Same as {@link #title()}. */
    public TextSource label() {
        return title;
    }

    /** Same as {@link #title()}. */
    public TextSource primaryText() {
        return title;
    }

    /** Same as {@link #detail()}. */
    public TextSource description() {
        return detail;
    }

    /** Same as {@link #detail()}. */
    public TextSource secondaryText() {
        return detail;
    }
}
