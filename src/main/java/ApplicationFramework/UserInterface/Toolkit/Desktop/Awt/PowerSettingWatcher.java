package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Registers once for a single power setting and caches the latest DWORD value that the
 * notifications deliver.
 */
final class PowerSettingWatcher {

    static final int defaultFlags = 0x00000000;
    private static final String powrprofLibrary = "powrprof";

    private static final byte[] settingGuid = {
            (byte) 0x00, (byte) 0x84, (byte) 0x0E, (byte) 0x55,
            (byte) 0x9B, (byte) 0xE2, (byte) 0xD4, (byte) 0x41,
            (byte) 0xA7, (byte) 0x16, (byte) 0x44, (byte) 0x66,
            (byte) 0x55, (byte) 0x44, (byte) 0x00, (byte) 0x00
    };
    private static final long guidSize = 16L;
    private static final long recipientSize = 16L;
    private static final long resultSize = 8L;
    private static final int deviceNotifyFlags = 0x00000002;
    private static final long dataSizeOffset = 16L;
    private static final long dataValueOffset = 20L;
    private static final int dwordSize = 4;
    private static final int powerSettingChangedMessage = 0x8013;
    private static final int noSettingValue = 0;
    private static final int unsetValue = -1;
    private static final int invalidSetting = -1;

    private static final Object lock = new Object();
    private static boolean attempted;
    private static volatile int currentSetting = unsetValue;
    private static volatile Signal listener;
    private static volatile NativeMemory memory;

    private PowerSettingWatcher() {}

    /**
     * The first call triggers registration. Returns null until a usable notification arrives, and
     * always null if registration fails.
     */
    static Integer getCurrentSetting() {
        ensureInitialized();
        int setting = currentSetting;
        return setting == unsetValue ? null : setting;
    }

    static void setListener(Signal signal) {
        listener = signal;
    }

    /**
     * attempted is set before registering, so a failed registration is never retried.
     */
    private static void ensureInitialized() {
        synchronized (lock) {
            if (attempted) return;
            attempted = true;
            registerNotification();
        }
    }

    private static boolean registerNotification() {
        if (OperatingSystem.current() != OperatingSystem.WINDOWS) return false;
        if (!NativeLibrary.isNativeAccessEnabled()) return false;
        NativeLibrary lib = NativeLibrary.open(powrprofLibrary);
        if (lib == null) return false;
        NativeType pointerType = NativeLibrary.pointerType;
        NativeType intType = NativeLibrary.intType;
        NativeFunction register = lib.bindFunction(intType,
                new NativeType[]{pointerType, intType, pointerType, pointerType},
                "PowerSettingRegisterNotification");
        if (register == null) return false;
        MethodHandle handle;
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType callbackType = MethodType.methodType(int.class,
                    long.class, int.class, long.class);
            handle = lookup.findStatic(PowerSettingWatcher.class,
                    "settingChanged", callbackType);
        } catch (ReflectiveOperationException ex) {
            return false;
        }
        NativeType longType = NativeLibrary.longType;
        NativeHandle callback = lib.createUpcallStub(handle,
                intType, new NativeType[]{longType, intType, longType});
        // These blocks are global and never freed here, so they stay valid for as long as the
        // registration uses them.
        NativeHandle guid = lib.allocateGlobal(guidSize);
        NativeHandle recipient = lib.allocateGlobal(recipientSize);
        NativeHandle resultBuf = lib.allocateGlobal(resultSize);
        if (callback.isNone() || guid.isNone()
                || recipient.isNone() || resultBuf.isNone()) {
            return false;
        }
        boolean guidWritten = lib.writeBytes(guid, settingGuid);
        boolean recipientWritten = lib.writePointerAt(recipient, 0, callback);
        if (!guidWritten || !recipientWritten) return false;
        // Published before register is called so that a callback arriving during registration can
        // already read the data.
        memory = lib.unboundedSegment();
        int result = register.invoke(unsetValue, guid,
                deviceNotifyFlags, recipient, resultBuf);
        return result == 0;
    }

    /**
     * Ignores other messages and null data. Reads a size at offset 16 and requires at least 4
     * bytes, then reads the value at offset 20. A value of -1 is dropped because it equals the
     * unset marker. The listener fires only when the value changes. Always returns 0.
     */
    private static int settingChanged(long context, int message,
                                      long data) {
        try {
            NativeMemory memoryRef = memory;
            if (memoryRef == null || data == 0L
                    || message != powerSettingChangedMessage) {
                return 0;
            }
            int dataSize = memoryRef.readIntOrDefault(
                    data + dataSizeOffset, unsetValue);
            if (dataSize < dwordSize) return 0;
            int value = memoryRef.readIntOrDefault(
                    data + dataValueOffset, unsetValue);
            if (value == unsetValue) return 0;
            int previous = currentSetting;
            currentSetting = value;
            Signal current = listener;
            if (previous != value && current != null) {
                current.signal();
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

}
