/*
 * Package-private interface with one method that returns the source as an Outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

interface SourceProvider {
    Outcome getSource();
}
