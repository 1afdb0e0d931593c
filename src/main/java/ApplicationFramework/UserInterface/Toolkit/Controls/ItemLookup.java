/*
 * Maps an integer stable key to an Outcome through its single lookup method.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public interface ItemLookup {
	Outcome lookup(int stableKey);
}
