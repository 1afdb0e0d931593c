package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.lang.ref.Reference;
import java.util.HashSet;
import java.util.Set;

/**
 * A window of this process found by class name, title or owner, and size, and then driven through
 * DWM attributes and pixel copies.
 */
final class WindowsNativeWindow implements NativeWindow {

    static final int enabledProperty = 13;
    static final int zOrderProperty = 38;
    static final int noneValue = 0;
    static final int hideFlag = 2;
    static final int minimizeFlag = 3;
    static final int showFlag = 4;
    static final int transitionProperty = 20;
    static final int hitTestProperty = 33;
    static final int extraStyleProperty = 34;
    static final int excludedValue = -2;
    static final int activeValue = 1;
    static final int secondValue = 2;
    static final int thirdValue = 3;
    static final int bitmapFlag = 8;
    static final int fourthValue = 4;
    static final int invalidHandle = -1;

    static final String frameClassName = "SunAwtFrame";
    static final String dialogClassName = "SunAwtDialog";
    static final String windowClassName = "SunAwtWindow";

    static final int defaultFlag = 0;

    private static final int minimizeCommand = 2;
    private static final int maximizeCommand = 4;
    private static final int activateAction = 0x86;
    private static final long noActivateFlags = 0x0001L;
    private static final long insertAfterTopmost = -1L;
    private static final int maxSearchCount = 65536;
    private static final int maxTitleLength = 512;
    private static final int noIndex = -1;
    private static final int rectSize = 44;
    private static final int boundsOffset = 40;
    private static final int windowFlagsValue = 0x00200001;
    private static final int intSize = 4;

    /**
     * Handles already claimed by a live instance. Also the lock that guards released.
     */
    private static final Set<Long> registeredWindows = new HashSet<>();

    private final UserLibraries context;
    private final long handle;
    private final NativeHandle rectBlock;
    private NativeHandle cachedBuffer = NativeHandle.NONE;
    private WindowOverlay overlay;
    private boolean overlayFailed;
    private int[] rowBuffer = new int[0];
    private long cachedBufferSize;
    private boolean released;

    private WindowsNativeWindow(UserLibraries libraries, long windowHandle,
                                NativeHandle rect) {
        this.context = libraries;
        this.handle = windowHandle;
        this.rectBlock = rect;
    }

    static NativeWindow findWindow(String title, int width, int height) {
        UserLibraries libraries = UserLibraries.getInstance();
        if (libraries == null) return NativeWindow.ABSENT;
        WindowFilter filter = new WindowFilter(title,
                0L, width, height);
        return findMatchingWindow(libraries, filter);
    }

    /**
     * Looks for a window-class window whose owner, as returned by getWindow with showFlag, is this
     * handle.
     */
    @Override
    public NativeWindow resolveChild(int width, int height) {
        WindowFilter filter = new WindowFilter(null,
                handle, width, height);
        return findMatchingWindow(context, filter);
    }

    /**
     * Walks windows from the top via getWindow with hideFlag, at most 65536 of them, skipping
     * other processes and already claimed handles. Exactly one match is required; zero or several
     * return NONE. The scan and the add share one lock, so two searches cannot claim the same
     * window.
     */
    private static NativeWindow findMatchingWindow(UserLibraries libraries,
                                                   WindowFilter filter) {
        NativeLibrary loader = libraries.loader;
        NativeMemory memory = libraries.memory;
        NativeHandle nameBuffer = loader.allocateAuto(1024L);
        NativeHandle pidBuffer = loader.allocateAuto((long) intSize);
        NativeHandle windowRectBuffer = loader.allocateAuto(16L);
        NativeHandle rect = loader.allocateAuto((long) rectSize);
        if (nameBuffer.isNone() || pidBuffer.isNone()
                || windowRectBuffer.isNone() || rect.isNone()) {
            return NativeWindow.ABSENT;
        }
        int currentPid = libraries.getCurrentProcessId.invoke(invalidHandle);
        if (currentPid == invalidHandle) return NativeWindow.ABSENT;
        long match = 0L;
        int matches = 0;
        synchronized (registeredWindows) {
            long window = libraries.getTopWindow.invoke(0L, 0L);
            int scanned = 0;
            while (window != 0L
                    && scanned < maxSearchCount) {
                scanned++;
                int windowPid = readWindowIdentity(libraries, window, pidBuffer);
                boolean contains = registeredWindows.contains(window);
                if (windowPid == currentPid && !contains) {
                    boolean matchesFilter = matchesWindow(libraries,
                            window, filter, nameBuffer, windowRectBuffer);
                    if (matchesFilter) {
                        match = window;
                        matches++;
                    }
                }
                window = libraries.getWindow.invoke(0L,
                        window, hideFlag);
            }
            if (matches != 1) return NativeWindow.ABSENT;
            registeredWindows.add(match);
        }
        // The scratch buffers were passed only as raw addresses, so they must stay reachable
        // through the loop.
        Reference.reachabilityFence(nameBuffer);
        Reference.reachabilityFence(pidBuffer);
        Reference.reachabilityFence(windowRectBuffer);
        long rectAddress = rect.getAddress();
        // Prepares the 44-byte rect block: 40 in the first int and windowFlagsValue at offset 12.
        // copyPixels fills in width at offset 4 and height at offset 8 on each call.
        memory.writeInt(rectAddress, boundsOffset);
        memory.writeInt(rectAddress + intSize * 3L, windowFlagsValue);
        return new WindowsNativeWindow(libraries, match, rect);
    }

    /**
     * The buffer is zeroed first. Returns -1 when the native call returns 0.
     */
    private static int readWindowIdentity(UserLibraries libraries,
                                          long window, NativeHandle buffer) {
        NativeMemory memory = libraries.memory;
        long address = buffer.getAddress();
        memory.writeInt(address, noneValue);
        int threadId = libraries.getWindowThreadProcessId.invoke(noneValue,
                window, address);
        if (threadId == noneValue) return invalidHandle;
        return memory.readIntOrDefault(address, invalidHandle);
    }

    private static boolean matchesWindow(UserLibraries libraries, long window,
                                         WindowFilter filter,
                                         NativeHandle nameBuffer,
                                         NativeHandle windowRectBuffer) {
        NativeLibrary loader = libraries.loader;
        long address = nameBuffer.getAddress();
        int classLength = libraries.getClassName.invoke(noneValue, window,
                address, maxTitleLength);
        String className = loader.readUtf16String(nameBuffer, classLength + 1);
        String title = filter.title();
        boolean frameMatch;
        if (title == null) {
            boolean isComponent = windowClassName.equals(className);
            if (!isComponent) return false;
            long control = libraries.getWindow.invoke(0L,
                    window, showFlag);
            if (control != filter.owner()) return false;
        } else {
            boolean isFrame = frameClassName.equals(className)
                    || dialogClassName.equals(className);
            if (!isFrame) return false;
            int titleLength = libraries.getWindowText.invoke(noneValue, window,
                    address, maxTitleLength);
            String windowTitle = loader.readUtf16String(nameBuffer,
                    titleLength + 1);
            // A read capped at maxTitleLength yields at most 511 characters, so a longer expected
            // title is cut to 511 before comparing.
            String expected = title.length() < maxTitleLength
                    ? title : title.substring(0, maxTitleLength - 1);
            frameMatch = expected.equals(windowTitle);
            if (!frameMatch) return false;
        }
        int width = filter.width();
        int height = filter.height();
        long rectAddress = windowRectBuffer.getAddress();
        int rectResult = libraries.getWindowRect.invoke(noneValue,
                window, rectAddress);
        if (rectResult == noneValue) return false;
        NativeMemory memory = libraries.memory;
        int left = memory.readIntOrDefault(rectAddress, noneValue);
        int top = memory.readIntOrDefault(rectAddress + intSize, noneValue);
        int right = memory.readIntOrDefault(rectAddress + intSize * 2L,
                noneValue);
        int bottom = memory.readIntOrDefault(rectAddress + intSize * 3L,
                noneValue);
        return isNear(right - left, bottom - top, width, height);
    }

    /**
     * Allows 2 px of slack per axis: 800x600 matches 802x598 but not 803x600.
     */
    static boolean isNear(int actualWidth, int actualHeight,
                          int expectedWidth, int expectedHeight) {
        int widthDiff = Math.abs(actualWidth - expectedWidth);
        int heightDiff = Math.abs(actualHeight - expectedHeight);
        return widthDiff <= 2 && heightDiff <= 2;
    }

    /**
     * If the fill fails, the z-order is reset to none so that no half-applied state is left.
     */
    @Override
    public boolean applyState(boolean shown) {
        boolean zOrderSet = setZOrder(shown ? showFlag : hideFlag);
        if (!zOrderSet) return false;
        boolean fillApplied = applyFill(invalidHandle);
        if (fillApplied) return true;
        setZOrder(noneValue);
        return false;
    }

    /**
     * All four properties are attempted even after a failure. The fill runs only if all of them
     * succeeded. Any failure resets the z-order, and refresh runs only on success.
     */
    @Override
    public boolean requestTransition(boolean shown, int level) {
        int showValue = shown ? activeValue : noneValue;
        int styleLevel = computeStyleLevel(level);
        boolean transitionSet = setProperty(transitionProperty,
                showValue);
        boolean styleSet = setProperty(hitTestProperty,
                styleLevel);
        boolean extraSet = setProperty(extraStyleProperty,
                excludedValue);
        boolean zOrderSet = setZOrder(thirdValue);
        boolean ok = transitionSet && styleSet && extraSet && zOrderSet;
        boolean fillApplied = ok && applyFill(invalidHandle);
        if (!fillApplied) {
            setZOrder(noneValue);
            return false;
        }
        refresh();
        return true;
    }

    /**
     * level <= 0 gives 1, levels 1 to 5 give 3, and 6 or more gives 2. For example, level 5: 10 <
     * 12 gives 3; level 6: 12 is not < 12, so it gives 2.
     */
    static int computeStyleLevel(int level) {
        boolean shouldInclude = level > noneValue;
        if (!shouldInclude) return activeValue;
        boolean stronglyShallow = level * 2 < 12;
        return stronglyShallow ? thirdValue : secondValue;
    }

    @Override
    public void refresh() {
        context.postMessage.invoke(noneValue, handle, activateAction,
                noActivateFlags, insertAfterTopmost);
    }

    @Override
    public boolean applyFlag(boolean enabled) {
        return setProperty(enabledProperty, enabled ? activeValue : noneValue);
    }

    /**
     * Undoes applyState: z-order to none and a fill of 0.
     */
    @Override
    public void close() {
        setZOrder(noneValue);
        applyFill(noneValue);
    }

    /**
     * An empty rect succeeds with no work. Rows are packed at width * 4 bytes, so 100x50 needs
     * 400-byte rows and 20000 bytes. Height is written negated into the rect block. The DC is
     * always released, and success requires every row to be set.
     */
    @Override
    public boolean copyPixels(int[] pixels, int stride, Rect rect) {
        int x = rect.x();
        int y = rect.y();
        int width = rect.width();
        int height = rect.height();
        if (width <= noneValue || height <= noneValue) return true;
        long rowBytes = width * (long) intSize;
        NativeHandle buffer = ensureBuffer(rowBytes * height);
        if (buffer.isNone()) return false;
        NativeMemory memory = context.memory;
        long address = buffer.getAddress();
        boolean copied = copyPixels(memory, pixels, stride, rect, address);
        if (!copied) return false;
        boolean overlayCopied = copyOverlayPixels(rect, address, rowBytes);
        if (!overlayCopied) return false;
        long rectAddr = rectBlock.getAddress();
        memory.writeInt(rectAddr + intSize, width);
        memory.writeInt(rectAddr + intSize * 2L, -height);
        long dc = context.getDc.invoke(0L, handle);
        if (dc == 0L) return false;
        try {
            int result = context.setDibBits.invoke(noneValue, dc, x, y,
                    width, height, noneValue, noneValue, noneValue, height,
                    address, rectAddr, noneValue);
            return result == height;
        } finally {
            context.releaseDc.invoke(noneValue, handle, dc);
            Reference.reachabilityFence(buffer);
        }
    }

    /**
     * Fast path: when the rect starts at column 0 and spans the full stride, its rows are
     * contiguous and one copy of width * height starting at y * stride suffices. Otherwise rows
     * are copied one at a time.
     */
    static boolean copyPixels(NativeMemory memory, int[] pixels,
                              int stride, Rect rect, long address) {
        int x = rect.x();
        int y = rect.y();
        int width = rect.width();
        int height = rect.height();
        if (x == noneValue && width == stride) {
            int offset = y * stride;
            return memory.copyFromIntArray(pixels, offset, address,
                    width * height);
        }
        long rowBytes = width * (long) intSize;
        for (int row = noneValue; row < height; row++) {
            int offset = (y + row) * stride + x;
            long targetAddress = address + row * rowBytes;
            boolean rowCopied = memory.copyFromIntArray(pixels, offset,
                    targetAddress, width);
            if (!rowCopied) return false;
        }
        return true;
    }

    /**
     * Overwrites the part of the buffer shared with the overlay bounds with rowBuffer, row by row.
     * Offsets are relative to rect: rect x 10 and shared x 14 give a 16-byte column offset.
     */
    private boolean copyOverlayPixels(Rect rect, long address, long rowBytes) {
        WindowOverlay current = overlay;
        boolean hasOverlay = current != null && current.isVisible();
        if (!hasOverlay) return true;
        Rect overlayRect = current.computeBounds();
        boolean noBounds = overlayRect == null;
        if (noBounds) return true;
        Rect shared = overlayRect.intersect(rect);
        boolean empty = shared.isEmpty();
        if (empty) return true;
        int sharedWidth = shared.width();
        // Grows only, so one array serves every narrower overlay.
        if (rowBuffer.length < sharedWidth) {
            rowBuffer = new int[sharedWidth];
        }
        NativeMemory memory = context.memory;
        long columnOffset = (shared.x() - rect.x()) * (long) intSize;
        int top = shared.y() - rect.y();
        int rows = shared.height();
        for (int row = top; row < top + rows; row++) {
            long targetAddress = address + row * rowBytes + columnOffset;
            boolean rowCopied = memory.copyFromIntArray(rowBuffer, noneValue,
                    targetAddress, sharedWidth);
            if (!rowCopied) return false;
        }
        return true;
    }

    /**
     * Attaching is tried once. After a failure, every later call returns false without retrying.
     */
    @Override
    public boolean applyScale(WindowTitleBarSnapshot snapshot, double scale) {
        boolean needsOverlay = overlay == null && !overlayFailed;
        if (needsOverlay) {
            overlay = WindowOverlay.attach(context, handle);
            overlayFailed = overlay == null;
        }
        if (overlay == null) return false;
        overlay.setTint(snapshot, scale);
        return true;
    }

    @Override
    public void flush() {
        if (overlay != null) {
            overlay.hide();
        }
    }

    /**
     * Reads released under the same lock dispose uses, so no action is posted after dispose has
     * finished.
     */
    @Override
    public boolean registerAction(String name, Runnable action) {
        boolean closed = false;
        synchronized (registeredWindows) {
            closed = released;
        }
        if (closed) return false;
        AnnouncementQueue queue = AnnouncementQueue.getInstance();
        if (queue == null) return false;
        return queue.post(handle, name, action);
    }

    /**
     * Idempotent. Frees the handle for later searches, and closes the channel only if a queue
     * already exists, without creating one.
     */
    @Override
    public void dispose() {
        synchronized (registeredWindows) {
            if (released) return;
            released = true;
            registeredWindows.remove(handle);
        }
        AnnouncementQueue queue = AnnouncementQueue.getExistingInstance();
        if (queue != null) {
            queue.closeChannel(handle);
        }
    }

    private boolean setZOrder(int zOrder) {
        return setProperty(zOrderProperty, zOrder);
    }

    /**
     * The value goes through a 4-byte native buffer whose address is passed. The fence keeps the
     * buffer alive across the call. Only a 0 result counts as success.
     */
    private boolean setProperty(int property, int value) {
        NativeHandle buffer = context.loader.allocateAuto((long) intSize);
        if (buffer.isNone()) return false;
        long address = buffer.getAddress();
        boolean ok = context.memory.writeInt(address, value);
        if (!ok) return false;
        int result = context.setDwmAttribute.invoke(invalidHandle, handle,
                property, address, intSize);
        Reference.reachabilityFence(buffer);
        return result == 0;
    }

    /**
     * Writes the same fill into all four ints.
     */
    private boolean applyFill(int fill) {
        NativeHandle buffer = context.loader.allocateAuto((long) intSize * 4L);
        if (buffer.isNone()) return false;
        long address = buffer.getAddress();
        NativeMemory memory = context.memory;
        for (long offset = noneValue; offset < intSize * 4L; offset += intSize) {
            memory.writeInt(address + offset, fill);
        }
        int result = context.extendDwmFrame.invoke(invalidHandle,
                handle, address);
        Reference.reachabilityFence(buffer);
        return result == 0;
    }

    /**
     * Reuses the cached buffer when it is large enough, otherwise replaces it, so the cache only
     * ever grows.
     */
    private NativeHandle ensureBuffer(long size) {
        boolean sufficient = size <= cachedBufferSize
                && !cachedBuffer.isNone();
        boolean cachedValid = sufficient;
        if (cachedValid) return cachedBuffer;
        NativeHandle buffer = context.loader.allocateAuto(size);
        if (buffer.isNone()) return NativeHandle.NONE;
        cachedBuffer = buffer;
        cachedBufferSize = size;
        return buffer;
    }

    @Override
    public String toString() {
        return "WindowsNativeWindow(0x" + Long.toHexString(handle) + ")";
    }

}
