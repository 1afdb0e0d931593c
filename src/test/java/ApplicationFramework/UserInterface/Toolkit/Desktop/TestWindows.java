package ApplicationFramework.UserInterface.Toolkit.Desktop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Opens a primary window over a control tree the way an application does, through WindowBackends. */
public final class TestWindows {

	private TestWindows() {
	}

	public static Window2 open(final BaseControl root, final Theme theme) throws Exception {
		CompletableFuture<Window2> opened = new CompletableFuture<>();
		DesktopPrimaryBuilder primary = DesktopPrimary.create(SemanticPath.parse("toolkitTest").getId(),
				"Toolkit test", "Toolkit test", () -> DialogProvider.of(root), theme);
		primary.contentSource((window, batch) -> opened.complete(window));
		SetupResult result = WindowBackends.launch(primary.build()).getStage().toCompletableFuture()
				.get(30, TimeUnit.SECONDS);
		assertTrue(result.succeeded(), () -> "the window did not open: " + result.failure());
		return opened.get(30, TimeUnit.SECONDS);
	}

	/** Reads the window's controls on its UI thread, where the toolkit lets them be read. */
	public static <T> T onUi(final Window2 window, final Supplier<T> read) throws Exception {
		return CompletableFuture.supplyAsync(read, window.executorFor(DiagnosticSink.none())).get(30, TimeUnit.SECONDS);
	}
}
