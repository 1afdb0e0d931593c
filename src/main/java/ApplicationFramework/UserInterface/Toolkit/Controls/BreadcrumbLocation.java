package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * One location of a {@link BreadcrumbBar} trail: a key unique within the trail and a label.
 *
 * @param key the location's key
 * @param label the shown label
 */
public record BreadcrumbLocation(long key, TextSource label) {
    public BreadcrumbLocation {
        Objects.requireNonNull(label, "label");
    }

    public static BreadcrumbLocation of(long key, CharSequence label) {
        return new BreadcrumbLocation(key, TextSource.of(label));
    }

    /** Same as {@link #key()}. */
    public long getKey() {
        return key;
    }

    /** Same as {@link #label()}. */
    public TextSource getLabel() {
        return label;
    }

    /** Same as {@link #key()}. */
    public long getId() {
        return key;
    }
}
