/*
 * Wraps the Java foreign-function API for one native library, opened by name into a process-wide
 * global arena: it binds downcalls, builds upcall stubs, allocates memory and reads or writes
 * values through NativeHandle wrappers. Callers pass NativeType descriptors, which toLayouts turns
 * into a FunctionDescriptor before the linker is called. Most methods catch RuntimeException and
 * LinkageError and return null, NativeHandle.NONE, false, "" or a caller-supplied default, so
 * failures show up as sentinel values rather than exceptions. Memory from the global arena,
 * including upcall stubs, is never released while the process runs.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SymbolLookup;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

final class NativeLibrary {
    /**
     * Shared type descriptors passed to the bind and upcall methods; the name is only used for
     * display.
     */
    static final NativeType pointerType = new NativeType("POINTER", ValueLayout.ADDRESS);
    static final NativeType intType = new NativeType("INTEGER", ValueLayout.JAVA_INT);
    static final NativeType flagType = new NativeType("FLAG", ValueLayout.JAVA_BOOLEAN);
    static final NativeType longType = new NativeType("LONG", ValueLayout.JAVA_LONG);
    static final NativeType numberType = new NativeType("NUMBER", ValueLayout.JAVA_DOUBLE);
    /**
     * Four consecutive doubles with no padding, 32 bytes in total, passed by value where
     * rectangleType is used.
     */
    private static final MemoryLayout rectangleLayout = MemoryLayout.structLayout(
            ValueLayout.JAVA_DOUBLE,
            ValueLayout.JAVA_DOUBLE,
            ValueLayout.JAVA_DOUBLE,
            ValueLayout.JAVA_DOUBLE);
    static final NativeType rectangleType = new NativeType("RECTANGLE", rectangleLayout);
    static final int intSize = 4;
    /**
     * Byte stride for pointer arrays and the size of the variable read by findPointer, which
     * assumes 8-byte addresses.
     */
    static final int pointerSize = 8;

    private final Linker linker;
    private final Arena arena;
    private final SymbolLookup symbolLookup;

    private NativeLibrary(String libraryName) {
        linker = Linker.nativeLinker();
        arena = Arena.global();
        // Library loading happens here, so a missing or unloadable library fails in the
        // constructor and is turned into null by open.
        symbolLookup = SymbolLookup.libraryLookup(libraryName, arena);
    }

    /**
     * Restricted calls used below, such as libraryLookup, reinterpret and upcallStub, are governed
     * by this module setting.
     */
    static boolean isNativeAccessEnabled() {
        return NativeLibrary.class.getModule().isNativeAccessEnabled();
    }

    /**
     * Returns null instead of throwing when the library cannot be loaded, so callers must
     * null-check before binding anything.
     */
    static NativeLibrary open(String libraryName) {
        try {
            return new NativeLibrary(libraryName);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Returns null both when the symbol is absent and when linking fails, so callers cannot tell
     * the two cases apart.
     */
    NativeFunction bindFunction(NativeType returnType, NativeType[] parameterTypes, String symbolName) {
        try {
            MemoryLayout[] parameterLayouts = toLayouts(parameterTypes);
            FunctionDescriptor descriptor = FunctionDescriptor.of(
                    returnType.getLayout(),
                    parameterLayouts);
            return bindSymbol(symbolName, descriptor);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    NativeFunction bindVoidFunction(NativeType[] parameterTypes, String symbolName) {
        try {
            MemoryLayout[] parameterLayouts = toLayouts(parameterTypes);
            FunctionDescriptor descriptor = FunctionDescriptor.ofVoid(parameterLayouts);
            return bindSymbol(symbolName, descriptor);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    NativeHandle createUpcallStub(
            MethodHandle methodHandle,
            NativeType returnType,
            NativeType[] parameterTypes) {
        try {
            MemoryLayout[] parameterLayouts = toLayouts(parameterTypes);
            FunctionDescriptor descriptor = FunctionDescriptor.of(
                    returnType.getLayout(),
                    parameterLayouts);
            // The stub is allocated in the global arena, so its address stays valid for the rest
            // of the process and may be handed to native code freely.
            return wrap(linker.upcallStub(methodHandle, descriptor, arena));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    NativeHandle createVoidUpcallStub(MethodHandle methodHandle, NativeType[] parameterTypes) {
        try {
            MemoryLayout[] parameterLayouts = toLayouts(parameterTypes);
            FunctionDescriptor descriptor = FunctionDescriptor.ofVoid(parameterLayouts);
            return wrap(linker.upcallStub(methodHandle, descriptor, arena));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    NativeHandle allocateAuto(long bytes) {
        try {
            // Auto-arena memory is released by the garbage collector once the segment becomes
            // unreachable, so the caller must keep the returned handle alive while native code
            // uses it.
            return wrap(Arena.ofAuto().allocate(bytes));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    // Segment spanning the whole address space, for access by raw address.
    NativeMemory unboundedSegment() {
        try {
            // Reinterpreting the zero address to Long.MAX_VALUE bytes makes each offset equal an
            // absolute address, so NativeMemory reads at a raw address by passing it as the
            // offset.
            MemorySegment segment = MemorySegment.NULL.reinterpret(Long.MAX_VALUE);
            return new NativeMemory(segment);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    NativeHandle allocateUtf8String(String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            int byteLength = bytes.length;
            // One byte beyond the encoded text is reserved for the terminating zero; "ab" encodes
            // to 2 bytes and gets a 3-byte segment.
            MemorySegment segment = arena.allocate((long) byteLength + 1L);
            MemorySegment.copy(bytes, 0, segment, ValueLayout.JAVA_BYTE, 0L, byteLength);
            return wrap(segment);
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    NativeHandle allocateUtf16String(String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
            int byteLength = bytes.length;
            // Two extra bytes are reserved for a 16-bit terminator; "ab" in UTF-16LE is 4 bytes,
            // so 6 are allocated.
            MemorySegment segment = arena.allocate((long) byteLength + 2L);
            MemorySegment.copy(bytes, 0, segment, ValueLayout.JAVA_BYTE, 0L, byteLength);
            return wrap(segment);
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    NativeHandle fromAddress(long address) {
        try {
            // The resulting segment has zero length, so readers reinterpret it to a usable size
            // before accessing it.
            return wrap(MemorySegment.ofAddress(address));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    NativeHandle allocateGlobal(long bytes) {
        try {
            return wrap(arena.allocate(bytes));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    NativeHandle findPointer(String symbolName) {
        try {
            Optional<MemorySegment> symbol = symbolLookup.find(symbolName);
            if (symbol.isEmpty()) {
                return NativeHandle.NONE;
            }
            // A looked-up symbol is a zero-length segment, so it is widened to one pointer before
            // the variable stored at that address is read; the returned handle is that stored
            // pointer, not the symbol's own address.
            MemorySegment pointer = symbol.get().reinterpret(pointerSize);
            return wrap(pointer.get(ValueLayout.ADDRESS, 0L));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    boolean writeBytes(NativeHandle handle, byte[] bytes) {
        try {
            MemorySegment segment = (MemorySegment) handle.getValue();
            MemorySegment.copy(bytes, 0, segment, ValueLayout.JAVA_BYTE, 0L, bytes.length);
            return true;
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    NativeHandle readPointer(NativeHandle handle) {
        try {
            return wrap(((MemorySegment) handle.getValue()).get(ValueLayout.ADDRESS, 0L));
        } catch (RuntimeException | LinkageError ignored) {
            return NativeHandle.NONE;
        }
    }

    /**
     * Scans up to maximumLength 16-bit units, assembling each from a little-endian byte pair;
     * bytes 0x41 0x00 yield 'A'. Returns "" when no zero unit appears within the limit, the same
     * as on failure.
     */
    String readUtf16String(NativeHandle handle, int maximumLength) {
        try {
            MemorySegment segment = ((MemorySegment) handle.getValue()).reinterpret((long) maximumLength * 2L);
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < maximumLength; index++) {
                long offset = (long) index * 2L;
                int lowByte = segment.get(ValueLayout.JAVA_BYTE, offset) & 0xff;
                int highByte = segment.get(ValueLayout.JAVA_BYTE, offset + 1L) & 0xff;
                char character = (char) (lowByte | (highByte << 8));
                if (character == '\0') {
                    return builder.toString();
                }
                builder.append(character);
            }
            return "";
        } catch (RuntimeException | LinkageError ignored) {
            return "";
        }
    }

    String readUtf8String(NativeHandle handle, int maximumLength) {
        try {
            // Widening to maximumLength bytes lets a zero-length handle from fromAddress be
            // scanned; unlike the UTF-16 reader, a missing terminator yields null.
            MemorySegment segment = ((MemorySegment) handle.getValue()).reinterpret(maximumLength);
            for (int index = 0; index < maximumLength; index++) {
                if (segment.get(ValueLayout.JAVA_BYTE, index) == 0) {
                    // The copy stops before the zero byte, so a terminator at index 5 gives a
                    // 5-byte string.
                    byte[] bytes = new byte[index];
                    MemorySegment.copy(segment, ValueLayout.JAVA_BYTE, 0L, bytes, 0, index);
                    return new String(bytes, StandardCharsets.UTF_8);
                }
            }
            return null;
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    boolean writeInt(NativeHandle handle, int value) {
        try {
            ((MemorySegment) handle.getValue()).set(ValueLayout.JAVA_INT, 0L, value);
            return true;
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    boolean writePointerAt(NativeHandle array, int index, NativeHandle pointer) {
        try {
            ((MemorySegment) array.getValue()).set(
                    ValueLayout.ADDRESS,
                    (long) index * pointerSize,
                    (MemorySegment) unwrap(pointer));
            return true;
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    byte[] readBytes(NativeHandle handle, int length) {
        try {
            MemorySegment segment = (MemorySegment) handle.getValue();
            byte[] bytes = new byte[length];
            MemorySegment.copy(segment, ValueLayout.JAVA_BYTE, 0L, bytes, 0, length);
            return bytes;
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Reads the int at offset 0 and returns defaultValue if the handle holds no usable segment.
     */
    int readInt(NativeHandle handle, int defaultValue) {
        try {
            return ((MemorySegment) handle.getValue()).get(ValueLayout.JAVA_INT, 0L);
        } catch (RuntimeException | LinkageError ignored) {
            return defaultValue;
        }
    }

    MemorySegment nullSegment() {
        return MemorySegment.NULL;
    }

    /**
     * Stores the raw address next to the segment so callers can use the numeric address without
     * casting the value.
     */
    private static NativeHandle wrap(MemorySegment value) {
        if (value == null) {
            return NativeHandle.NONE;
        }
        return NativeHandle.of(value, value.address());
    }

    private NativeFunction bindSymbol(String symbolName, FunctionDescriptor descriptor) {
        Optional<MemorySegment> symbol = symbolLookup.find(symbolName);
        if (symbol.isEmpty()) {
            return null;
        }
        // The linker builds the downcall handle from the descriptor, so parameter count and
        // layouts must match the native signature exactly.
        MethodHandle methodHandle = linker.downcallHandle(symbol.get(), descriptor);
        return new NativeFunction(methodHandle);
    }

    private static MemoryLayout[] toLayouts(NativeType[] types) {
        MemoryLayout[] layouts = new MemoryLayout[types.length];
        for (int index = 0; index < types.length; index++) {
            layouts[index] = types[index].getLayout();
        }
        return layouts;
    }

    private static Object[] unwrapAll(Object[] args) {
        Object[] values = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            values[index] = unwrap(args[index]);
        }
        return values;
    }

    /**
     * A handle whose value is null becomes MemorySegment.NULL, so native code receives a zero
     * pointer instead of the call failing on a Java null; other arguments pass through unchanged.
     */
    private static Object unwrap(Object value) {
        if (value instanceof NativeHandle handle) {
            Object actual = handle.getValue();
            if (actual == null) {
                return MemorySegment.NULL;
            }
            return actual;
        }
        return value;
    }
}
