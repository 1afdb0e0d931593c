/*
 * Drives window-manager features for windows of the current process by calling Xlib and its shape
 * extension through bound native functions. getInstance builds one shared instance, or null when
 * the platform, libraries, display or window-manager support are missing, and keeps that result.
 * findWindow locates a window id. The other methods take that id to set frame extents, Motif
 * decoration hints or an input rectangle, start a move or resize, show the window menu, lower the
 * window or read edge constraints. All calls reuse three preallocated native buffers and an
 * unsynchronized atom cache, so calls on the instance must not overlap.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

final class X11WindowControl {
    /**
     * Sonames opened by createInstance; the second supplies XShapeCombineRectangles and the first
     * supplies every other function.
     */
    static final String LIB_X11 = "libX11.so.6";
    static final String LIB_XEXT = "libXext.so.6";
    private static final int CLIENT_MESSAGE_TYPE = 33;
    private static final long LONG_FLAG_A = 1;
    private static final long LONG_FLAG_B = 2;

    private static final int FORMAT_32 = 32;
    private static final int MODE_REPLACE = 0;
    private static final int MODE_PREPEND = 1;
    private static final long EVENT_MASK = 0x180000;

    private static final long LONG_FLAG_C = 1;
    private static final long FLAG_ONE = 1;
    private static final long FLAG_TWO = 2;
    private static final int MODE_APPEND = 2;
    private static final int NONE_FLAG = 0;
    private static final int ZERO_FLAG = 0;

    /**
     * Size in bytes of the event buffer; sendClientMessage zeroes all of it before filling in one
     * message.
     */
    private static final long EVENT_SIZE = 192;

    /**
     * These small values double as indexes into the functions and buffers arrays, so the
     * constructor depends on the order that createInstance builds.
     */
    static final int VALUE_0 = 0;

    static final int VALUE_1 = 1;

    static final int VALUE_2 = 2;

    static final int VALUE_3 = 3;

    static final int VALUE_4 = 4;

    static final int VALUE_5 = 5;

    static final int VALUE_6 = 6;

    static final int VALUE_7 = 7;

    static final int VALUE_8 = 8;

    private static final long OFFSET_16 = 16;

    private static final long OFFSET_24 = 24;

    private static final long OFFSET_32 = 32;

    private static final long OFFSET_40 = 40;

    private static final long OFFSET_48 = 48;

    private static final long OFFSET_56 = 56;

    /**
     * Native longs and pointers are taken as 8 bytes, and every property item, event field and
     * out-parameter offset below is laid out with that width.
     */
    private static final long WORD_SIZE = 8;
    private static final long POINTER_SIZE = 8;
    /**
     * Length requested from XGetWindowProperty, counted in that call's 32-bit units.
     */
    private static final long BUFFER_SIZE = 1024;
    private static final int WIDTH_32 = 32;
    private static final int BYTE_MASK = 0xFF;
    private static final int BYTE_BITS = 8;
    private static final int WORD_BYTES = 4;

    /**
     * LOCK guards the lazy creation in getInstance; initialized stays true even after a failed
     * attempt, so a null result is never rebuilt.
     */
    private static final Object LOCK = new Object();
    private static X11WindowControl instance;
    private static boolean initialized;

    static final long LONG_ONE = 1;
    static final long LONG_FOUR = 4;
    static final long LONG_SIXTEEN = 16;
    static final long LONG_SIXTY_FOUR = 64;
    static final long LONG_EIGHTY_FIVE = 85;

    private final NativeLibrary library;
    private final NativeMemory memory;
    /**
     * Bound functions, assigned from the array built in createInstance.
     */
    private final NativeFunction internAtom;
    private final NativeFunction queryTree;
    private final NativeFunction getWindowProperty;
    private final NativeFunction changeProperty;
    private final NativeFunction sendEvent;
    private final NativeFunction flush;
    private final NativeFunction free;

    private final NativeFunction getGeometry;
    private final NativeFunction shapeCombineRectangles;
    private final NativeFunction lowerWindow;
    private final long display;
    private final long rootWindow;
    /**
     * The scratch buffer holds eight words of out-parameters, the event buffer holds one client
     * message, and the property buffer holds outgoing property data or the input rectangle.
     */
    private final long scratchBuffer;
    private final long eventBuffer;
    private final long propertyBuffer;

    /**
     * Only nonzero atoms are stored, so a failed lookup is tried again on the next request.
     */
    private final Map<String, Long> atomCache = new HashMap<>();

    /**
     * The functions and buffers arrays must follow the order built in createInstance; a mismatch
     * would, for example, store XFree in the wrong field with no error raised.
     */
    private X11WindowControl(NativeLibrary library, NativeMemory memory, NativeFunction[] functions, long display, long rootWindow, long[] buffers) {
        this.library = library;
        this.memory = memory;
        internAtom = functions[VALUE_0];
        queryTree = functions[VALUE_1];
        getWindowProperty = functions[VALUE_2];
        changeProperty = functions[VALUE_3];
        sendEvent = functions[VALUE_4];
        flush = functions[VALUE_5];
        free = functions[VALUE_6];
        getGeometry = functions[VALUE_7];
        shapeCombineRectangles = functions[VALUE_8];
        lowerWindow = functions[9];
        this.display = display;
        this.rootWindow = rootWindow;
        scratchBuffer = buffers[VALUE_0];
        eventBuffer = buffers[VALUE_1];
        propertyBuffer = buffers[VALUE_2];
    }

    /**
     * The first call attempts creation once under LOCK; every later caller gets that same result,
     * including null.
     */
    static X11WindowControl getInstance() {
        synchronized (LOCK) {
            if (initialized == false) {
                initialized = true;
                instance = createInstance();
            };
            return instance;
        }
    }

    /**
     * Returns null at the first failing step: not on Linux, DISPLAY unset, either library or the
     * memory segment missing, any binding or buffer missing, a display or root window of 0, or no
     * frame-extents support.
     */
    private static X11WindowControl createInstance() {
        var os = OperatingSystem.current();
        var displayEnv = System.getenv("DISPLAY");
        if (os != OperatingSystem.LINUX || displayEnv == null) {
            return null;
        };

        var library = NativeLibrary.open(LIB_X11);
        var shapeLibrary = NativeLibrary.open(LIB_XEXT);
        if (library == null || shapeLibrary == null) {
            return null;
        };
        // This segment is used to read and write raw native addresses, both the buffers allocated
        // here and arrays owned by Xlib.
        var memory = library.unboundedSegment();
        if (memory == null) {
            return null;
        };

        var longType = NativeLibrary.longType;
        var intType = NativeLibrary.intType;

        var displayMessage = new NativeType[] { longType };
        var internAtomTypes = new NativeType[] { longType, longType, intType };
        var queryTreeTypes = new NativeType[] { longType, longType, longType, longType, longType, longType };
        var getPropertyTypes = new NativeType[] { longType, longType, longType, longType, longType,
                intType, longType, longType, longType, longType, longType, longType };
        var changePropertyTypes = new NativeType[] { longType, longType, longType, longType, intType,
                intType, longType, intType };
        var sendEventTypes = new NativeType[] { longType, longType, intType, longType, longType };
        var geometryTypes = new NativeType[] { longType, longType, longType, longType, longType,
                longType, longType, longType, longType };
        var shapeTypes = new NativeType[] { longType, longType, intType,
                intType, intType, longType, intType, intType, intType };
        var lowerWindowTypes = new NativeType[] { longType, longType };

        // XOpenDisplay and XDefaultRootWindow are used only during creation, so they stay out of
        // the functions array.
        var openDisplay = library.bindFunction(longType, displayMessage, "XOpenDisplay");
        var defaultRootWindow = library.bindFunction(longType, displayMessage, "XDefaultRootWindow");
        // This order must match the assignments in the constructor: index 0 is XInternAtom and
        // index 9 is XLowerWindow.
        var functions = new NativeFunction[] {
                library.bindFunction(longType, internAtomTypes, "XInternAtom"),
                library.bindFunction(intType, queryTreeTypes, "XQueryTree"),
                library.bindFunction(intType, getPropertyTypes, "XGetWindowProperty"),
                library.bindFunction(intType, changePropertyTypes, "XChangeProperty"),
                library.bindFunction(intType, sendEventTypes, "XSendEvent"),
                library.bindFunction(intType, displayMessage, "XFlush"),
                library.bindFunction(intType, displayMessage, "XFree"),
                library.bindFunction(intType, geometryTypes, "XGetGeometry"),
                shapeLibrary.bindVoidFunction(shapeTypes, "XShapeCombineRectangles"),
                library.bindFunction(intType, lowerWindowTypes, "XLowerWindow")
        };
        // All bindings are made before this check, so one missing symbol in either library ends
        // creation with null.
        if (openDisplay == null || defaultRootWindow == null) {
            return null;
        };
        for (var function : functions) {
            if (function == null) {
                return null;
            };
        };

        // The scratch and property buffers are eight 8-byte words each, and the event buffer is
        // EVENT_SIZE bytes.
        var scratch = library.allocateGlobal(WORD_SIZE * VALUE_8);
        var event = library.allocateGlobal(EVENT_SIZE);
        var property = library.allocateGlobal(WORD_SIZE * VALUE_8);
        if (scratch.isNone() || event.isNone() || property.isNone()) {
            return null;
        };

        // A null display name makes XOpenDisplay use the DISPLAY variable checked above; a result
        // of 0 ends creation.
        var display = openDisplay.invokeLong(0L, new Object[] { 0L });
        if (display == ZERO_FLAG) {
            return null;
        };
        var rootWindow = defaultRootWindow.invokeLong(0L, new Object[] { display });
        if (rootWindow == ZERO_FLAG) {
            return null;
        };
        var buffers = new long[] { scratch.getAddress(), event.getAddress(), property.getAddress() };
        var control = new X11WindowControl(library, memory, functions, display, rootWindow, buffers);
        // The instance is discarded unless the window manager lists _GTK_FRAME_EXTENTS in
        // _NET_SUPPORTED, so a non-null instance always has that support.
        if (control.isFrameExtentsSupported() == false) {
            return null;
        };
        return control;
    }

    /**
     * Reads the root window's _NET_SUPPORTED atom list and looks for the _GTK_FRAME_EXTENTS atom;
     * a zero atom never counts as a match, and a missing or unreadable list gives false.
     */
    private boolean isFrameExtentsSupported() {
        var frameExtentsAtom = getAtom("_GTK_FRAME_EXTENTS");
        var supportedAtom = getAtom("_NET_SUPPORTED");
        var supported = getLongArrayProperty(rootWindow, supportedAtom);
        for (var atom : supported) {
            if (atom == frameExtentsAtom && frameExtentsAtom != ZERO_FLAG) {
                return true;
            };
        };
        return false;
    }

    /**
     * Returns a direct child of the root window that belongs to this process and whose
     * _NET_WM_NAME equals title, preferring one whose geometry matches width and height; returns 0
     * when none matches. Among several candidates the numerically largest id wins: if 0x400001 and
     * 0x400005 both carry the title and only 0x400001 has the size, the result is 0x400001, and if
     * neither has the size it is 0x400005.
     */
    long findWindow(String title, int width, int height) {
        var pidAtom = getAtom("_NET_WM_PID");
        var nameAtom = getAtom("_NET_WM_NAME");
        var pid = ProcessHandle.current().pid();
        var windows = getChildWindows(rootWindow);
        var matched = 0L;
        var sized = 0L;
        for (var window : windows) {
            var windowPidData = getLongArrayProperty(window, pidAtom);
            // A window counts only when _NET_WM_PID holds exactly one value and that value equals
            // this JVM's process id.
            if (windowPidData.length != LONG_ONE || windowPidData[ZERO_FLAG] != pid) {
                continue;
            };
            var windowName = getStringProperty(window, nameAtom);
            // A missing name property yields null, which never equals title.
            if (title.equals(windowName) == false) {
                continue;
            };
            matched = Math.max(matched, window);
            if (matchesSize(window, width, height)) {
                sized = Math.max(sized, window);
            };
        };
        if (sized != ZERO_FLAG) {
            return sized;
        };
        return matched;
    }

    /**
     * Replaces _GTK_FRAME_EXTENTS with four format-32 CARDINAL items in the order left, right,
     * top, bottom, each stored as an 8-byte native long as Xlib expects for format 32. The flush
     * sends the request right away instead of leaving it in Xlib's output buffer.
     */
    void setFrameExtents(long window, int left, int right, int top, int bottom) {
        writeLong(propertyBuffer, left);
        writeLong(propertyBuffer + WORD_SIZE, right);
        writeLong(propertyBuffer + WORD_SIZE * VALUE_2, top);
        writeLong(propertyBuffer + WORD_SIZE * VALUE_3, bottom);

        var frameExtentsAtom = getAtom("_GTK_FRAME_EXTENTS");
        var cardinalAtom = getAtom("CARDINAL");
        changeProperty.invokeInt(ZERO_FLAG, new Object[] {
                display,
                window, frameExtentsAtom, cardinalAtom,
                FORMAT_32, MODE_REPLACE, propertyBuffer, WORD_BYTES
        });
        flush.invokeInt(ZERO_FLAG, new Object[] { display });
    }

    void setDecorated(long window, boolean decorated) {
        // Motif WM hints: flags, functions, decorations, input mode, status
        writeLong(propertyBuffer, LONG_FLAG_A + LONG_FLAG_B);
        // The flags word written above is LONG_FLAG_A + LONG_FLAG_B = 3; the decorations word
        // below is 1 when decorated and 0 otherwise.
        writeLong(propertyBuffer + WORD_SIZE, LONG_FLAG_C);
        writeLong(propertyBuffer + WORD_SIZE * VALUE_2, decorated ? FLAG_ONE : NONE_FLAG);
        writeLong(propertyBuffer + WORD_SIZE * VALUE_3, ZERO_FLAG);
        writeLong(propertyBuffer + WORD_SIZE * VALUE_4, ZERO_FLAG);

        var motifAtom = getAtom("_MOTIF_WM_HINTS");
        // The hints atom is also passed as the property type, and the count is 5 items.
        changeProperty.invokeInt(ZERO_FLAG, new Object[] {
                display, window, motifAtom, motifAtom,
                FORMAT_32, MODE_REPLACE, propertyBuffer, VALUE_5
        });
        flush.invokeInt(ZERO_FLAG, new Object[] { display });
    }

    /**
     * Passes one rectangle to XShapeCombineRectangles with zero offsets and a count of 1, then
     * flushes.
     */
    void setInputShape(long window, int x, int y, int width, int height) {
        // A single rectangle made of 16-bit x, y, width and height
        var position = (x & 0xFFFF) | ((y & 0xFFFF) << WIDTH_32 / 2);
        // Each int keeps only the low 16 bits of two values, with the first value in the low half:
        // x=10, y=20 gives 0x0014000A, and width=300, height=200 gives 0x00C8012C. Values wider
        // than 16 bits wrap, so 70000 becomes 4464.
        var size = (width & 0xFFFF) | ((height & 0xFFFF) << WIDTH_32 / 2);
        // With little-endian int writes the low half comes first in memory, which gives the order
        // x, y, width, height.
        memory.writeInt(propertyBuffer, position);
        memory.writeInt(propertyBuffer + WORD_BYTES, size);
        shapeCombineRectangles.invokeVoid(display, window,
                VALUE_2, ZERO_FLAG, ZERO_FLAG,
                propertyBuffer, VALUE_1, NONE_FLAG, ZERO_FLAG);
        flush.invokeInt(ZERO_FLAG, new Object[] { display });
    }

    /**
     * Asks the window manager, through a _NET_WM_MOVERESIZE client message, to start an
     * interactive move or resize; the five data values are rootX, rootY, direction, button and
     * LONG_FLAG_C.
     */
    void startMoveResize(long window, int rootX, int rootY, int direction, int button) {
        sendClientMessage(window, getAtom("_NET_WM_MOVERESIZE"),
                new long[] { rootX, rootY, direction, button, LONG_FLAG_C });
    }

    /**
     * Sends _GTK_SHOW_WINDOW_MENU with LONG_FLAG_B, the root coordinates and two zero values.
     */
    void showWindowMenu(long window, int rootX, int rootY) {
        sendClientMessage(window, getAtom("_GTK_SHOW_WINDOW_MENU"), new long[] {
                LONG_FLAG_B, rootX, rootY, NONE_FLAG, NONE_FLAG
        });
    }

    /**
     * Restacks the window with XLowerWindow and flushes so the request leaves at once.
     */
    void lowerWindow(long window) {
        lowerWindow.invokeInt(ZERO_FLAG, new Object[] { display, window });
        flush.invokeInt(ZERO_FLAG, new Object[] { display });
    }

    /**
     * Returns the single value of _GTK_EDGE_CONSTRAINTS, or 0 when the property is missing,
     * unreadable or holds any other number of items, so a stored 0 and a missing property look the
     * same.
     */
    long getEdgeConstraints(long window) {
        var edgeConstraintsAtom = getAtom("_GTK_EDGE_CONSTRAINTS");
        var values = getLongArrayProperty(window, edgeConstraintsAtom);
        if (values.length != LONG_ONE) {
            return NONE_FLAG;
        };
        return values[ZERO_FLAG];
    }

    /**
     * Offsets follow Xlib's XClientMessageEvent on a 64-bit build: type at 0, the send flag set to
     * 1 at 16, display at 24, window at 32, message type at 40, format at 48 and data longs from
     * 56.
     */
    private void sendClientMessage(long window, long messageType, long[] data) {
        // Builds a client message event in the event buffer and sends it to the root window
        for (var offset = ZERO_FLAG; offset < EVENT_SIZE; offset += VALUE_4) {
            // Zeroing all 192 bytes, four at a time, clears fields and data slots left over from
            // the previous message.
            memory.writeInt(eventBuffer + offset, ZERO_FLAG);
        };
        memory.writeInt(eventBuffer, CLIENT_MESSAGE_TYPE);
        memory.writeInt(eventBuffer + OFFSET_16, VALUE_1);
        writeLong(eventBuffer + OFFSET_24, display);
        writeLong(eventBuffer + OFFSET_32, window);
        writeLong(eventBuffer + OFFSET_40, messageType);
        memory.writeInt(eventBuffer + OFFSET_48, FORMAT_32);
        // Every caller passes five values, which fill the data area from offset 56 to 96.
        for (var index = ZERO_FLAG; index < data.length; index++) {
            writeLong(eventBuffer + OFFSET_56 + index * WORD_SIZE, data[index]);
        };
        // The event is sent to the root window with propagate 0 and EVENT_MASK, while the window
        // field inside the event names the target window.
        sendEvent.invokeInt(ZERO_FLAG, new Object[] {
                display, rootWindow, ZERO_FLAG, EVENT_MASK, eventBuffer
        });
        flush.invokeInt(ZERO_FLAG, new Object[] { display });
    }

    /**
     * Interns the name on the display with only_if_exists passed as zero, so the server creates
     * the atom if it does not yet exist.
     */
    private long getAtom(String name) {
        var cached = atomCache.get(name);
        if (cached != null) {
            return cached;
        };
        // The name is handed to Xlib as a native UTF-8 string.
        var nameAddress = library.allocateUtf8String(name).getAddress();
        var atom = internAtom.invokeLong(0L, new Object[] { display, nameAddress, ZERO_FLAG });
        if (atom != ZERO_FLAG) {
            atomCache.put(name, atom);
        };
        return atom;
    }

    /**
     * Copies the children that XQueryTree reports into a Java array and frees the Xlib-owned list
     * with XFree; any failure gives an empty array.
     */
    private long[] getChildWindows(long window) {
        // Clearing first means a call that writes nothing leaves zero pointers and counts behind,
        // which the check below rejects.
        clearScratchBuffer();
        var rootPointer = scratchBuffer;
        var parentPointer = scratchBuffer + POINTER_SIZE;
        var childrenPointer = scratchBuffer + POINTER_SIZE * VALUE_2;
        var countPointer = scratchBuffer + POINTER_SIZE * VALUE_3;
        var status = queryTree.invokeInt(ZERO_FLAG, new Object[] {
                display,
                window,
                rootPointer,
                parentPointer,
                childrenPointer,
                countPointer
        });
        var childrenAddress = memory.readLongOrDefault(childrenPointer, 0L);
        // The child count is read as an int from the fourth word.
        var childCount = memory.readIntOrDefault(countPointer, ZERO_FLAG);
        if (status == ZERO_FLAG || childrenAddress == ZERO_FLAG || childCount <= ZERO_FLAG) {
            return new long[ZERO_FLAG];
        };
        var children = new long[childCount];
        for (var index = ZERO_FLAG; index < childCount; index++) {
            children[index] = memory.readLongOrDefault(childrenAddress + index * POINTER_SIZE, 0L);
        };
        // Freed only after every id has been copied, since the children address is owned by Xlib.
        free.invokeInt(ZERO_FLAG, new Object[] { childrenAddress });
        return children;
    }

    /**
     * Compares the geometry that XGetGeometry reports with the expected size. The out-parameters
     * are packed: root at 0, x and y as ints at 8 and 12, width and height at 16 and 20, border
     * and depth at 24 and 28, all inside the 64-byte scratch buffer.
     */
    private boolean matchesSize(long window, int width, int height) {
        clearScratchBuffer();
        var rootPointer = scratchBuffer;
        var xPointer = scratchBuffer + POINTER_SIZE;
        var yPointer = scratchBuffer + POINTER_SIZE + WORD_BYTES;
        var widthPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE;
        var heightPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE + WORD_BYTES;
        var borderPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE + POINTER_SIZE;
        var depthPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE + POINTER_SIZE + WORD_BYTES;
        var status = getGeometry.invokeInt(ZERO_FLAG, new Object[] {
                display, window, rootPointer, xPointer, yPointer, widthPointer, heightPointer, borderPointer, depthPointer
        });
        // A failed read gives -1, so it cannot match a nonnegative expected size.
        var actualWidth = memory.readIntOrDefault(widthPointer, -1);
        var actualHeight = memory.readIntOrDefault(heightPointer, -1);
        return status != ZERO_FLAG && actualWidth == width && actualHeight == height;
    }

    /**
     * Copies each item as an 8-byte native long, the Xlib layout for format-32 data, then frees
     * the returned block; when no data is returned the result is an empty array.
     */
    private long[] getLongArrayProperty(long window, long property) {
        var data = getPropertyData(window, property);
        if (data == null) {
            return new long[ZERO_FLAG];
        };
        var values = new long[data.count()];
        for (var index = ZERO_FLAG; index < values.length; index++) {
            var address = data.address() + index * POINTER_SIZE;
            values[index] = memory.readLongOrDefault(address, 0L);
        };
        free.invokeInt(ZERO_FLAG, new Object[] { data.address() });
        return values;
    }

    /**
     * Builds a UTF-8 string from count bytes of property data, or returns null when the property
     * cannot be read. Bytes come from 4-byte int reads, lowest 8 bits first, and the inner bound
     * stops at count: for 5 bytes the second read contributes only its lowest byte.
     */
    private String getStringProperty(long window, long property) {
        var data = getPropertyData(window, property);
        if (data == null) {
            return null;
        };
        var bytes = new byte[data.count()];
        for (var index = ZERO_FLAG; index < bytes.length; index += WORD_BYTES) {
            var address = data.address() + index;
            var value = memory.readIntOrDefault(address, ZERO_FLAG);
            for (var byteIndex = ZERO_FLAG; byteIndex < WORD_BYTES && index + byteIndex < bytes.length; byteIndex++) {
                bytes[index + byteIndex] = (byte) ((value >>> BYTE_BITS * byteIndex) & BYTE_MASK);
            };
        };
        free.invokeInt(ZERO_FLAG, new Object[] { data.address() });
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Reads up to BUFFER_SIZE units from offset 0 without deleting the property and with 0 as the
     * requested type, then returns the Xlib-owned data address and item count, which the caller
     * must free. Returns null for a zero window or atom, a failed call, no data, a format other
     * than 32 or 8, or a count outside 1..4096; when data exists it is freed before returning
     * null.
     */
    private PropertyData getPropertyData(long window, long property) {
        if (window == ZERO_FLAG || property == ZERO_FLAG) {
            return null;
        };
        clearScratchBuffer();
        var actualTypePointer = scratchBuffer;
        var actualFormatPointer = scratchBuffer + POINTER_SIZE;
        var lengthPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE;
        var remainingPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE + POINTER_SIZE;
        var dataPointer = scratchBuffer + POINTER_SIZE + POINTER_SIZE + POINTER_SIZE + POINTER_SIZE;
        // XGetWindowProperty reports success as 0, unlike XQueryTree and XGetGeometry above, where
        // a nonzero status means success.
        var status = getWindowProperty.invokeInt(-1, new Object[] {
                display,
                window,
                property,
                0L,
                BUFFER_SIZE,
                ZERO_FLAG,
                0L,
                actualTypePointer,
                actualFormatPointer,
                lengthPointer,
                remainingPointer,
                dataPointer
        });
        var dataAddress = memory.readLongOrDefault(dataPointer, 0L);
        if (status != ZERO_FLAG || dataAddress == ZERO_FLAG) {
            return null;
        };
        var itemCount = memory.readLongOrDefault(lengthPointer, 0L);
        var actualFormat = memory.readIntOrDefault(actualFormatPointer, ZERO_FLAG);
        var allowedFormat = actualFormat == FORMAT_32 || actualFormat == BYTE_BITS;
        if (allowedFormat == false || itemCount <= ZERO_FLAG || itemCount > 4096) {
            free.invokeInt(ZERO_FLAG, new Object[] { dataAddress });
            return null;
        };
        return new PropertyData(dataAddress, (int) itemCount);
    }

    /**
     * Zeroes all eight words before each out-parameter call, so stale pointers and counts from an
     * earlier call are never read back.
     */
    private void clearScratchBuffer() {
        for (var index = ZERO_FLAG; index < VALUE_8; index++) {
            writeLong(scratchBuffer + index * WORD_SIZE, ZERO_FLAG);
        };
    }

    /**
     * Writes a 64-bit value as two 32-bit ints, low half first, which matches a native long on a
     * little-endian host; for 0x100000002 the ints written are 2 and then 1.
     */
    private void writeLong(long address, long value) {
        var low = (int) value;
        var high = (int) (value >>> WIDTH_32);
        memory.writeInt(address, low);
        memory.writeInt(address + WORD_BYTES, high);
    }

}
