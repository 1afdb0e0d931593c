/*
 * Validates the launch arguments and the action count, then runs the toolkit failure presentation
 * on its own thread. FailureWorker launches it through a FailureLauncher and blocks on the
 * returned completion stage. FailureActionDispatcher receives the user's chosen action, forwards
 * it to the ActionHandler and runs the launcher's cleanup. Both share one GuardedReporter per
 * presentation, so the first failure from either side takes the terminal path and later ones are
 * dropped. Errors other than LinkageError are reported and then rethrown; exceptions and linkage
 * errors end at the report.
 */
package ElraTix;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Opens the toolkit failure presentation on a worker thread and validates its
 * entry point, launch arguments, action count and completion envelope.
 */
final class FailurePresenter
{
	/**
	 * Fully qualified binary name of the toolkit presentation entry point.
	 */
	static final String PRESENTATION_CLASS_NAME =
		"ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation."
			+ "FailurePresentation";

	/**
	 * Name of the presentation's launch method.
	 */
	static final String LAUNCH_METHOD_NAME = "launchInteractiveWithCompletion";

	private static final String THREAD_NAME = "program-updater-toolkit-failure";
	/**
	 * copyArguments checks only this count and that no argument is null.
	 */
	private static final int ARG_COUNT = 10;
	/**
	 * These bounds are shared by checkActionCount and the dispatcher's byte check, so a chosen
	 * action always lies between 1 and an actionCount of at most 3.
	 */
	private static final int MIN_ACTIONS = 1;
	private static final int MAX_ACTIONS = 3;
	private static final String OPEN_FAILED_MESSAGE =
		"Toolkit updater failure presentation could not be opened; "
			+ "no Swing alternative was opened";
	private static final String LAUNCH_INTERRUPTED_MESSAGE =
		"Toolkit updater failure presentation was interrupted before launch; "
			+ "no Swing alternative was opened";
	private static final String OBSERVE_INTERRUPTED_MESSAGE =
		"Toolkit updater failure presentation observation was interrupted; "
			+ "no Swing alternative was opened";
	private static final String OBSERVE_FAILED_MESSAGE =
		"Toolkit updater failure presentation could not be observed; "
			+ "no Swing alternative was opened";
	private static final String LAUNCH_FAILED_MESSAGE =
		"Toolkit updater failure presentation failed to launch; "
			+ "no Swing alternative was opened";
	private static final String INVALID_ACTION_MESSAGE =
		"Toolkit updater failure presentation returned an invalid action";
	private static final String ACTION_REJECTED_MESSAGE =
		"Toolkit updater failure presentation action could not be accepted";
	private static final String CLEANUP_FAILED_MESSAGE =
		"Toolkit updater failure presentation could not complete cleanup";

	/**
	 * Shared by the worker, which calls launch, and the dispatcher, which calls cleanup after an
	 * accepted action.
	 */
	private final FailureLauncher launchOperation;
	private final ThreadStarter workerStarter;
	private final FailureReporter reporter;
	/**
	 * Passed into each GuardedReporter and used by TerminalRecovery.reportAndExit.
	 */
	private final ExitOperation terminalExit;

	/**
	 * Wires the reflective launcher, a direct thread start, logFailure reporting and a
	 * SystemExitOperation.
	 */
	FailurePresenter()
	{
		this.launchOperation = new ReflectiveFailureLauncher();
		this.workerStarter = new DefaultThreadStarter();
		this.reporter = new DefaultFailureReporter();
		this.terminalExit = new SystemExitOperation();
	}

	/**
	 * Constructor for injected collaborators; each one must be non-null, and a null one throws
	 * with its field's name.
	 */
	FailurePresenter(FailureLauncher launchHandler, ThreadStarter threadStarter,
		FailureReporter failureReporter, ExitOperation exitHandler)
	{
		this.launchOperation = Objects.requireNonNull(launchHandler, "launchOperation");
		this.workerStarter = Objects.requireNonNull(threadStarter, "workerStarter");
		this.reporter = Objects.requireNonNull(failureReporter, "reporter");
		this.terminalExit = Objects.requireNonNull(exitHandler, "terminalExit");
	}

	/**
	 * Presents the failure with a fresh ownership flag.
	 * See {@link #presentOwned(String[], int, ActionHandler, UpdaterLog, AtomicBoolean)}.
	 */
	void present(String[] launchArguments, int actionCount, ActionHandler actionHandler,
		UpdaterLog log)
	{
		presentOwned(launchArguments, actionCount, actionHandler, log, new AtomicBoolean());
	}

	/**
	 * Starts the toolkit presentation on a new worker thread after marking ownership as
	 * claimed. Failures to start it are reported once through the terminal fallback.
	 *
	 * @throws NullPointerException when ownership is null
	 */
	void presentOwned(String[] launchArguments, int actionCount, ActionHandler actionHandler,
		UpdaterLog log, AtomicBoolean ownership)
	{
		// Checked before anything else, so a null flag throws to the caller instead of being
		// reported.
		AtomicBoolean ready = Objects.requireNonNull(ownership, "ownership");
		// One reporter per call: the worker and the dispatcher below share it, so only the first
		// terminal report of this presentation is acted on.
		GuardedReporter guardedReporter = new GuardedReporter(reporter, log, terminalExit);
		// Set before validation, so the caller sees ownership as taken even when the arguments are
		// rejected and the open failure is reported.
		ready.set(true);
		try
		{
			// Validation runs on the calling thread; for example, nine arguments or an actionCount
			// of 4 throw here and reach the catch, and no worker is started.
			String[] args = copyArguments(launchArguments);
			checkActionCount(actionCount);
			ActionHandler selectedAction = Objects.requireNonNull(actionHandler, "actionHandler");
			FailureActionDispatcher actionForwarder = new FailureActionDispatcher(actionCount, selectedAction,
				this.launchOperation, guardedReporter);
			FailureWorker worker = new FailureWorker(args, actionForwarder, this.launchOperation,
				guardedReporter);
			Thread presentationThread = new Thread(worker, THREAD_NAME);
			this.workerStarter.start(presentationThread);
		}
		catch (Throwable throwable)
		{
			// Any failure, including a refused thread start, reports OPEN_FAILED once; only fatal
			// errors then escape to the caller.
			guardedReporter.reportOnce(OPEN_FAILED_MESSAGE, throwable);
			rethrowFatal(throwable);
		}
	}


	/**
	 * Resolves and validates the exact compatible launch method. Multiple or incompatible candidates are
	 * rejected instead of selecting one by discovery order.
	 */
	static Method findEntryPoint(Class<?> presentationClass)
	{
		Class<?> entry = Objects.requireNonNull(presentationClass, "entryPointClass");
		Method found = null;
		int count = 0;
		// getMethods lists only public methods, inherited ones included; every method with the
		// launch name is counted, whether compatible or not.
		for (Method method : entry.getMethods())
		{
			if (!LAUNCH_METHOD_NAME.equals(method.getName()))
			{
				continue;
			}
			count++;
			Class<?>[] parameters = method.getParameterTypes();
			// This checks only the raw shape; the generic type arguments are checked afterwards by
			// validateEntryPoint.
			boolean parameterShape = parameters.length == 2
				&& parameters[0] == String[].class
				&& parameters[1] == Function.class;
			int modifiers = method.getModifiers();
			boolean staticPublic = Modifier.isPublic(modifiers)
				&& Modifier.isStatic(modifiers);
			boolean compatible = parameterShape
				&& staticPublic
				&& method.getReturnType() == CompletionStage.class;
			if (compatible)
			{
				found = method;
			}
		}
		// Overloads are rejected even when one of them fits: two methods with the name give a
		// count of 2 and throw, and so does a single method with the wrong shape (count 1, found
		// null).
		if (count != 1 || found == null)
		{
			throw new IllegalStateException("Toolkit launchInteractiveWithCompletion must be one exact public "
				+ "static JDK-only interactive entry point");
		}
		validateEntryPoint(found);
		return found;
	}

	/**
	 * Parses the four-value completion envelope returned by the presentation:
	 * shown flag, reserved flag, optional shown revision and optional failure.
	 * Any malformed shape is rejected.
	 */
	static CompletionEnvelope parseEnvelope(Object rawEnvelope)
	{
		// The class must be exactly Object[], so a String[] or another subtype array is rejected
		// even though it can be assigned to Object[].
		if (rawEnvelope == null || rawEnvelope.getClass() != Object[].class)
		{
			throw new IllegalStateException("Toolkit completion stage returned no exact Object[] envelope");
		}
		Object[] fields = (Object[]) rawEnvelope;
		if (fields.length != 4)
		{
			throw new IllegalStateException("Toolkit completion envelope must contain exactly four values");
		}
		Object shownField = fields[0];
		Object reservedField = fields[1];
		Object revisionField = fields[2];
		Object failureField = fields[3];
		if (!(shownField instanceof Boolean shown))
		{
			throw new IllegalStateException("Toolkit completion envelope returned a non-boolean shown value");
		}
		// The reserved value must be a Boolean but is otherwise ignored and is not carried into
		// the result.
		if (!(reservedField instanceof Boolean))
		{
			throw new IllegalStateException("Toolkit completion envelope returned a non-boolean reserved value");
		}
		// Revision and failure may each be null; for example, {true, false, 7L, null} yields shown
		// true, revision 7 and no failure, while an Integer 7 is rejected.
		Long shownRevision = null;
		if (revisionField instanceof Long value)
		{
			shownRevision = value;
		}
		else if (revisionField != null)
		{
			throw new IllegalStateException("Toolkit completion envelope returned an invalid shown revision");
		}
		Throwable failure = null;
		if (failureField instanceof Throwable value)
		{
			failure = value;
		}
		else if (failureField != null)
		{
			throw new IllegalStateException("Toolkit completion envelope returned an invalid failure");
		}
		return new CompletionEnvelope(shown, shownRevision, failure);
	}

	/**
	 * Logs a failure to the updater log and the error stream.
	 */
	static void logFailure(UpdaterLog log, String message, Throwable error)
	{
		// A null log skips durable logging, and only the error stream is written.
		if (log != null)
		{
			// Only exceptions and linkage errors are swallowed; any other Error from the log
			// propagates, and stderr is then never written.
			try
			{
				if (error == null)
				{
					log.writeLine(message);
				}
				else
				{
					log.writeError(message, error);
				}
			}
			catch (Exception | LinkageError ignored)
			{
				// Preserve terminal recovery even when durable logging itself fails.
			}
		}
		try
		{
			// System.err is read once, so the message and the stack trace go to the same stream.
			PrintStream err = System.err;
			err.println(message);
			if (error != null)
			{
				error.printStackTrace(err);
			}
		}
		catch (Exception | LinkageError ignored)
		{
			// The absolute final output path must never throw into terminal cleanup.
		}
	}

	private static String[] copyArguments(String[] raw)
	{
		String[] source = Objects.requireNonNull(raw, "launchArguments");
		if (source.length != ARG_COUNT)
		{
			throw new IllegalArgumentException(
				"Toolkit updater failure launch requires exactly ten arguments");
		}
		// The clone is what gets checked and returned, so later writes to the caller's array
		// cannot put a null into what the worker uses.
		String[] copy = source.clone();
		for (String argument : copy)
		{
			if (argument == null)
			{
				throw new IllegalArgumentException(
					"Toolkit updater failure launch contains a null argument");
			}
		}
		return copy;
	}

	private static void checkActionCount(int actionCount)
	{
		// For example, 0 and 4 throw, while 1 to 3 pass.
		if (actionCount < MIN_ACTIONS || actionCount > MAX_ACTIONS)
		{
			throw new IllegalArgumentException(
				"Toolkit updater failure action count is outside [1, 3]");
		}
	}

	private static void validateEntryPoint(Method method)
	{
		// Erasure hides type arguments from findEntryPoint's raw check; this generic check
		// rejects, for example, Function<Object, CompletionStage<byte[]>> or a CompletionStage<?>
		// return.
		Type[] parameterTypes = method.getGenericParameterTypes();
		boolean arguments = parameterTypes.length == 2
			&& parameterTypes[0] == String[].class;
		boolean delegate = parameterTypes.length == 2
			&& isFunctionType(parameterTypes[1]);
		boolean result = isCompletionStageOf(
			method.getGenericReturnType(), Object[].class);
		if (!arguments || !delegate || !result)
		{
			throw new IllegalStateException("Toolkit launchInteractiveWithCompletion "
				+ "must declare (String[], Function<byte[], CompletionStage<byte[]>>) to "
				+ "CompletionStage<Object[]>");
		}
	}

	private static boolean isFunctionType(Type type)
	{
		if (!(type instanceof ParameterizedType parameterized))
		{
			return false;
		}
		Type[] arguments = parameterized.getActualTypeArguments();
		// Type arguments are compared by identity with exact classes, so wildcards such as ? super
		// byte[] and type variables fail.
		return parameterized.getRawType() == Function.class
			&& parameterized.getOwnerType() == null
			&& arguments.length == 2
			&& arguments[0] == byte[].class
			&& isCompletionStageOf(arguments[1], byte[].class);
	}

	private static boolean isCompletionStageOf(Type type, Class<?> resultType)
	{
		if (!(type instanceof ParameterizedType parameterized))
		{
			return false;
		}
		Type[] arguments = parameterized.getActualTypeArguments();
		// Used both for the return type, with Object[], and for the function's result, with
		// byte[].
		return parameterized.getRawType() == CompletionStage.class
			&& parameterized.getOwnerType() == null
			&& arguments.length == 1
			&& arguments[0] == resultType;
	}

	private static void runCleanup(FailureLauncher launchHandler,
		GuardedReporter terminalReporter)
	{
		// Ordinary cleanup failures are only logged through report, which leaves the once-only
		// terminal path unused; other errors take that path and are rethrown.
		try
		{
			launchHandler.cleanup();
		}
		catch (Exception | LinkageError cleanupFailure)
		{
			terminalReporter.report(CLEANUP_FAILED_MESSAGE, cleanupFailure);
		}
		catch (Error cleanupFailure)
		{
			terminalReporter.reportOnce(CLEANUP_FAILED_MESSAGE, cleanupFailure);
			throw cleanupFailure;
		}
	}

	private static void rethrowFatal(Throwable throwable)
	{
		// For example, OutOfMemoryError is rethrown, while NoClassDefFoundError (a LinkageError)
		// and every Exception return normally after being reported.
		if (throwable instanceof Error fatalError && !(fatalError instanceof LinkageError))
		{
			throw fatalError;
		}
	}

	/**
	 * Runs on the presentation thread: launches the presentation and waits for its completion.
	 * A launch that fails, or a completion that cannot be observed or tells of a window that was
	 * not shown, is reported once through the terminal path.
	 */
	static final class FailureWorker implements Runnable
	{
		private final String[] arguments;
		private final FailureActionDispatcher actionDispatcher;
		private final FailureLauncher launchHandler;
		private final GuardedReporter terminalReporter;

		FailureWorker(String[] arguments, FailureActionDispatcher actionDispatcher,
			FailureLauncher launchHandler, GuardedReporter terminalReporter)
		{
			this.arguments = arguments;
			this.actionDispatcher = actionDispatcher;
			this.launchHandler = launchHandler;
			this.terminalReporter = terminalReporter;
		}

		@Override
		public void run()
		{
			CompletionStage<?> completion;
			try
			{
				// A null stage becomes a NullPointerException here and is reported as
				// LAUNCH_FAILED.
				completion = Objects.requireNonNull(launchHandler.launch(arguments, actionDispatcher),
					"Toolkit updater failure entry returned no CompletionStage");
			}
			catch (Throwable throwable)
			{
				// The reflective launch can rethrow an InterruptedException undeclared.
				if (throwable instanceof InterruptedException)
				{
					// Re-asserts the thread's interrupt flag before the report, so later code can
					// still see the interrupt.
					Thread.currentThread().interrupt();
					terminalReporter.reportOnce(LAUNCH_INTERRUPTED_MESSAGE, throwable);
					return;
				}
				terminalReporter.reportOnce(LAUNCH_FAILED_MESSAGE, throwable);
				rethrowFatal(throwable);
				return;
			}
			CompletionEnvelope envelope;
			try
			{
				// Blocks this worker thread, not the caller of present, until the presentation
				// completes.
				envelope = parseEnvelope(completion.toCompletableFuture().get());
			}
			catch (InterruptedException interrupted)
			{
				Thread.currentThread().interrupt();
				terminalReporter.reportOnce(OBSERVE_INTERRUPTED_MESSAGE, interrupted);
				return;
			}
			catch (ExecutionException failed)
			{
				// Reports the stage's own failure rather than the wrapper, falling back to the
				// wrapper when it has no cause.
				Throwable cause = failed.getCause() == null ? failed : failed.getCause();
				terminalReporter.reportOnce(OBSERVE_FAILED_MESSAGE, cause);
				rethrowFatal(cause);
				return;
			}
			catch (Throwable throwable)
			{
				// Covers envelope shape errors from parseEnvelope as well as cancellation or other
				// unchecked failures of get.
				terminalReporter.reportOnce(OBSERVE_FAILED_MESSAGE, throwable);
				rethrowFatal(throwable);
				return;
			}
			// A shown window ends the worker quietly; a window that was not shown is reported with
			// the envelope's failure, which may be null.
			if (!envelope.shown())
			{
				terminalReporter.reportOnce(LAUNCH_FAILED_MESSAGE, envelope.failure());
			}
		}
	}

	/**
	 * The presentation's endpoint: accepts the chosen action as one byte from 1 to the action
	 * count, hands it to the action handler, runs the cleanup and replies {1}. An invalid or
	 * rejected action is reported once through the terminal path and fails the reply.
	 */
	static final class FailureActionDispatcher implements Function<byte[], CompletionStage<byte[]>>
	{
		/**
		 * Upper bound for the accepted byte, between 1 and 3 after checkActionCount.
		 */
		private final int actionCount;
		private final ActionHandler actionHandler;
		private final FailureLauncher launchHandler;
		private final GuardedReporter terminalReporter;

		FailureActionDispatcher(int actionCount, ActionHandler actionHandler,
			FailureLauncher launchHandler, GuardedReporter terminalReporter)
		{
			this.actionCount = actionCount;
			this.actionHandler = actionHandler;
			this.launchHandler = launchHandler;
			this.terminalReporter = terminalReporter;
		}

		@Override
		public CompletionStage<byte[]> apply(byte[] message)
		{
			CompletableFuture<byte[]> reply = new CompletableFuture<>();
			// For example, with actionCount 2, {1} and {2} pass, while null, {}, {0}, {3} and {1,
			// 1} fail; bytes are signed, so values above 127 read as negative and fail the lower
			// bound.
			if (message == null || message.length != 1 || message[0] < MIN_ACTIONS
				|| message[0] > actionCount)
			{
				IllegalArgumentException invalid = new IllegalArgumentException(INVALID_ACTION_MESSAGE);
				terminalReporter.reportOnce(INVALID_ACTION_MESSAGE, invalid);
				reply.completeExceptionally(invalid);
				return reply;
			}
			try
			{
				// message[0] widens to int unchanged, so the handler sees the same number, from 1
				// to actionCount.
				actionHandler.onActionSelected(message[0]);
			}
			catch (Throwable rejected)
			{
				terminalReporter.reportOnce(ACTION_REJECTED_MESSAGE, rejected);
				// The reply is completed before any rethrow, so the presentation is not left
				// waiting even when a fatal error unwinds this thread.
				reply.completeExceptionally(rejected);
				rethrowFatal(rejected);
				return reply;
			}
			// Cleanup runs only after the handler has accepted the action; its ordinary failures
			// are logged and the reply still succeeds with {1}.
			runCleanup(launchHandler, terminalReporter);
			reply.complete(new byte[] { 1 });
			return reply;
		}
	}
}
