package ElraTix;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

/// Reflective and binary adapter for the toolkit's progress entry point.
///
/// <p>A launch takes exactly four non-null arguments, the first of which must
/// be `UPP1`. The completion envelope is an exact `Object[]` of five values:
/// a `Boolean` shown flag, a reserved `Boolean`, an optional `Long` shown
/// revision, an optional failure and an optional controller function.
///
/// <p>A progress message is a six-byte header (version, message type,
/// progress value, phase and the big-endian UTF-8 status length) followed by
/// the strictly encoded UTF-8 status of at most 4096 bytes. The phase is 0
/// when the percentage is shown and 1 (indeterminate) when it is not.
final class ProgressProtocol
    {
    /// Protocol identifier required as the first launch argument.
    static final String PROTOCOL_ID="UPP1";

    /// Protocol major version.
    static final byte PROTOCOL_VERSION=1;

    /// Ordinary progress message type.
    static final byte MESSAGE_PROGRESS=1;

    /// Completion message type.
    static final byte MESSAGE_COMPLETE=2;

    /// Failure message type.
    static final byte MESSAGE_FAILED=3;

    /// Progress state values.
    static final byte STATE_PENDING=0, STATE_SHOWN=1, STATE_CLOSED=2;

    /// Fully qualified toolkit class loaded reflectively.
    static final String ENTRY_CLASS_NAME="ApplicationFramework.UserInterface.Toolkit."
        +"Presentations.UpdaterProgress.UpdaterProgress";

    /// Exact public static progress entry-point method name.
    static final String ENTRY_METHOD_NAME="launchInteractiveWithCompletion";

    /// Maximum status length in UTF-16 code units and in UTF-8 bytes.
    private static final int MAX_STATUS_LENGTH=4096;

    /// Fixed number of launch arguments.
    private static final int ARGUMENT_COUNT=4;

    /// Number of completion-envelope slots.
    private static final int ENVELOPE_SIZE=5;

    /// Operation that starts the toolkit progress display.
    private final ProgressLauncher launchOperation;

    /// Creates an adapter using the reflective toolkit launch operation.
    ProgressProtocol()
        {
        launchOperation=new ReflectiveProgressLauncher();
        }

    /// Creates an adapter with a substitute launch operation.
    ///
    /// @param launchOperation launch operation to use
    ProgressProtocol(final ProgressLauncher launchOperation)
        {
        this.launchOperation=Objects.requireNonNull(launchOperation,
            "launchOperation");
        }

    /// Launches the progress display with a close observer and waits for its
    /// completion envelope.
    ///
    /// Launch, wait and decoding failures are returned as failed results; an
    /// interrupt restores the thread's interrupt flag. Errors other than
    /// [LinkageError] raised by the completion are rethrown.
    ///
    /// @param launchArguments exactly four protocol arguments
    /// @param closeObserver callback notified when the display closes
    /// @return decoded launch result
    LaunchResult launch(final String[] launchArguments,
        final CloseAction closeObserver)
        {
        final String[] arguments=validateArguments(launchArguments);
        final CloseAction observer=Objects.requireNonNull(closeObserver,
            "closeObserver");
        final NativeCloseHandler closeHandler=new NativeCloseHandler(observer);
        final CompletionStage<?> completion;
        try
            {
            completion=launchOperation.launch(arguments,closeHandler);
            }
        catch(InterruptedException failure)
            {
            // InterruptedException is caught before the general Exception clause, which would
            // otherwise absorb it. The flag is restored so callers up the stack still see the
            // interrupt.
            Thread.currentThread().interrupt();
            return LaunchResult.failed(false,failure);
            }
        catch(final Exception|LinkageError failure)
            {
            // LinkageError is caught so a missing or incompatible toolkit class becomes a failed
            // result instead of escaping the updater.
            return LaunchResult.failed(false,failure);
            }
        if(completion==null)
            return LaunchResult.failed(false,new IllegalStateException(
                "Toolkit progress entry returned no CompletionStage"));
        final Object envelope;
        try
            {
            final CompletableFuture<?> future=completion.toCompletableFuture();
            if(future==null) throw new IllegalStateException(
                "Toolkit progress completion returned no CompletableFuture");
            envelope=future.get();
            }
        catch(InterruptedException failure)
            {
            Thread.currentThread().interrupt();
            return LaunchResult.failed(false,failure);
            }
        catch(ExecutionException failure)
            {
            final Throwable cause=failure.getCause();
            // Other Errors, such as OutOfMemoryError, are not turned into results and propagate
            // unchanged.
            if(cause instanceof Error error && !(error instanceof LinkageError))
                throw error;
            // Without a cause, the ExecutionException itself is reported.
            return LaunchResult.failed(false,cause==null ? failure : cause);
            }
        catch(final RuntimeException|LinkageError failure)
            {
            return LaunchResult.failed(false,failure);
            }
        // A malformed envelope is also reported as a failed result, never thrown.
        try { return decodeEnvelope(envelope); }
        catch(final RuntimeException|LinkageError failure)
            { return LaunchResult.failed(false,failure); }
        }

    /// Locates the one public static entry point of the expected name. There
    /// must be exactly one method of that name, taking `String[]` and
    /// `Function` and returning `CompletionStage`; its generic signature is
    /// then verified as well.
    ///
    /// @param entryPointClass class containing the entry point
    /// @return reflective entry-point method
    static Method findEntryMethod(final Class<?> entryPointClass)
        {
        final Class<?> entryClass=Objects.requireNonNull(entryPointClass,
            "entryPointClass");
        Method result=null;
        int count=0;
        // getMethods also returns inherited public methods, so an inherited method with the same
        // name counts toward the total.
        for(final Method candidate:entryClass.getMethods())
            {
            if(!ENTRY_METHOD_NAME.equals(candidate.getName())) continue;
            count++;
            final Class<?>[] parameterTypes=candidate.getParameterTypes();
            final boolean structurallyExact=parameterTypes.length==2
                && parameterTypes[0]==String[].class && parameterTypes[1]
                    ==Function.class;
            final int modifiers=candidate.getModifiers();
            final boolean staticPublic=Modifier.isPublic(modifiers)
                && Modifier.isStatic(modifiers);
            if(structurallyExact && staticPublic
                && candidate.getReturnType()==CompletionStage.class)
                result=candidate;
            }
        // Any second method with this name fails the lookup, even when one of the methods matches
        // exactly.
        if(count!=1 || result==null) throw new IllegalStateException(
            "Toolkit launchInteractiveWithCompletion must be one exact public "
                +"static JDK-only progress entry point");
        verifyEntrySignature(result);
        return result;
        }

    /// Decodes and strictly validates one completion envelope.
    ///
    /// <p>The reserved second value must be a `Boolean` but is otherwise
    /// ignored.
    ///
    /// @param raw exact boxed completion envelope
    /// @return validated launch result
    static LaunchResult decodeEnvelope(final Object raw)
        {
        // An exact class test is used because a String[] would pass an instanceof Object[] check
        // through array covariance.
        if(raw==null || raw.getClass()!=Object[].class)
            throw new IllegalStateException(
                "Toolkit progress completion returned no exact Object[] envelope");
        final Object[] envelope=(Object[])raw;
        if(envelope.length!=ENVELOPE_SIZE) throw new IllegalStateException(
            "Toolkit progress completion envelope must contain exactly five "
                +"values");
        if(!(envelope[0] instanceof Boolean shown))
            throw new IllegalStateException(
            "Toolkit progress completion returned a non-boolean shown value");
        if(!(envelope[1] instanceof Boolean))
            throw new IllegalStateException(
            "Toolkit progress completion returned a non-boolean reserved value");
        final Long shownRevision;
        if(envelope[2] instanceof Long revision) shownRevision=revision;
        else if(envelope[2]==null) shownRevision=null;
        else throw new IllegalStateException(
            "Toolkit progress completion returned an invalid shown revision");
        final Throwable failure;
        if(envelope[3] instanceof Throwable value) failure=value;
        else if(envelope[3]==null) failure=null;
        else throw new IllegalStateException(
            "Toolkit progress completion returned an invalid failure");
        @SuppressWarnings("unchecked") final Function<byte[],CompletionStage<
            byte[]>> controller;
        // Erasure means only the raw Function type is checked here. A controller with other type
        // arguments fails with ClassCastException only when it is called.
        if(envelope[4] instanceof Function value)
            controller=castController(value);
        else if(envelope[4]==null) controller=null;
        else throw new IllegalStateException(
            "Toolkit progress completion returned an invalid controller");
        // The second argument is always the inverse of the shown flag. The reserved envelope value
        // never reaches the result.
        return new LaunchResult(shown,!shown,shownRevision,failure,controller);
        }

    /**
     * Encodes the immutable progress snapshot to protocol bytes.
     *
     * @param snapshot logical progress snapshot
     * @return version-1 UTF-8 progress message
     */
    static byte[] encodeSnapshot(final ProgressSnapshot snapshot)
        {
        final ProgressSnapshot snap=Objects.requireNonNull(snapshot,
            "snapshot");
        final String status=snap.status();
        // A cheap character-count check runs before encoding. Passing it does not bound the byte
        // length. For example, 3000 copies of "é" pass but encode to 6000 bytes.
        if(status.length()>MAX_STATUS_LENGTH)
            throw new IllegalArgumentException(
                "Toolkit progress status exceeds 4096 UTF-16 code units");
        final byte[] encoded=encodeUtf8(status);
        if(encoded.length>MAX_STATUS_LENGTH)
            throw new IllegalArgumentException(
                "Toolkit progress status exceeds 4096 UTF-8 bytes");
        // The header is 6 bytes: version, type, progress, phase and a 2-byte length.
        final ByteBuffer buffer=ByteBuffer.allocate(6+encoded.length);
        buffer.put(PROTOCOL_VERSION);
        buffer.put(MESSAGE_PROGRESS);
        // Only the low eight bits of the progress value are kept.
        buffer.put((byte)snap.progress());
        // State 2 (percentage shown) is the determinate phase 0; state 1 is the indeterminate
        // phase 1.
        buffer.put(snap.state()==2 ? (byte)0 : (byte)1);
        // The length is at most 4096, which fits in a positive short. ByteBuffer writes it
        // big-endian by default.
        buffer.putShort((short)encoded.length);
        buffer.put(encoded);
        return buffer.array();
        }

    /// Returns the fixed two-byte message of version 1 and type 2.
    static byte[] supportedVersions() { return new byte[]{PROTOCOL_VERSION,2}; }

    /// Returns the close message, the same bytes as [#supportedVersions()].
    static byte[] encodeClose() { return supportedVersions(); }

    /// Calls the progress entry method with the given context class loader
    /// installed for the duration of the reflective call.
    ///
    /// @param method accepted public static entry method
    /// @param loader context class loader for the call
    /// @param launchArguments caller argument array to pass
    /// @param channel caller bidirectional byte channel
    /// @return returned completion stage
    /// @throws IllegalAccessException if reflective invocation is not accessible
    static CompletionStage<?> invokeEntry(final Method method,final ClassLoader loader,
        final String[] launchArguments,final Function<byte[],
            CompletionStage<byte[]>> channel) throws IllegalAccessException
        {
        final Method entry=Objects.requireNonNull(method,"method");
        final ClassLoader target=Objects.requireNonNull(loader,"loader");
        final Object[] args={launchArguments,channel};
        final Thread thread=Thread.currentThread();
        // The caller's loader is saved so the finally block can restore it, even when the
        // invocation throws.
        final ClassLoader previousLoader=thread.getContextClassLoader();
        final Object value;
        try
            {
            thread.setContextClassLoader(target);
            // The receiver is null because the entry point is static.
            value=entry.invoke(null,args);
            }
        catch(final InvocationTargetException invocationError)
            { rethrowCause(invocationError); throw new AssertionError("unreachable"); }
        finally
            { thread.setContextClassLoader(previousLoader); }
        if(value instanceof CompletionStage<?> stage) return stage;
        throw new IllegalStateException("Toolkit progress entry returned no "
            +"CompletionStage");
        }

    /// Defensively copies and validates an exact protocol argument array.
    private static String[] validateArguments(final String[] original)
        {
        final String[] copy=Objects.requireNonNull(original,
            "launchArguments");
        if(copy.length!=ARGUMENT_COUNT) throw new IllegalArgumentException(
            "Toolkit progress launch requires exactly four arguments");
        // The checks run on a private clone, so later writes to the caller's array cannot change
        // what was validated and passed on.
        final String[] result=copy.clone();
        for(final String item:result)
            if(item==null) throw new IllegalArgumentException(
                "Toolkit progress launch contains a null argument");
        if(!PROTOCOL_ID.equals(result[0])) throw new IllegalArgumentException(
            "Toolkit progress launch uses an incompatible protocol");
        return result;
        }

    /// Proves the exact generic signature expected for version-1 progress.
    private static void verifyEntrySignature(final Method method)
        {
        final Type[] parameters=method.getGenericParameterTypes();
        // The generic signature is read from the declaration, so erasure does not hide it. A
        // wildcard such as CompletionStage<?> fails because its argument is not a Class.
        final boolean argumentsExact=parameters.length==2 && parameters[0]==
            String[].class;
        final boolean channelExact=parameters.length==2
            && isProgressFunctionType(parameters[1]);
        final boolean returnExact=isCompletionStageOf(
            method.getGenericReturnType(),Object[].class);
        if(!argumentsExact || !channelExact || !returnExact)
            throw new IllegalStateException(
            "Toolkit launchInteractiveWithCompletion must declare (String[], "
                +"Function<byte[], CompletionStage<byte[]>>) to "
                +"CompletionStage<Object[]>");
        }

    /// Proves the exact bidirectional progress channel generic type.
    private static boolean isProgressFunctionType(final Type type)
        {
        if(type instanceof ParameterizedType parameterized)
            {
            final Type[] arguments=parameterized.getActualTypeArguments();
            // A null owner type rules out a type nested in another generic type.
            return parameterized.getRawType()==Function.class
                && parameterized.getOwnerType()==null && arguments.length==2
                && arguments[0]==byte[].class
                && isCompletionStageOf(arguments[1],byte[].class);
            }
        return false;
        }

    /// Proves the exact reflectively observed `CompletionStage<T>` type.
    private static boolean isCompletionStageOf(final Type type,
        final Class<?> resultClass)
        {
        if(type instanceof ParameterizedType parameterized)
            {
            final Type[] arguments=parameterized.getActualTypeArguments();
            return parameterized.getRawType()==CompletionStage.class
                && parameterized.getOwnerType()==null && arguments.length==1
                && arguments[0]==resultClass;
            }
        return false;
        }

    /// Encodes UTF-8 strictly, rejecting malformed/unmappable text.
    private static byte[] encodeUtf8(final String value)
        {
        final String text=Objects.requireNonNull(value,"status");
        // REPORT makes an unpaired surrogate throw instead of being silently replaced.
        final CharsetEncoder encoder=StandardCharsets.UTF_8.newEncoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT);
        try
            {
            final ByteBuffer encoded=encoder.encode(CharBuffer.wrap(text));
            // Only the remaining bytes are copied, because the encoder's backing array can be
            // longer than its content.
            final ByteArrayOutputStream output=new ByteArrayOutputStream(
                encoded.remaining());
            while(encoded.hasRemaining()) output.write(encoded.get());
            return output.toByteArray();
            }
        catch(final CharacterCodingException failure)
            {
            throw new IllegalArgumentException("Toolkit progress status "
                +"contains invalid Unicode",failure);
            }
        }

    /// Converts the generic returned function to the byte-channel type.
    @SuppressWarnings("unchecked")
    private static Function<byte[],CompletionStage<byte[]>> castController(final Function<?,?> raw)
        {
        return (Function<byte[],CompletionStage<byte[]>>)raw;
        }

    /// Rethrows the reflected method's original checked or unchecked cause.
    private static void rethrowCause(final InvocationTargetException invocationError)
        {
        final Throwable cause=invocationError.getCause();
        // A checked cause escapes even though invokeEntry declares only IllegalAccessException.
        if(cause instanceof Exception exception) throw rethrowUnchecked(exception);
        if(cause instanceof Error error) throw error;
        throw new IllegalStateException("Toolkit progress entry threw a non-"
            +"standard Throwable",cause);
        }

    /// Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
        Throwable value) throws T
        {
        // T is inferred as RuntimeException at the call site, so the compiler requires no throws
        // clause for checked exceptions.
        throw (T)value;
        }
    }
