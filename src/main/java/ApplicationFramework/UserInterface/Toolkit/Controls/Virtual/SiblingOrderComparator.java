package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Comparator;

/** Orders retained siblings by their source ordinal. */
final class SiblingOrderComparator implements Comparator<RetainedNode> {
	@Override
	public int compare(RetainedNode left, RetainedNode right) {
		// Ascending ordinal; the binary searches in VirtualTree rely on this order.
		return Long.compare(left.ordinal, right.ordinal);
	}
}
