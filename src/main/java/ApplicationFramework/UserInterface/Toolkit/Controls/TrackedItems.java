package ApplicationFramework.UserInterface.Toolkit.Controls;

/** An indexed set of items, each naming the control it concerns, for {@link TreeMembership}. */
interface TrackedItems {
	int size();

	Item get(int index);

	/** One tracked item; its control may be null. */
	interface Item {
		BaseControl control();
	}
}
