package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.HashMap;

/**
 * Reads registry values through {@code RegGetValueW} on Windows.
 *
 * <p>A single instance is shared by the whole toolkit (see
 * {@link #instance()}), and its methods are synchronized because the
 * instance owns its scratch buffers and key cache.</p>
 * <p>The reader exposes ordinary Java values (strings, ints, bytes)
 * instead of native handles. Platforms without native access simply get
 * a {@code null} instance.</p>
 *
 * @see ActionBinder
 */
final class Registry {

    static final String ADVAPI32_LIBRARY = "advapi32";

    /** Machine-wide values. */
    private static final long MACHINE_HIVE = -2147483646L;

    /** Look in the current user's copy (the live theme settings). */
    private static final long USER_HIVE = -2147483647L;

    /** Only succeed if the value really is a NUL-terminated string. */
    private static final int STRING_TYPE_FLAGS = 0x00000002;

    /** Only succeed if the value is raw binary data. */
    private static final int BINARY_TYPE_FLAGS = 0x00000008;

    /** Only succeed if the value is a 32-bit number. */
    private static final int DWORD_TYPE_FLAGS = 0x00000010;

    /** Status reported when the native call cannot be made. */
    private static final int CALL_FAILED = -1;

    /**
     * Counted in UTF-16 characters, so 256 characters times 2 bytes gives 512 bytes, exactly the
     * size of the shared value buffer.
     */
    private static final int STRING_BUFFER_SIZE = 256;

    /**
     * One buffer serves every read and is overwritten by the next call, so each method copies its
     * result out before returning.
     */
    private static final int VALUE_BUFFER_SIZE = 512;
    private static final int DWORD_SIZE = 4;

    /** Room for the 4-byte size written back by reads. */
    private static final int LENGTH_SIZE = 4;

    private final NativeLibrary library;

    private final NativeFunction function;

    /** Encoded strings, so each key path and value name is encoded only once. */
    private final HashMap<String, NativeHandle> keyCache = new HashMap<>();

    private NativeHandle valueBuffer = NativeHandle.NONE;

    private NativeHandle lengthBuffer = NativeHandle.NONE;

    /**
     * Only open() builds instances, after both the library and the function have been bound.
     */
    private Registry(NativeLibrary library, NativeFunction getValue) {
        this.library = library;
        this.function = getValue;
    }

    /**
     * Opens the registry reader, or returns {@code null} when the
     * platform cannot provide one (native access denied, or
     * advapi32 unavailable).
     */
    static Registry open() {
        // Checked before the library is opened, so a platform without native access never loads
        // advapi32.
        if (!NativeLibrary.isNativeAccessEnabled()) {
            return null;
        }

        NativeLibrary library = NativeLibrary.open(ADVAPI32_LIBRARY);
        if (library == null) {
            return null;
        }

        NativeType pointer = NativeLibrary.pointerType;
        NativeType int32 = NativeLibrary.intType;
        // Seven pointer-or-int arguments and an int status, matching the argument order passed in
        // callGetValue.
        NativeFunction getValue = library.bindFunction(
            int32,
            new NativeType[]{pointer, pointer, pointer, int32, pointer, pointer, pointer},
            "RegGetValueW");
        if (getValue == null) {
            return null;
        }

        return new Registry(library, getValue);
    }

    /** Returns the toolkit's shared reader, or {@code null} when it cannot be read. */
    static Registry instance() {
        return RegistryHolder.instance;
    }

    synchronized String readMachineString(String keyPath, String valueName) {
        NativeHandle root = library.fromAddress(MACHINE_HIVE);
        // Capacity is in bytes: 256 characters times 2 bytes is 512, the whole value buffer.
        int status = callGetValue(root, keyPath, valueName, STRING_TYPE_FLAGS, STRING_BUFFER_SIZE * 2);
        if (status != 0) {
            return null;
        }
        // At most 256 characters are read back. An empty value is reported as null, the same as a
        // failed read.
        String value = library.readUtf16String(valueBuffer, STRING_BUFFER_SIZE);
        return value.isEmpty() ? null : value;
    }

    synchronized String readUserString(String keyPath, String valueName) {
        NativeHandle root = library.fromAddress(USER_HIVE);
        int status = callGetValue(root, keyPath, valueName, STRING_TYPE_FLAGS, STRING_BUFFER_SIZE * 2);
        if (status != 0) {
            return null;
        }
        String value = library.readUtf16String(valueBuffer, STRING_BUFFER_SIZE);
        return value.isEmpty() ? null : value;
    }

    synchronized Integer readDword(String keyPath, String valueName) {
        // Read from the current user's hive, not the machine hive.
        NativeHandle root = library.fromAddress(USER_HIVE);
        int status = callGetValue(root, keyPath, valueName, DWORD_TYPE_FLAGS, DWORD_SIZE);
        if (status != 0) {
            return null;
        }
        // Only the first 4 bytes are decoded, whatever length the call wrote back.
        byte[] bytes = library.readBytes(valueBuffer, DWORD_SIZE);
        if (bytes == null) {
            return null;
        }
        return decodeInt(bytes);
    }

    /**
     * Little-endian: bytes[3] becomes the high byte. {0x01, 0, 0, 0} gives 1, {0, 0x01, 0, 0}
     * gives 256, and a high bit in bytes[3] gives a negative int. Arrays shorter than 4 bytes
     * throw.
     */
    static int decodeInt(byte[] bytes) {
        int result = 0;
        for (int i = DWORD_SIZE - 1; i >= 0; i--) {
            result <<= 8;
            int temp = bytes[i] & 0xFF;  // Convert to unsigned
            result |= temp;
        }
        return result;
    }

    synchronized byte[] readBinary(String keyPath, String valueName, int maxBytes) {
        // Capped at 512 so the native call is never told the buffer is larger than it is.
        int capacity = Math.min(maxBytes, VALUE_BUFFER_SIZE);
        NativeHandle root = library.fromAddress(USER_HIVE);
        int status = callGetValue(root, keyPath, valueName, BINARY_TYPE_FLAGS, capacity);
        if (status != 0) {
            return null;
        }
        // The call writes the actual byte count here. -1 stands in for a failed read, and both it
        // and any count above the capacity are rejected.
        int length = library.readInt(lengthBuffer, -1);
        if (length < 0 || length > capacity) {
            return null;
        }
        return library.readBytes(valueBuffer, length);
    }

    private int callGetValue(NativeHandle root, String keyPath, String valueName,
                             int typeFlags, int capacity) {
        // Encoded names come from the cache. The buffers are allocated on first use and then
        // reused by every call.
        NativeHandle key = toHandle(keyPath);
        NativeHandle value = toHandle(valueName);
        if (valueBuffer.isNone()) {
            valueBuffer = library.allocateGlobal(VALUE_BUFFER_SIZE);
        }
        if (lengthBuffer.isNone()) {
            lengthBuffer = library.allocateGlobal(LENGTH_SIZE);
        }
        if (root.isNone() || key.isNone() || value.isNone()
            || valueBuffer.isNone() || lengthBuffer.isNone()) {
            // Same value as CALL_FAILED, so callers see any setup miss as a nonzero status.
            return -1;
        }
        // The length buffer is in/out: the capacity goes in and the written byte count comes back.
        if (!library.writeInt(lengthBuffer, capacity)) {
            return -1;
        }
        // The value type is not requested.
        NativeHandle noType = NativeHandle.NONE;
        return function.call(
            CALL_FAILED, root, key, value, typeFlags, noType, valueBuffer, lengthBuffer);
    }

    /**
     * Cached handles are never freed, so the cache grows with each distinct path or name. Failed
     * allocations are not cached and are retried on the next call.
     */
    private NativeHandle toHandle(String text) {
        NativeHandle cached = keyCache.get(text);
        if (cached != null) {
            return cached;
        }
        NativeHandle handle = library.allocateUtf16String(text);
        if (!handle.isNone()) {
            keyCache.put(text, handle);
        }
        return handle;
    }
}
