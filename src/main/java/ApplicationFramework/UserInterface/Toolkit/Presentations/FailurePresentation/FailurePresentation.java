/*
 * Entry points that open one failure window and report both how the launch ended and which action
 * was chosen. launchChecked is the core: it wraps a fresh future and the cancel index in a
 * FailureChoice, builds the window request with the given theme, launches it through a Launcher,
 * and lets ResultHandler settle the choice when the launch stage completes. launchInteractive is a
 * front end for ten raw strings and an endpoint: it wires an ActionDispatcher to the chosen action
 * and maps the setup result to a four-element array. launch and launchInteractiveWithCompletion
 * both use DefaultLauncher.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Desktop.SetupResult;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimary;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPrimaryBuilder;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

public final class FailurePresentation {
	/**
	 * Semantic id shared by every window request built here.
	 */
	static final SemanticId presentationKey = createKey("failurePresentation");
	/**
	 * Always the second element of the result array.
	 */
	static final Boolean falseValue = Boolean.FALSE;

	private static final int compactWidth = 400;
	private static final int compactHeight = 220;
	private static final int wideWidth = 560;
	private static final int wideHeight = 360;

	private FailurePresentation() {
	}

	public static LaunchHandle launch(FailureSpec spec, Theme theme) {
		return launchChecked(new DefaultLauncher(), spec, theme);
	}

	public static CompletionStage<Object[]> launchInteractiveWithCompletion(
			String[] arguments,
			Function<byte[], CompletionStage<byte[]>> endpoint) {
		return launchInteractive(new DefaultLauncher(), arguments, endpoint, defaultTheme());
	}

	static LaunchHandle launchChecked(Launcher launcher, FailureSpec spec, Theme theme) {
		Theme checkedTheme = Objects.requireNonNull(theme, "theme");
		PresentationArguments arguments = Objects.requireNonNull(spec, "specification").getArguments();
		// Already range-checked to 1 to 3 and no higher than the action count.
		int cancelAction = arguments.getCancelAction();
		CompletableFuture<Long> future = new CompletableFuture<>();
		FailureChoice choice = new FailureChoice(future, cancelAction);
		try {
			// ResultHandler runs when the launch stage completes, and the handle keeps the stage
			// whenComplete returns, so its launch result completes only after the choice has been
			// settled.
			CompletionStage<SetupResult> stage = launcher.launch(buildRequestWithTheme(
					arguments,
					choice,
					checkedTheme)).whenComplete(new ResultHandler(choice));
			return new LaunchHandle(stage, future);
		} catch (RuntimeException | Error error) {
			choice.fail(error);
			throw error;
		}
	}

	static CompletionStage<Object[]> launchInteractive(
			Launcher launcher,
			String[] arguments,
			Function<byte[], CompletionStage<byte[]>> endpoint,
			Theme theme) {
		Theme fallbackTheme = Objects.requireNonNull(theme, "fallbackTheme");
		PresentationArguments presentation = PresentationArguments.fromArguments(arguments);
		ActionDispatcher dispatcher = new ActionDispatcher(endpoint);
		LaunchHandle handle = launchChecked(
				launcher,
				new FailureSpec(presentation),
				fallbackTheme);
		// The dispatcher sees the chosen action only after the launch stage has completed, because
		// LaunchHandle sequences the two.
		handle.getChosenAction().whenComplete(dispatcher);
		return handle.getLaunchResult().thenApply(FailurePresentation::toResultArray);
	}

	static DesktopPrimary buildRequest(PresentationArguments arguments, FailureChoice choice) {
		return buildRequestWithTheme(arguments, choice, defaultTheme());
	}

	static DesktopPrimary buildRequestWithTheme(
			PresentationArguments arguments,
			FailureChoice choice,
			Theme theme) {
		FailureScene scene = new FailureScene(arguments, choice);
		String title = arguments.getTitle();
		DesktopPrimaryBuilder builder = DesktopPrimary.createWithDefaults(presentationKey, title, title, scene, theme);
		builder.setSizeConstraints(sizeFor(arguments.getDetail()));
		builder.setInitialSizePolicy(InitialWindowSizePolicy.authored());
		// Caps the presentation at one window.
		builder.setMaximumWindowCount(1);
		builder.setContentSource(scene);
		return builder.build();
	}

	/**
	 * Shape is {succeeded, false, shown revision or null, failure or null}. Exactly one of the last
	 * two is set. A success without a shown revision, or a failure without a cause, throws
	 * NoSuchElementException.
	 */
	static Object[] toResultArray(SetupResult result) {
		SetupResult checked = Objects.requireNonNull(result, "result");
		boolean succeeded = checked.succeeded();
		Long chosen = null;
		Throwable failure = null;
		if (succeeded) {
			chosen = checked.revision().orElseThrow();
		} else {
			failure = checked.failure().orElseThrow();
		}
		// Booleans are boxed; a success with revision 2 yields {true, false, 2L, null}.
		return new Object[] { succeeded, falseValue, chosen, failure };
	}

	/**
	 * Null detail throws. Empty detail gives 400 by 220 for both extent pairs; any detail keeps
	 * 400 by 220 first and allows 560 by 360 second.
	 */
	static WindowSizeConstraints sizeFor(String detail) {
		if (Objects.requireNonNull(detail, "detail").isEmpty()) {
			return WindowSizeConstraints.ofExtents(compactWidth, compactHeight, compactWidth, compactHeight);
		}
		return WindowSizeConstraints.ofExtents(compactWidth, compactHeight, wideWidth, wideHeight);
	}

	static Theme defaultTheme() {
		return BuiltInThemes.defaultTheme();
	}

	/**
	 * Parses a dotted path and keeps only its id.
	 */
	private static SemanticId createKey(String name) {
		return SemanticPath.parse(name).getId();
	}
}
