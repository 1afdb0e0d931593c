package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Comparator;

final class SequenceComparator implements Comparator {
    /**
     * Orders ascending by item count (the width a choice asks for), so the smaller asks are met first; Long.compare avoids the overflow a subtraction could
     * produce.
     */
    public int compareItems(ToolbarChoice left, ToolbarChoice right) {
        return Long.compare(left.getChoiceCount(), right.getChoiceCount());
    }

    /**
     * This is a raw Comparator, so any argument that is not a ToolbarChoice throws
     * ClassCastException.
     */
    @Override
    public int compare(Object left, Object right) {
        return compareItems((ToolbarChoice) left, (ToolbarChoice) right);
    }
}
