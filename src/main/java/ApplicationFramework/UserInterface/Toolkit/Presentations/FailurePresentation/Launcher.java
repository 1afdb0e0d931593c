/*
 * Starts the window a DesktopPrimary describes and returns the stage of its setup result.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;

import java.util.concurrent.CompletionStage;

interface Launcher {
	CompletionStage<SetupResult> launch(DesktopPrimary primary);
}
