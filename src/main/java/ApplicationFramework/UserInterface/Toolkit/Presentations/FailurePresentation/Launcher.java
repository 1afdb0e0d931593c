package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.LaunchResult;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;

import java.util.concurrent.CompletionStage;

/**
 * Lets launchChecked and launchInteractive run with a launcher other than the default one.
 */
interface Launcher {
	CompletionStage<LaunchResult> launch(DesktopPrimary primary);
}
