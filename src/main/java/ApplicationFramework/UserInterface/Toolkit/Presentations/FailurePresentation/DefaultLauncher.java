/*
 * Default Launcher that passes the window description to WindowBackends.launch and returns the
 * stage of its setup result.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackends;
import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;

import java.util.concurrent.CompletionStage;

final class DefaultLauncher implements Launcher {
	@Override
	public CompletionStage<SetupResult> launch(DesktopPrimary primary) {
		return WindowBackends.launch(primary).getStage();
	}
}
