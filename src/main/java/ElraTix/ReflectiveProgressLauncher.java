package ElraTix;

import lombok.SneakyThrows;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Launches the Toolkit progress worker, loaded reflectively through the
 * application class loader, so there is no compile dependency on the Toolkit.
 */
final class ReflectiveProgressLauncher implements ProgressLauncher {

	/**
	 * SneakyThrows lets checked exceptions such as ClassNotFoundException escape undeclared.
	 */
	@Override
	@SneakyThrows
	public CompletionStage<?> launch(
			final String[] arguments,
			final Function<byte[], CompletionStage<byte[]>> controller) {

		final var classLoader = ProgressProtocol.class.getClassLoader();

		// A null loader would mean the bootstrap loader, which is not searched for the Toolkit
		// class.
		if (classLoader == null)
			throw new IllegalStateException("ElraTix has no application class loader");

		// Passing true initialises the class, running its static initialisers before the entry
		// method is looked up.
		final var presentation = Class.forName(
				"ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress.UpdaterProgress",
				true,
				classLoader);
		final var entry = ProgressProtocol.findEntryMethod(presentation);

		return ProgressProtocol.invokeEntry(entry, classLoader, arguments, controller);

	} //launch

}
