package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * The upcall stub, native scratch memory and method handles used by
 * the window procedure of {@link WindowOverlay}.
 */
final class WindowHooks
{
  final UserLibraries userLibrary;

  /** The address of the upcall stub installed as window procedure. */
  final long callbackAddress;

  /** Receives the result of {@code DwmDefWindowProc}. */
  final long ownerAddress;

  /** A {@code POINT} slot for the hit test coordinates. */
  final long ownerSlot;

  /** Scratch memory for the rectangles read from the window. */
  final NativeHandle stateMemory;

  final MethodHandle callWindowProc;
  final MethodHandle defWindowProc;
  final MethodHandle dwmDefWindowProc;
  final MethodHandle getWindowLong;
  final MethodHandle getDpiForWindow;
  final MethodHandle getSystemMetrics;
  final MethodHandle screenToClient;
  final MethodHandle getSystemMenu;
  final MethodHandle enableMenuItem;
  final MethodHandle trackPopupMenu;
  final MethodHandle postMessage;

  private WindowHooks (UserLibraries userLibrary, NativeHandle callbackAddress,
                       NativeHandle ownerAddress, NativeHandle displayBuffers)
  {
    this.userLibrary = userLibrary;
    this.callbackAddress = callbackAddress.getAddress ();
    this.ownerAddress = ownerAddress.getAddress ();
    // Bytes 0-7 hold the LRESULT written by DwmDefWindowProc; bytes 8-15 hold a POINT of two ints.
    this.ownerSlot = this.ownerAddress + POINT_OFFSET;
    this.stateMemory = displayBuffers;
    this.callWindowProc = userLibrary.callWindowProc.handle ();
    this.defWindowProc = userLibrary.defWindowProc.handle ();
    this.dwmDefWindowProc = userLibrary.dwmDefWindowProc.handle ();
    this.getWindowLong = userLibrary.getWindowLongPtr.handle ();
    this.getDpiForWindow = userLibrary.getDpiForWindow.handle ();
    this.getSystemMetrics = userLibrary.getSystemMetrics.handle ();
    this.screenToClient = userLibrary.screenToClient.handle ();
    this.getSystemMenu = userLibrary.getSystemMenu.handle ();
    // dropReturn lets showSystemMenu call invokeExact as a statement with a void type; otherwise
    // the exact types would not match.
    this.enableMenuItem = MethodHandles.dropReturn
        (userLibrary.enableMenuItem.handle ());
    this.trackPopupMenu = userLibrary.trackPopupMenu.handle ();
    this.postMessage = MethodHandles.dropReturn
        (userLibrary.postMessage.handle ());
  }

  /**
   * Allocates the scratch memory and the upcall stub.
   *
   * @param userLibrary The libraries bundle.
   * @return The hooks, or {@code null} if a piece is unavailable.
   */
  static WindowHooks create (UserLibraries userLibrary)
  {
    NativeLibrary library = userLibrary.loader;
    // The owner region holds the DwmDefWindowProc result followed by a
    // POINT; the state memory holds the rectangles
    NativeHandle owner = library.allocateGlobal (OWNER_REGION_SIZE);
    NativeHandle stateMemory = library.allocateGlobal (STATE_MEMORY_SIZE);

    if (owner.isNone () || stateMemory.isNone ())
      return null;

    MethodHandle procedure;

    try
      {
        // This signature must match the stub descriptor below: a long result with (long, int,
        // long, long) arguments.
        procedure = MethodHandles.lookup ().findStatic (WindowOverlay.class,
                                                        "windowProcedure", MethodType.methodType (long.class, long.class,
                                                                                                  int.class, long.class, long.class));
      }
    catch (ReflectiveOperationException rejected)
      {
        return null;
      }

    NativeType point = NativeLibrary.longType;
    NativeType service = NativeLibrary.intType;

    // Matches a window procedure: pointer-sized HWND, WPARAM, LPARAM and LRESULT as long, and the
    // UINT message as int.
    NativeHandle callback = library.createUpcallStub (procedure, point,
                                                      new NativeType[] {point, service, point, point});

    if (callback.isNone ())
      return null;

    return new WindowHooks (userLibrary, callback, owner, stateMemory);
  }

  /** Layout of the owner region and size of the state memory. */
  private static final int POINT_OFFSET = 8;
  private static final long OWNER_REGION_SIZE = 16;

  /**
   * Room for three 16-byte RECTs; computeBounds uses bytes 0-39.
   */
  private static final long STATE_MEMORY_SIZE = 48;
}
