/*
 * Orders nodes by ascending order(); Long.compare avoids the overflow that subtracting two longs
 * could cause.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Comparator;

final class NodeOrderComparator implements Comparator<OrderedNode> {
    @Override
    public int compare(OrderedNode first, OrderedNode second) {
        return Long.compare(first.order(), second.order());
    }
}
