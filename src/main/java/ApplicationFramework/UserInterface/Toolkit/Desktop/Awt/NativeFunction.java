package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SegmentAllocator;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.util.Objects;

/**
 * A bound native function. Like {@link NativeLibrary}, it never throws: a failed call returns the
 * fallback the caller gives, {@link NativeHandle#NONE}, null or false.
 *
 * <p>Arguments are converted to the parameter types of the downcall: a {@link NativeHandle} or
 * number becomes an address where one is expected, a handle passes its
 * address where an integer is expected, and a boolean passes 1 or 0.</p>
 */
final class NativeFunction {
    /** The doubles of a returned rectangle structure: x, y, width and height. */
    private static final int RECTANGLE_DOUBLES = 4;

    private final MethodHandle methodHandle;

    NativeFunction(MethodHandle methodHandle) {
        this.methodHandle = Objects.requireNonNull(methodHandle, "methodHandle");
    }

    /** The downcall handle itself, for callers that invoke it exactly. */
    MethodHandle handle() {
        return methodHandle;
    }

    /** Calls a function returning a pointer; NONE when it fails or returns null. */
    NativeHandle invoke(Object[] arguments) {
        try {
            return toHandle(callWith(arguments));
        } catch (Throwable failure) {
            return NativeHandle.NONE;
        }
    }

    /** Calls a function returning an int, or returns the fallback when the call fails. */
    int invoke(int fallback, Object... arguments) {
        try {
            Object result = callWith(arguments);
            return result instanceof Number number ? number.intValue() : fallback;
        } catch (Throwable failure) {
            return fallback;
        }
    }

    /** Same as {@link #invoke(int, Object...)}. */
    int call(int fallback, Object... arguments) {
        return invoke(fallback, arguments);
    }

    /** Calls a function returning a long or a pointer address, or returns the fallback. */
    long invoke(long fallback, Object... arguments) {
        try {
            Object result = callWith(arguments);
            if (result instanceof MemorySegment segment) {
                return segment.address();
            }
            return result instanceof Number number ? number.longValue() : fallback;
        } catch (Throwable failure) {
            return fallback;
        }
    }

    int invokeInt(int fallback, Object... arguments) {
        return invoke(fallback, arguments);
    }

    long invokeLong(long fallback, Object... arguments) {
        return invoke(fallback, arguments);
    }

    boolean invokeBoolean(boolean fallback, Object... arguments) {
        try {
            Object result = callWith(arguments);
            if (result instanceof Boolean flag) {
                return flag;
            }
            return result instanceof Number number ? number.longValue() != 0L : fallback;
        } catch (Throwable failure) {
            return fallback;
        }
    }

    double invokeDouble(double fallback, Object... arguments) {
        try {
            Object result = callWith(arguments);
            return result instanceof Number number ? number.doubleValue() : fallback;
        } catch (Throwable failure) {
            return fallback;
        }
    }

    /**
     * Calls a function returning a rectangle of four doubles by value; null when it fails.
     */
    double[] invokeDoubles(Object... arguments) {
        try (Arena arena = Arena.ofConfined()) {
            Object[] withAllocator = new Object[arguments.length + 1];
            withAllocator[0] = (SegmentAllocator) arena;
            System.arraycopy(arguments, 0, withAllocator, 1, arguments.length);
            Object result = callWith(withAllocator);
            if (!(result instanceof MemorySegment segment)) {
                return null;
            }
            double[] values = new double[RECTANGLE_DOUBLES];
            for (int index = 0; index < RECTANGLE_DOUBLES; index++) {
                values[index] = segment.getAtIndex(ValueLayout.JAVA_DOUBLE, index);
            }
            return values;
        } catch (Throwable failure) {
            return null;
        }
    }

    /** Calls the function, ignoring any result; false when the call fails. */
    boolean invokeVoid(Object... arguments) {
        try {
            callWith(arguments);
            return true;
        } catch (Throwable failure) {
            return false;
        }
    }

    /** Calls a function that frees what its arguments point to; same as {@link #invokeVoid}. */
    boolean release(Object... arguments) {
        return invokeVoid(arguments);
    }

    private Object callWith(Object[] arguments) throws Throwable {
        MethodType type = methodHandle.type();
        Object[] converted = new Object[arguments.length];
        for (int index = 0; index < arguments.length; index++) {
            converted[index] = convert(arguments[index], type.parameterType(index));
        }
        return methodHandle.invokeWithArguments(converted);
    }

    private static Object convert(Object argument, Class<?> target) {
        if (target == MemorySegment.class) {
            return toSegment(argument);
        }
        long value = toLong(argument);
        if (target == long.class) {
            return value;
        }
        if (target == int.class) {
            return (int) value;
        }
        if (target == short.class) {
            return (short) value;
        }
        if (target == byte.class) {
            return (byte) value;
        }
        if (target == boolean.class) {
            return argument instanceof Boolean flag ? flag : value != 0L;
        }
        if (target == double.class) {
            return argument instanceof Number number ? number.doubleValue() : (double) value;
        }
        if (target == float.class) {
            return argument instanceof Number number ? number.floatValue() : (float) value;
        }
        return argument;
    }

    private static MemorySegment toSegment(Object argument) {
        if (argument == null) {
            return MemorySegment.NULL;
        }
        if (argument instanceof MemorySegment segment) {
            return segment;
        }
        if (argument instanceof NativeHandle handle && handle.getValue() instanceof MemorySegment segment) {
            return segment;
        }
        return MemorySegment.ofAddress(toLong(argument));
    }

    private static long toLong(Object argument) {
        if (argument == null) {
            return 0L;
        }
        if (argument instanceof NativeHandle handle) {
            return handle.getAddress();
        }
        if (argument instanceof MemorySegment segment) {
            return segment.address();
        }
        if (argument instanceof Boolean flag) {
            return flag ? 1L : 0L;
        }
        if (argument instanceof Character character) {
            return character;
        }
        return ((Number) argument).longValue();
    }

    private static NativeHandle toHandle(Object result) {
        if (result instanceof MemorySegment segment) {
            return NativeHandle.of(segment, segment.address());
        }
        if (result instanceof Number number) {
            return NativeHandle.of(null, number.longValue());
        }
        return NativeHandle.NONE;
    }
}
