/*
 * Builds a FileSystemView from the user.home property, the default file system's root directories
 * and, on Windows, the per-account known folders looked up by GUID through SHGetKnownFolderPath.
 * The static fields load shell32 and ole32, bind the two native functions and allocate two
 * reusable native buffers once. On other systems these stay null or NONE, so only home and roots
 * are collected. Each lookup writes a GUID into the shared buffer, calls the native function,
 * reads the returned pointer and frees it, so lookups must not overlap.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserLocation;
import ApplicationFramework.UserInterface.Toolkit.Desktop.FileSystemView;

import java.lang.foreign.MemorySegment;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A native location adapter returning concrete folders owned by the current account. */
final class KnownFolders
{
    private static final int FOLDER_FLAG_LOW = 0x00008000;
    private static final int FOLDER_FLAG_HIGH = 0x00004000;
    /**
     * Static fields initialize in declaration order, so the two libraries must stay above the bind
     * and allocate helpers that read them; moving them lower would leave every native field null
     * or NONE.
     */
    private static final Map<ChooserLocation, String> knownFolderGuids = knownFolderGuids();
    private static final NativeLibrary shell32Library = loadLibrary("shell32.dll");
    private static final NativeLibrary ole32Library = loadLibrary("ole32.dll");
    private static final NativeFunction shGetKnownFolderPath = bindGetKnownFolderPath();
    private static final NativeFunction coTaskMemFree = bindCoTaskMemFree();
    /**
     * Shared by every lookup; collectFolders is synchronized so two callers never overwrite each
     * other's GUID or output pointer.
     */
    private static final NativeHandle guidBuffer = allocateBuffer(16L);
    private static final NativeHandle pathOutBuffer = allocateBuffer(8L);
    private static final byte[] zeroBytes = new byte[8];

    private KnownFolders()
    {
    }

    /** Collects the home directory, the file system roots and the Windows known folders. */
    static synchronized FileSystemView collectFolders(final Object ignoredRoot)
    {
        final LinkedHashMap<ChooserLocation, Path> folders = new LinkedHashMap<>();
        try
        {
            final String home = java.lang.System.getProperty("user.home", "");
            if (!home.isBlank())
            {
                // Inserted first, so HOME keeps the first map position; a later known-folder HOME
                // entry replaces the value but, in a LinkedHashMap, not the order.
                folders.put(ChooserLocation.HOME, Path.of(home));
            }
        }
        catch (RuntimeException ignored)
        {
        }
        final var roots = new ArrayList<Path>();
        for (final var root : FileSystems.getDefault().getRootDirectories())
        {
            try
            {
                roots.add(root.toAbsolutePath());
            }
            catch (RuntimeException ignored)
            {
            }
        }
        // Only Boolean.TRUE makes the view case-sensitive; null or any other object gives false.
        final boolean caseSensitive = Boolean.TRUE.equals(ignoredRoot);
        // All four must be usable, otherwise the known folders are skipped and the view holds only
        // home and roots.
        if (shGetKnownFolderPath != null && coTaskMemFree != null
                && !guidBuffer.isNone() && !pathOutBuffer.isNone())
        {
            for (final var candidate : knownFolderGuids.entrySet())
            {
                final var path = resolveKnownFolder(candidate.getValue());
                if (path != null)
                {
                    folders.put(candidate.getKey(), path);
                }
            }
        }
        return new FileSystemView(folders, roots, caseSensitive);
    }

    private static Map<ChooserLocation, String> knownFolderGuids()
    {
        final var guids = new LinkedHashMap<ChooserLocation, String>();
        guids.put(ChooserLocation.HOME, "5E6C858F-0E22-4760-9AFE-EA3317B67173");
        guids.put(ChooserLocation.DESKTOP, "B4BFCC3A-DB2C-424C-B029-7FE99A87C641");
        guids.put(ChooserLocation.DOCUMENTS, "FDD39AD0-238F-46AF-ADB4-6C85480369C7");
        guids.put(ChooserLocation.DOWNLOADS, "374DE290-123F-4565-9164-39C4925E467B");
        return Collections.unmodifiableMap(guids);
    }

    private static Path resolveKnownFolder(final String guidText)
    {
        try
        {
            final var uuid = UUID.fromString(guidText);
            final var mostSignificant = uuid.getMostSignificantBits();
            final var leastSignificant = uuid.getLeastSignificantBits();
            // Windows GUID layout: the first three fields little-endian, the last eight bytes as given.
            final var layout = ByteBuffer.allocate(16);
            layout.order(ByteOrder.LITTLE_ENDIAN);
            layout.putInt((int) (mostSignificant >>> 32));
            layout.putShort((short) (mostSignificant >>> 16));
            layout.putShort((short) mostSignificant);
            layout.order(ByteOrder.BIG_ENDIAN);
            layout.putLong(leastSignificant);
            final var guidBytes = layout.array();
            // The output slot is overwritten with zeroBytes before every call so that a pointer
            // left from an earlier lookup is never read again.
            if (!shell32Library.writeBytes(guidBuffer, guidBytes)
                    || !shell32Library.writeBytes(pathOutBuffer, zeroBytes))
            {
                return null;
            }
            final MemorySegment noInitializationToken = shell32Library.nullSegment();
            final var hr = shGetKnownFolderPath.invoke(
                    -1, new Object[]{guidBuffer, FOLDER_FLAG_HIGH, noInitializationToken, pathOutBuffer});
            // The pointer is read before the HRESULT is checked so that any string the call
            // allocated is still freed by the finally block, even on failure.
            final var resultPointer = shell32Library.readPointer(pathOutBuffer);
            if (resultPointer.isNone())
            {
                return null;
            }
            try
            {
                if (hr < 0)
                {
                    return null;
                }
                final var rawPath = shell32Library.readUtf16String(resultPointer, FOLDER_FLAG_LOW);
                // A blank string counts as no folder rather than as a relative path.
                return rawPath.isBlank() ? null : Path.of(rawPath);
            }
            finally
            {
                coTaskMemFree.invokeVoid(resultPointer);
            }
        }
        catch (RuntimeException ignored)
        {
            return null;
        }
    }

    private static NativeLibrary loadLibrary(final String name)
    {
        // Returning null off Windows makes every later binding and buffer helper fall back to null
        // or NONE.
        return OperatingSystem.current() != OperatingSystem.WINDOWS ? null : NativeLibrary.open(name);
    }

    private static NativeFunction bindGetKnownFolderPath()
    {
        if (shell32Library == null)
        {
            return null;
        }
        final NativeType[] arguments = {
            NativeLibrary.pointerType,
            NativeLibrary.intType,
            NativeLibrary.pointerType,
            NativeLibrary.pointerType
        };
        return shell32Library.bindFunction(
                NativeLibrary.intType, arguments, "SHGetKnownFolderPath");
    }

    private static NativeFunction bindCoTaskMemFree()
    {
        if (ole32Library == null)
        {
            return null;
        }
        final NativeType[] arguments = { NativeLibrary.pointerType };
        return ole32Library.bindVoidFunction(arguments, "CoTaskMemFree");
    }

    private static NativeHandle allocateBuffer(final long byteCount)
    {
        return shell32Library == null ? NativeHandle.NONE : shell32Library.allocateGlobal(byteCount);
    }

}
