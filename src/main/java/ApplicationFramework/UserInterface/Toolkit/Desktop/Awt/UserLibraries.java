/*
 * Resolves a fixed set of Windows native functions from the user, kernel, graphics and desktop
 * window manager libraries once per process and hands them out as one shared bundle. getInstance
 * runs create at most once under a lock and caches the result, null included. create opens the
 * four libraries and the memory view, then binds each export. It gives up with null if any of
 * those is missing. The constructor copies array positions into named fields, so the binding order
 * in create and the indices in the constructor must stay in step.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

/**
 * Windows user, kernel, graphics and desktop window manager library
 * bindings.
 */
final class UserLibraries
{
  /** The user library name. */
  static final String USER32 = "user32";

  /** The kernel library name. */
  static final String KERNEL32 = "kernel32";

  /** The graphics library name. */
  static final String GDI32 = "gdi32";

  /** The desktop window manager library name. */
  static final String DWMAPI = "dwmapi";

  /**
   * Guards instance and initialized so concurrent first callers run create only once.
   */
  private static final Object LOCK = new Object ();

  private static UserLibraries instance;

  /**
   * Kept apart from instance because a null result is cached too; without it a failed create would
   * be retried on every call.
   */
  private static boolean initialized;

  /**
   * The user library; other code uses it to allocate native memory and create upcall stubs.
   */
  final NativeLibrary loader;
  /**
   * An unbounded view of native memory that callers use to read and write structures at raw
   * addresses passed to the bound functions.
   */
  final NativeMemory memory;

  final NativeFunction getTopWindow;
  final NativeFunction getWindow;

  final NativeFunction getWindowThreadProcessId;
  final NativeFunction getCurrentProcessId;
  final NativeFunction getWindowText;
  final NativeFunction getClassName;
  final NativeFunction getWindowRect;

  final NativeFunction getDc;
  final NativeFunction releaseDc;
  final NativeFunction setDibBits;

  final NativeFunction setDwmAttribute;

  final NativeFunction extendDwmFrame;

  // functions for window overlay title bar interaction
  final NativeFunction getWindowLongPtr;
  final NativeFunction setWindowLongPtr;
  final NativeFunction callWindowProc;
  final NativeFunction dwmDefWindowProc;
  final NativeFunction setWindowPos;
  final NativeFunction defWindowProc;
  final NativeFunction getDpiForWindow;
  final NativeFunction getSystemMetrics;
  final NativeFunction screenToClient;
  final NativeFunction clientToScreen;
  final NativeFunction getDwmAttribute;
  final NativeFunction getClientRect;
  final NativeFunction getSystemMenu;
  final NativeFunction enableMenuItem;
  final NativeFunction trackPopupMenu;
  final NativeFunction postMessage;

  /**
   * Expects 28 entries in exactly the order create builds them. Inserting an export mid-array
   * shifts every later field onto the wrong function.
   */
  private UserLibraries (NativeLibrary loader, NativeMemory memory, NativeFunction[] functions)
  {
    this.loader = loader;
    this.memory = memory;
    this.getTopWindow = functions[0];
    this.getWindow = functions[1];
    this.getWindowThreadProcessId = functions[2];
    this.getCurrentProcessId = functions[3];
    this.getWindowText = functions[4];
    this.getClassName = functions[5];
    this.getWindowRect = functions[6];
    this.getDc = functions[7];
    this.releaseDc = functions[8];
    this.setDibBits = functions[9];
    this.setDwmAttribute = functions[10];
    this.extendDwmFrame = functions[11];
    this.getWindowLongPtr = functions[12];
    this.setWindowLongPtr = functions[13];
    this.callWindowProc = functions[14];
    this.dwmDefWindowProc = functions[15];
    this.setWindowPos = functions[16];
    this.defWindowProc = functions[17];
    this.getDpiForWindow = functions[18];
    this.getSystemMetrics = functions[19];
    this.screenToClient = functions[20];
    this.clientToScreen = functions[21];
    this.getDwmAttribute = functions[22];
    this.getClientRect = functions[23];
    this.getSystemMenu = functions[24];
    this.enableMenuItem = functions[25];
    this.trackPopupMenu = functions[26];
    this.postMessage = functions[27];
  }

  /**
   * Returns the one shared bundle, resolved once per process.
   *
   * @return The bundle, or {@code null} off Windows or when a library,
   * the memory view or an export is missing.
   */
  static UserLibraries getInstance ()
  {
    synchronized (LOCK)
      {
        if (!initialized)
          {
            // Set before create runs, so a null result or an exception from create leaves instance
            // null for all later calls instead of retrying.
            initialized = true;
            instance = create ();
          }

        return instance;
      }
  }

  private static UserLibraries create ()
  {
    // Checked first so no library is opened on other systems.
    if (OperatingSystem.current () != OperatingSystem.WINDOWS)
      return null;

    NativeLibrary userLibrary = NativeLibrary.open (USER32);
    NativeLibrary kernelLibrary = NativeLibrary.open (KERNEL32);
    NativeLibrary graphicsLibrary = NativeLibrary.open (GDI32);
    NativeLibrary dwmLibrary = NativeLibrary.open (DWMAPI);

    // No partial bundle: a single missing library makes the whole bundle unavailable.
    if (userLibrary == null || kernelLibrary == null || graphicsLibrary == null
        || dwmLibrary == null)
      return null;

    // The memory view comes from the user library; without it nothing can pass structures, so the
    // bundle is dropped.
    NativeMemory memory = userLibrary.unboundedSegment ();

    if (memory == null)
      return null;

    // point, the long type, carries window handles, pointers and pointer-sized message parameters;
    // service, the int type, carries ids, indices, flags and coordinates.
    NativeType point = NativeLibrary.longType;
    NativeType service = NativeLibrary.intType;

    // Signatures are named by parameter shape and shared between exports, for example sigPtrPtr
    // serves GetWindowThreadProcessId, GetWindowRect, ReleaseDC, ScreenToClient, ClientToScreen,
    // GetClientRect and DwmExtendFrameIntoClientArea.
    NativeType[] sigPtr = new NativeType[] {point};
    NativeType[] sigPtrInt = new NativeType[] {point, service};
    NativeType[] sigPtrPtr = new NativeType[] {point, point};
    NativeType[] sigPtrPtrInt = new NativeType[] {point, point, service};
    NativeType[] sigNone = new NativeType[0];
    // Twelve parameters for SetDIBitsToDevice: the device context, eight ints, two pointers and a
    // final int.
    NativeType[] sigDibBits = new NativeType[] {point, service, service,
        service, service, service, service, service, service, point, point,
        service};
    // Shared by DwmSetWindowAttribute and DwmGetWindowAttribute: window, attribute id, buffer
    // pointer and buffer size.
    NativeType[] sigDwmSet = new NativeType[] {point, service, point,
        service};

    // extendDwmFrame reuses sigPtrPtr
    NativeType[] sigLongSet = new NativeType[] {point, service, point};
    NativeType[] sigCallProc = new NativeType[] {point, point, service,
        point, point};
    NativeType[] sigDwmDef = new NativeType[] {point, service, point,
        point, point};
    NativeType[] sigSetPos = new NativeType[] {point, point, service,
        service, service, service, service};
    NativeType[] sigIntInt = new NativeType[] {service, service};
    NativeType[] sigPtrIntInt = new NativeType[] {point, service,
        service};
    // Window, message, wParam and lParam; PostMessageW reuses it.
    NativeType[] sigDefProc = new NativeType[] {point, service, point,
        point};
    // Despite its name it holds seven entries, a pointer, four ints and two pointers, matching
    // TrackPopupMenu.
    NativeType[] sigPtrIntIntInt = new NativeType[] {point, service,
        service, service, service, point, point};

    // Index order here defines the constructor mapping, from GetTopWindow at 0 to PostMessageW at
    // 27; GetCurrentProcessId is the one export taken from the kernel library.
    NativeFunction[] functions =
    {
      userLibrary.bindFunction (point, sigPtr, "GetTopWindow"),
      userLibrary.bindFunction (point, sigPtrInt, "GetWindow"),
      userLibrary.bindFunction (service, sigPtrPtr,
                               "GetWindowThreadProcessId"),
      kernelLibrary.bindFunction (service, sigNone, "GetCurrentProcessId"),
      userLibrary.bindFunction (service, sigPtrPtrInt,
                               "InternalGetWindowText"),
      userLibrary.bindFunction (service, sigPtrPtrInt, "GetClassNameW"),
      userLibrary.bindFunction (service, sigPtrPtr, "GetWindowRect"),
      userLibrary.bindFunction (point, sigPtr, "GetDC"),
      userLibrary.bindFunction (service, sigPtrPtr, "ReleaseDC"),
      graphicsLibrary.bindFunction (service, sigDibBits, "SetDIBitsToDevice"),

      dwmLibrary.bindFunction (service, sigDwmSet, "DwmSetWindowAttribute"),
      dwmLibrary.bindFunction (service, sigPtrPtr,
                               "DwmExtendFrameIntoClientArea"),

      // window overlay title bar interaction
      userLibrary.bindFunction (point, sigPtrInt, "GetWindowLongPtrW"),
      userLibrary.bindFunction (point, sigLongSet,"SetWindowLongPtrW"),
      userLibrary.bindFunction (point, sigCallProc, "CallWindowProcW"),
      dwmLibrary.bindFunction (service, sigDwmDef, "DwmDefWindowProc"),
      userLibrary.bindFunction (service, sigSetPos, "SetWindowPos"),
      userLibrary.bindFunction (point, sigDefProc, "DefWindowProcW"),
      userLibrary.bindFunction (service, sigPtr, "GetDpiForWindow"),
      userLibrary.bindFunction (service, sigIntInt, "GetSystemMetricsForDpi"),
      userLibrary.bindFunction (service, sigPtrPtr, "ScreenToClient"),
      userLibrary.bindFunction (service, sigPtrPtr, "ClientToScreen"),
      dwmLibrary.bindFunction (service, sigDwmSet,
                               "DwmGetWindowAttribute"),
      userLibrary.bindFunction (service, sigPtrPtr, "GetClientRect"),
      userLibrary.bindFunction (point, sigPtrInt, "GetSystemMenu"),
      userLibrary.bindFunction (service, sigPtrIntInt, "EnableMenuItem"),
      userLibrary.bindFunction (service, sigPtrIntIntInt, "TrackPopupMenu"),
      userLibrary.bindFunction (service, sigDefProc, "PostMessageW")
    };

    // An export that could not be bound discards the whole bundle, so a returned bundle never
    // holds a null function field.
    for (NativeFunction function : functions)
      {
        if (function == null)
          return null;
      }

    return new UserLibraries (userLibrary, memory, functions);
  }
}
