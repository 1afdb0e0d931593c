package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;

/**
 * Binds UI Automation and OLE entry points once and exposes a seven-entry table of Java upcalls
 * that native code calls as a provider object.
 */
final class UiaCoreBridge implements BusConnection {

    static final String uiAutomationLibrary = "UIAutomationCore";
    static final String oleAutLibrary = "oleaut32";
    static final String oleLibrary = "ole32";

    static final int interfaceFlags = 0x04;
    static final int stringFlags = 0x04;
    static final int hrOk = 0;
    static final int successFlag = 1;
    static final int nullHandle = 0;
    static final int hrNoInterface = 0x80004002;
    static final int hrInvalidPointer = 0x80004003;
    static final int hrFail = 0x80004005;
    static final int hrElementNotAvailable = 0x80040201;
    static final long nullPointer = 0L;

    static final long iidWordOne = 0x46000000000000C0L;
    static final long iidWordTwo = 4842080974166386897L;

    static final long iidWordThree = 5535665969555990150L;

    private static final long pointerSize = 8L;
    private static final long blockSizeSmall = 16L;
    private static final long pointerSizeAlt = 8L;
    private static final int handleCount = 7;
    private static final long wideCharSize = 2L;

    private static final Object initLock = new Object();
    private static UiaCoreBridge instance;
    private static boolean initialized;
    private static volatile UiaCoreBridge publishedInstance;

    private final NativeLibrary library;
    private final NativeMemory memory;
    private final NativeFunction clientsListeningFn;
    private final NativeFunction hostProviderFn;
    private final NativeFunction raiseNotificationFn;
    private final NativeFunction allocStringFn;
    private final NativeFunction freeStringFn;
    private final NativeFunction coInitializeFn;
    private final NativeFunction coUninitializeFn;
    private final NativeHandle callbackTable;

    private UiaCoreBridge(
            NativeLibrary library,
            NativeMemory segment,
            NativeFunction[] functions,
            NativeHandle callbacks) {
        this.library = library;
        this.memory = segment;
        this.callbackTable = callbacks;
        this.clientsListeningFn = functions[0];
        this.hostProviderFn = functions[1];
        this.raiseNotificationFn = functions[2];
        this.allocStringFn = functions[3];
        this.freeStringFn = functions[4];
        this.coInitializeFn = functions[5];
        this.coUninitializeFn = functions[6];
    }

    /**
     * initialized is set before load runs, so a failed load is cached as null and never retried.
     */
    static UiaCoreBridge getInstance() {
        synchronized (initLock) {
            if (!initialized) {
                initialized = true;
                instance = load();
            }
            return instance;
        }
    }

    /**
     * Returns null off Windows or when any library, segment, function or callback cannot be
     * obtained. publishedInstance is assigned only after everything is bound; until then every
     * upcall returns hrInvalidPointer.
     */
    private static UiaCoreBridge load() {
        if (OperatingSystem.current() != OperatingSystem.WINDOWS) return null;
        var uiAutomation = NativeLibrary.open(uiAutomationLibrary);
        var oleAut = NativeLibrary.open(oleAutLibrary);
        var ole = NativeLibrary.open(oleLibrary);
        if (uiAutomation == null || oleAut == null || ole == null) return null;
        var memory = uiAutomation.unboundedSegment();
        if (memory == null) return null;
        NativeType longType = NativeLibrary.longType;
        NativeType intType = NativeLibrary.intType;
        NativeType[] noParams = new NativeType[0];
        NativeType[] ptr = {longType};
        NativeType[] ptrPtr = {longType, longType};
        NativeType[] ptrInt = {longType, intType};
        NativeType[] upcallArgs = {longType, intType, intType, longType, longType};
        NativeFunction[] functions = new NativeFunction[] {
                uiAutomation.bindFunction(intType, noParams, "UiaClientsAreListening"),
                uiAutomation.bindFunction(intType, ptrPtr, "UiaHostProviderFromHwnd"),
                uiAutomation.bindFunction(intType, upcallArgs, "UiaRaiseNotificationEvent"),
                oleAut.bindFunction(longType, ptrInt, "SysAllocStringLen"),
                oleAut.bindVoidFunction(ptr, "SysFreeString"),
                ole.bindFunction(intType, ptrInt, "CoInitializeEx"),
                ole.bindVoidFunction(noParams, "CoUninitialize")
        };
        // Any unbound entry aborts the whole bridge rather than leaving it partly usable.
        for (NativeFunction function : functions) {
            if (function == null) return null;
        }
        NativeHandle callbacks = buildCallbacks(uiAutomation);
        if (callbacks.isNone()) return null;
        UiaCoreBridge bridge = new UiaCoreBridge(uiAutomation, memory, functions, callbacks);
        publishedInstance = bridge;
        return bridge;
    }

    /**
     * Slot order is fixed because native callers index the table by position: query, addReference,
     * release, options, pattern, property, host. Each stub's native parameter list must line up
     * with the MethodType of its Java target. Any failure returns NONE.
     */
    private static NativeHandle buildCallbacks(NativeLibrary lib) {
        NativeType longType = NativeLibrary.longType;
        NativeType intType = NativeLibrary.intType;
        NativeType[] ptr = {longType};
        NativeType[] ptrPtr = {longType, longType};
        NativeType[] ptrPtrPtr = {longType, longType, longType};
        NativeType[] ptrIntPtr = {longType, intType, longType};
        MethodType oneLong = MethodType.methodType(int.class, long.class);
        MethodType twoLongs = MethodType.methodType(int.class, long.class, long.class);
        MethodType threeLongs = MethodType.methodType(int.class, long.class, long.class, long.class);
        MethodType longIntLong = MethodType.methodType(int.class, long.class, int.class, long.class);
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        NativeHandle[] slots = new NativeHandle[handleCount];
        try {
            MethodHandle queryHandle = lookup.findStatic(
                    UiaCoreBridge.class, "queryInterface", threeLongs);
            MethodHandle addRefHandle = lookup.findStatic(
                    UiaCoreBridge.class, "addReference", oneLong);
            MethodHandle releaseHandle = lookup.findStatic(
                    UiaCoreBridge.class, "release", oneLong);
            MethodHandle providerHandle = lookup.findStatic(
                    UiaCoreBridge.class, "providerOptions", twoLongs);
            MethodHandle patternHandle = lookup.findStatic(
                    UiaCoreBridge.class, "patternProvider", longIntLong);
            MethodHandle propertyHandle = lookup.findStatic(
                    UiaCoreBridge.class, "propertyValue", longIntLong);
            MethodHandle hostHandle = lookup.findStatic(
                    UiaCoreBridge.class, "hostRawElementProvider", twoLongs);
            slots[0] = lib.createUpcallStub(queryHandle, intType, ptrPtrPtr);
            slots[1] = lib.createUpcallStub(addRefHandle, intType, ptr);
            slots[2] = lib.createUpcallStub(releaseHandle, intType, ptr);
            slots[3] = lib.createUpcallStub(providerHandle, intType, ptrPtr);
            slots[4] = lib.createUpcallStub(patternHandle, intType, ptrIntPtr);
            slots[5] = lib.createUpcallStub(propertyHandle, intType, ptrIntPtr);
            slots[6] = lib.createUpcallStub(hostHandle, intType, ptrPtr);
        } catch (NoSuchMethodException | IllegalAccessException ex) {
            return NativeHandle.NONE;
        }
        // One pointer per slot: 7 * 8 = 56 bytes. It is allocated global so it outlives this call.
        NativeHandle table = lib.allocateGlobal(
                (long) handleCount * pointerSize);
        if (table.isNone()) return NativeHandle.NONE;
        for (int i = 0; i < handleCount; i++) {
            NativeHandle slot = slots[i];
            if (slot.isNone()) return NativeHandle.NONE;
            if (!lib.writePointerAt(table, i, slot)) {
                return NativeHandle.NONE;
            }
        }
        return table;
    }


    @Override
    public int getLastError() {
        return coInitializeFn.invoke(hrFail,
                nullPointer, 0);
    }

    @Override
    public void disconnect() {
        coUninitializeFn.invokeVoid();
    }

    @Override
    public boolean isConnected() {
        int listening = clientsListeningFn.invoke(nullHandle);
        return listening != 0;
    }

    /**
     * Builds a 16-byte object. Word 0 points at the callback table and word 1 holds argument,
     * which hostRawElementProvider reads back at offset 8. Returns 0 on failure. The block is not
     * freed here.
     */
    @Override
    public long awaitReply(long argument) {
        NativeHandle block = library.allocateGlobal(blockSizeSmall);
        if (block.isNone()) {
            return 0L;
        }
        long address = block.getAddress();
        long callbackAddress = callbackTable.getAddress();
        boolean wroteTable = memory.writeLong(address, callbackAddress);
        boolean wroteArg = memory.writeLong(address + pointerSizeAlt, argument);
        if (!wroteTable || !wroteArg) {
            return 0L;
        }
        return address;
    }

    /**
     * If either string cannot be allocated, hrFail is returned. The finally block always frees the
     * name and frees the value only when it was allocated.
     */
    @Override
    public int requestName(long element, String name, String value) {
        long nameBstr = allocateBstr(name);
        if (nameBstr == nullPointer) {
            return hrFail;
        }
        long valueBstr = allocateBstr(value);
        try {
            if (valueBstr == nullPointer) {
                return hrFail;
            }
            return raiseNotificationFn.invoke(hrFail, element,
                    interfaceFlags, stringFlags,
                    nameBstr, valueBstr);
        } finally {
            freeStringFn.release(nameBstr);
            if (valueBstr != nullPointer) {
                freeStringFn.release(valueBstr);
            }
        }
    }

    /**
     * Clears word 1 only, so later host lookups on this object report hrElementNotAvailable. The
     * block itself stays allocated.
     */
    @Override
    public void releaseHandle(long handle) {
        memory.writeLong(handle + pointerSizeAlt, 0L);
    }

    /**
     * text must not be null. The length passed is in UTF-16 units, not bytes: "ab" gives 4 bytes,
     * a 6-byte buffer and length 2. Returns nullPointer on failure.
     */
    private long allocateBstr(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
        long size = bytes.length + wideCharSize;
        NativeHandle buffer = library.allocateAuto(size);
        if (buffer.isNone()) return nullPointer;
        if (!library.writeBytes(buffer, bytes)) return nullPointer;
        long address = buffer.getAddress();
        int length = text.length();
        long bstr = allocStringFn.invoke(0L, address, length);
        // Keeps the buffer reachable until the native copy has read it, since only its raw address
        // was passed.
        Reference.reachabilityFence(buffer);
        return bstr;
    }

    /**
     * Reads the 16-byte identifier as two longs. An unreadable word becomes -1 and matches neither
     * accepted pair. Both accepted identifiers get the same pointer back; anything else gets null
     * and hrNoInterface.
     */
    static int queryInterface(long thisPointer, long iid, long resultPointer) {
        try {
            UiaCoreBridge bridge = publishedInstance;
            if (bridge == null || iid == nullPointer
                    || resultPointer == nullPointer) {
                return hrInvalidPointer;
            }
            NativeMemory memory = bridge.memory;
            long word0 = memory.readLongOrDefault(iid, -1L);
            long word1 = memory.readLongOrDefault(
                    iid + pointerSizeAlt, -1L);
            boolean isIUnknown = word0 == nullPointer
                    && word1 == iidWordOne;
            boolean isIProvider = word0 == iidWordTwo
                    && word1 == iidWordThree;
            if (isIUnknown || isIProvider) {
                memory.writeLong(resultPointer, thisPointer);
                return hrOk;
            }
            memory.writeLong(resultPointer, nullPointer);
            return hrNoInterface;
        } catch (Throwable ex) {
            return hrFail;
        }
    }

    /**
     * No reference count is kept. Both calls always return 1, and the object's contents are
     * cleared through releaseHandle instead.
     */
    static int addReference(long pointer) {
        return successFlag;
    }

    static int release(long pointer) {
        return successFlag;
    }

    /**
     * Writes 1 as the options value.
     */
    static int providerOptions(long thisPointer, long resultPointer) {
        try {
            UiaCoreBridge bridge = publishedInstance;
            if (bridge == null || resultPointer == nullPointer) {
                return hrInvalidPointer;
            }
            bridge.memory.writeInt(resultPointer, successFlag);
            return hrOk;
        } catch (Throwable ex) {
            return hrFail;
        }
    }

    /**
     * Reports success with a null result for every pattern id.
     */
    static int patternProvider(long thisPointer, int elementId,
                               long resultPointer) {
        try {
            UiaCoreBridge bridge = publishedInstance;
            if (bridge == null || resultPointer == nullPointer) {
                return hrInvalidPointer;
            }
            bridge.memory.writeLong(resultPointer, nullPointer);
            return hrOk;
        } catch (Throwable ex) {
            return hrFail;
        }
    }

    /**
     * Writes an int 0 at the result for every property id.
     */
    static int propertyValue(long thisPointer, int propertyId,
                             long resultPointer) {
        try {
            UiaCoreBridge bridge = publishedInstance;
            if (bridge == null || resultPointer == nullPointer) {
                return hrInvalidPointer;
            }
            bridge.memory.writeInt(resultPointer, 0);
            return hrOk;
        } catch (Throwable ex) {
            return hrFail;
        }
    }

    /**
     * Word 1 of the object is the argument stored by awaitReply. If it is zero, the result is
     * nulled and hrElementNotAvailable is returned. Otherwise the call is delegated to
     * UiaHostProviderFromHwnd.
     */
    static int hostRawElementProvider(long thisPointer,
                                      long resultPointer) {
        try {
            UiaCoreBridge bridge = publishedInstance;
            if (bridge == null || resultPointer == nullPointer) {
                return hrInvalidPointer;
            }
            NativeMemory memory = bridge.memory;
            long host = memory.readLongOrDefault(
                    thisPointer + pointerSizeAlt, nullPointer);
            if (host == nullPointer) {
                memory.writeLong(resultPointer, nullPointer);
                return hrElementNotAvailable;
            }
            return bridge.hostProviderFn.invoke(hrFail,
                    host, resultPointer);
        } catch (Throwable ex) {
            return hrFail;
        }
    }

}
