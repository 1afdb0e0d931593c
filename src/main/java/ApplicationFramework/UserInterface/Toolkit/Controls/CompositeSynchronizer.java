/*
 * Contract through which a toggle hands a new checked value to its composite.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

interface CompositeSynchronizer {
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome synchronize(boolean value, boolean notifyOwner);
}
