package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.List;

/**
 * The skin-facing view of a {@link RecentList}: exposes its entries and empty text,
 * and measures it. Each row is its own node.
 */
public final class RecentListPeer extends ControlSkinView {

    private final RecentList list;

    RecentListPeer(RecentList list) {
        super(list);
        this.list = list;
    }

    /** The text shown when the list has no entries. */
    public TextSource getLabel() {
        // This returns the list's empty text and asserts host access.
        return list.getEmptyText();
    }

    /** The ordered entries being shown. */
    public List<ListEntry> getItems() {
        // The list asserts host access before returning its entries.
        return list.getItems();
    }

    /**
     * Measures the list from its current contents.
     *
     * @param layout      layout context
     * @param constraints width/height budget
     * @return the measured size
     */
    public Size measure(LayoutContext layout,
            Constraints constraints) {
        // Measuring goes through measureCore, which asserts host access, so it must be called
        // where the list allows access.
        return list.measureCore(layout, constraints);
    }
}
