/*
 * Loads the presentation class through the application class loader, has
 * FailurePresenter.findEntryPoint validate its static launch method, and invokes that method with
 * the context class loader switched for the call. Exceptions thrown by the method are unwrapped
 * and rethrown unchanged, checked ones included, so callers must expect undeclared checked
 * exceptions such as InterruptedException.
 */
package ElraTix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

final class ReflectiveFailureLauncher implements FailureLauncher
{
	@Override
	public CompletionStage<?> launch(String[] arguments,
			Function<byte[], CompletionStage<byte[]>> presentationHandler)
			throws ClassNotFoundException, IllegalAccessException
	{
		ClassLoader applicationLoader = FailurePresenter.class.getClassLoader();
		// A null loader means the bootstrap loader, which cannot be used to find the presentation
		// class.
		if (applicationLoader == null)
		{
			throw new IllegalStateException("ElraTix has no application class loader");
		}

		// Passing true initializes the class, so its static initializers run here and any failure
		// in them surfaces as a linkage error from forName.
		Class<?> entryPoint = Class.forName(FailurePresenter.PRESENTATION_CLASS_NAME, true, applicationLoader);
		Method launch = FailurePresenter.findEntryPoint(entryPoint);
		return invokeEntry(launch, applicationLoader, arguments, presentationHandler);
	}

	/**
	 * Nothing to release, since the invocation leaves no state behind.
	 */
	@Override
	public void cleanup()
	{
	}

	private CompletionStage<?> invokeEntry(Method launch, ClassLoader applicationLoader,
			String[] arguments, Function<byte[], CompletionStage<byte[]>> presentationHandler)
			throws IllegalAccessException
	{
		Object[] actualArgumentArray = new Object[] { arguments, presentationHandler };
		Thread callerThread = Thread.currentThread();
		ClassLoader originalContextClassLoader = callerThread.getContextClassLoader();
		Object result;
		try
		{
			// The application loader is the context loader only while the entry point runs.
			callerThread.setContextClassLoader(applicationLoader);
			result = launch.invoke(null, actualArgumentArray);
		}
		catch (InvocationTargetException thrown)
		{
			unwrapAndThrow(thrown);
			// unwrapAndThrow always throws; this line only lets the method compile without
			// assigning result.
			throw new AssertionError("unreachable");
		}
		finally
		{
			callerThread.setContextClassLoader(originalContextClassLoader);
		}
		if (result instanceof CompletionStage<?> launchResult)
		{
			return launchResult;
		}
		throw new IllegalStateException("Toolkit updater failure entry returned no CompletionStage");
	}

	private static void unwrapAndThrow(InvocationTargetException thrown)
	{
		try
		{
			Throwable cause = thrown.getCause();
			if (cause instanceof Exception checkedOrRuntime)
			{
				throw checkedOrRuntime;
			}
			if (cause instanceof Error fatal)
			{
				throw fatal;
			}
			throw new IllegalStateException("Toolkit updater failure entry threw a non-standard Throwable", cause);
		}
		catch (Throwable rethrown)
		{
			// Every branch above ends here, so a checked cause leaves the method without a throws
			// clause.
			throw sneakyThrow(rethrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
