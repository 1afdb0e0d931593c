package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.util.Arrays;

/**
 * Takes over the non-client message handling of a Windows window whose
 * title bar is drawn by the toolkit.
 *
 * <p>An upcall stub into {@link #windowProcedure} replaces the window
 * procedure. While enabled, the overlay removes the caption from the
 * non-client area on {@code WM_NCCALCSIZE}, answers {@code WM_NCHITTEST}
 * with top resize zones and the composed caption, and shows the system
 * menu on a right click in the caption. Everything else goes to the
 * original procedure.
 *
 * <p>The installed overlays live in a copy-on-write {@code volatile}
 * array, so message handling reads them without locking; the static
 * lock covers only installation and removal.
 */
final class WindowOverlay
{
  /** WM_NCDESTROY: the last message a window receives. */
  static final int MSG_NCDESTROY = 0x0082;

  /** WM_NCCALCSIZE: selects the client area. */
  static final int MSG_NCCALCSIZE = 0x0083;

  /** WM_NCHITTEST: selects the action of the current mouse position. */
  static final int MSG_NCHITTEST = 0x0084;

  /** WM_NCRBUTTONUP: right button release on the non-client area. */
  static final int MSG_NCRBUTTONUP = 0x00A5;

  /** WM_SIZE: lParam carries the new client width in its low word. */
  static final int MSG_SIZE = 0x0005;

  /** Hit test results. */
  static final int HT_CLIENT = 1;
  static final int HT_CAPTION = 2;
  static final int HT_LEFT = 10;
  static final int HT_TOP = 12;
  static final int HT_TOPLEFT = 13;
  static final int HT_TOPRIGHT = 14;

  /** The system commands whose menu items are refreshed. */
  static final int SC_SIZE = 0xF000;
  static final int SC_MOVE = 0xF010;
  static final int SC_MINIMIZE = 0xF020;
  static final int SC_MAXIMIZE = 0xF030;
  static final int SC_RESTORE = 0xF120;

  static final long WS_DISABLED = 0x8000000L;
  static final long WS_MINIMIZE = 0x20000000L;
  static final long WS_MAXIMIZE = 0x1000000L;
  static final long WS_THICKFRAME = 0x40000L;
  static final long WS_MINIMIZEBOX = 0x20000L;
  static final long WS_MAXIMIZEBOX = 0x10000L;

  private static final int GWLP_WNDPROC = -4;
  private static final int GWL_STYLE = -16;

  /** The metric indices that add up to the resize border thickness. */
  private static final int SM_CYSIZEFRAME = 33;
  private static final int SM_CXPADDEDBORDER = 92;

  /**
   * SWP_NOSIZE | SWP_NOMOVE | SWP_NOZORDER | SWP_NOACTIVATE
   * | SWP_FRAMECHANGED | SWP_NOOWNERZORDER.
   */
  private static final int SWP_FLAGS = 0x237;

  private static final int DWMWA_CAPTION_BUTTON_BOUNDS = 5;

  private static final int S_OK = 0;
  private static final int DWM_CALL_FAILED = -1;
  private static final int WM_SYSCOMMAND = 0x0112;
  private static final int MF_ENABLED = 0;
  private static final int MF_GRAYED = 1;

  /** TPM_RETURNCMD | TPM_RIGHTBUTTON. */
  private static final int TPM_FLAGS = 0x0102;

  /** The system menu commands whose enable state is refreshed. */
  private static final int[] SC_COMMANDS =
  {
    SC_RESTORE,
    SC_MOVE,
    SC_SIZE,
    SC_MINIMIZE,
    SC_MAXIMIZE
  };

  /**
   * Guards writes to overlays and, through attach, the one-time creation of sharedHooks.
   */
  private static final Object LOCK = new Object ();
  private static final WindowOverlay[] NO_OVERLAYS = new WindowOverlay[0];
  private static final Tint DEFAULT_TINT = new Tint
      (WindowTitleBarSnapshot.EMPTY, 1.0);

  /**
   * The installed overlays. Written only under {@code LOCK} and read
   * lock-free on the handling paths.
   */
  private static volatile WindowOverlay[] overlays = NO_OVERLAYS;

  /** The shared hooks, created once. */
  private static volatile WindowHooks sharedHooks;
  /**
   * Read and written only inside ensureHooks, which runs under LOCK from attach, so it needs no
   * volatile.
   */
  private static boolean hooksReady;

  private final WindowHooks hooks;
  private final long windowHandle;

  /**
   * The procedure the window had before the overlay; messages the
   * overlay does not answer go to it.
   */
  private volatile long originalProc;

  private volatile boolean enabled;

  /** The title bar state and scale published by {@link #setTint}. */
  private volatile Tint tint = DEFAULT_TINT;

  /** The client width from the last {@code WM_SIZE}. */
  private volatile int width;

  private WindowOverlay (WindowHooks hooks, long windowHandle,
                         long originalProc)
  {
    this.hooks = hooks;
    this.windowHandle = windowHandle;
    // At first this is the procedure read before replacement; attach then overwrites it with the
    // value SetWindowLongPtr returns.
    this.originalProc = originalProc;
  }

  /**
   * Installs the message-handling procedure on a window.
   *
   * @param userLibrary The libraries bundle.
   * @param windowHandle The window to take over.
   * @return The overlay, or {@code null} if the hooks are unavailable,
   * the window procedure cannot be read or replaced, or the window
   * already has an overlay whose procedure is no longer current.
   */
  static WindowOverlay attach (UserLibraries userLibrary, long windowHandle)
  {
    synchronized (LOCK)
      {
        WindowHooks libraries = ensureHooks (userLibrary);

        if (libraries == null)
          return null;

        long current = userLibrary.getWindowLongPtr.invokeLong (0L,
            new Object[] {windowHandle, GWLP_WNDPROC});

        if (current == 0L)
          return null;

        WindowOverlay existing = findOverlay (windowHandle);

        if (existing != null)
          {
            // Reusable only while our callback is still the window's
            // current procedure.
            return current == libraries.callbackAddress ? existing : null;
          }

        WindowOverlay overlay = new WindowOverlay (libraries, windowHandle,
            current);

        // Read before publishing, so the first hit test already has a width.
        overlay.width = readWidth (userLibrary, libraries, windowHandle);
        // The overlay is published before the procedure is replaced. The first message the stub
        // receives then finds it instead of falling through to DefWindowProc.
        WindowOverlay[] grown = Arrays.copyOf (overlays, overlays.length + 1);
        grown[grown.length - 1] = overlay;
        overlays = grown;

        long until = userLibrary.setWindowLongPtr.invokeLong (0L,
            new Object[] {windowHandle, GWLP_WNDPROC, libraries.callbackAddress});

        // Zero means the replacement failed; the window keeps its own procedure, and the overlay
        // is withdrawn.
        if (until == 0L)
          {
            removeOverlay (overlay);
            return null;
          }

        // SetWindowLongPtr returns the procedure it replaced; callDefaultProc forwards unhandled
        // messages there.
        overlay.originalProc = until;
        return overlay;
      }
  }

  /** Finds the overlay already installed for a window. */
  private static WindowOverlay findOverlay (long windowHandle)
  {
    for (WindowOverlay overlay : overlays)
      {
        if (overlay.windowHandle == windowHandle)
          return overlay;
      }

    return null;
  }

  /** Reads the window's client width, or 0 if it cannot be read. */
  private static int readWidth (UserLibraries userLibrary, WindowHooks libraries,
                                long windowHandle)
  {
    long rect = libraries.stateMemory.getAddress ();

    if (userLibrary.getClientRect.invokeInt (0, new Object[] {windowHandle, rect}) == 0)
      return 0;

    // A RECT is four ints (left, top, right, bottom). The client left is always 0, so right at
    // offset 8 is the width. For example, {0, 0, 800, 600} gives 800.
    return userLibrary.memory.readIntOrDefault (rect + 8, 0);
  }

  /**
   * Publishes the title bar state and scale and enables the custom
   * handling, refreshing the frame when it was disabled.
   *
   * @param newTint The title bar state to capture.
   * @param newDpi The DPI scale factor.
   */
  void setTint (WindowTitleBarSnapshot newTint, double newDpi)
  {
    Tint current = this.tint;

    // Swapping a single Tint publishes snapshot and scale together, so onNcHitTest never pairs a
    // new snapshot with an old scale.
    boolean refreshed = !current.snapshot ().equals (newTint)
        || current.scale () != newDpi;

    if (refreshed)
      {
        this.tint = new Tint (newTint, newDpi);
      }

    // The frame is refreshed only on a change of state. SWP_FRAMECHANGED makes Windows resend
    // WM_NCCALCSIZE, so the caption change takes effect.
    if (this.enabled)
      return;

    this.enabled = true;
    this.applyFlags ();
  }

  /**
   * Disables the custom handling; the overlay stays installed.
   */
  void hide ()
  {
    if (!this.enabled)
      return;

    this.enabled = false;
    this.applyFlags ();
  }

  /** @return Whether the custom handling is currently active. */
  boolean isVisible ()
  {
    return this.enabled;
  }

  /**
   * Reads the caption button bounds from DWM and shifts them by the
   * offset between the window rectangle and the client origin.
   *
   * @return The bounds, or {@code null} if a query fails or they are
   * empty.
   */
  Rect computeBounds ()
  {
    UserLibraries userLibrary = this.hooks.userLibrary;
    NativeMemory memory = userLibrary.memory;
    // Scratch layout: bytes 0-15 hold the caption button RECT, 16-31 the window RECT and 32-39 the
    // client origin POINT.
    long rect = this.hooks.stateMemory.getAddress ();

    long extended = rect;

    if (userLibrary.getDwmAttribute.invokeInt (DWM_CALL_FAILED, new Object[]
        {this.windowHandle, DWMWA_CAPTION_BUTTON_BOUNDS, extended, 16}) != S_OK)
      return null;

    long window = rect + 16;
    int windowResult = userLibrary.getWindowRect.invokeInt (0,
                                                    new Object[]
    {this.windowHandle, window});

    long client = rect + 32;

    // Converting the client point (0, 0) yields the client origin in screen coordinates.
    memory.writeInt (client, 0);
    memory.writeInt (client + 4, 0);
    int clientResult = userLibrary.clientToScreen.invokeInt (0,
                                                     new Object[] {this.windowHandle, client});

    if (windowResult == 0 || clientResult == 0)
      return null;

    // Window minus client origin. Example: window left 100 and client left 108 give offsetX -8, so
    // a button at 700 in window coordinates lands at 692 in client coordinates.
    int offsetX = memory.readIntOrDefault (window, 0)
        - memory.readIntOrDefault (client, 0);
    int offsetY = memory.readIntOrDefault (window + 4, 0)
        - memory.readIntOrDefault (client + 4, 0);

    int left = memory.readIntOrDefault (extended, 0) + offsetX;
    int top = memory.readIntOrDefault (extended + 4, 0) + offsetY;
    int right = memory.readIntOrDefault (extended + 8, 0) + offsetX;
    int bottom = memory.readIntOrDefault (extended + 12, 0) + offsetY;

    // An empty or inverted rectangle counts as no bounds.
    if (right <= left || bottom <= top)
      return null;

    return new Rect (left, top, right - left, bottom - top);
  }

  private void applyFlags ()
  {
    // The zero position and size are ignored because of SWP_NOMOVE and SWP_NOSIZE.
    this.hooks.userLibrary.setWindowPos.invokeInt (0,
                                           new Object[]
    {this.windowHandle, 0L, 0, 0, 0, 0, SWP_FLAGS});
  }

  /**
   * Dispatches a message to the overlay registered for the window, or
   * to the default window procedure when there is none.
   */
  private static long windowProcedure (long windowHandle, int message,
                                       long wParam, long lParam)
  {
    WindowOverlay match = null;

    // Reads the volatile array once without locking. If handles repeat, the last match wins.
    for (WindowOverlay candidate : overlays)
      {
        if (candidate.windowHandle == windowHandle)
          match = candidate;
      }

    // With no overlay, the replaced procedure is unknown here, so the message goes to
    // DefWindowProc. This also covers messages after WM_NCDESTROY removed the overlay.
    if (match == null)
      return callOriginal (windowHandle, message, wParam, lParam);

    try
      {
        return match.handleMessage (message, wParam, lParam);
      }
    catch (Throwable thrown)
      {
        // Fall back to the original procedure
        return match.callDefaultProc (message, wParam, lParam);
      }
  }

  /**
   * Passes a message for a window without an overlay to the default
   * window procedure.
   */
  private static long callOriginal (long windowHandle, int message,
                                    long wParam, long lParam)
  {
    WindowHooks shared = sharedHooks;

    // Before the hooks exist there is no DefWindowProc handle, and 0 is returned.
    if (shared == null)
      return 0;

    try
      {
        return (long) shared.defWindowProc.invokeExact
          (windowHandle, message, wParam, lParam);
      }
    catch (Throwable thrown)
      {
        return 0;
      }
  }

  /** Handles one message for this overlay's window. */
  private long handleMessage (int message, long wParam, long lParam)
  {
    try
      {
        if (message == MSG_NCDESTROY)
          return this.onNcDestroy (wParam, lParam);

        // Tracked even while disabled, so the width is current when the overlay is enabled again.
        // Example: lParam 0x02580320 gives width 0x320 = 800.
        if (message == MSG_SIZE)
          this.width = (int) (lParam & 0xFFFF);

        if (!this.enabled)
          return this.callDefaultProc (message, wParam, lParam);

        WindowHooks libraries = this.hooks;

        // DwmDefWindowProc writes its result to the front of the owner region
        long proc = libraries.ownerAddress;
        // DwmDefWindowProc gets the first chance. A non-zero return means it handled the message
        // and stored the result in the owner region.
        int handled = (int) libraries.dwmDefWindowProc.invokeExact
            ((long) this.windowHandle, message, wParam, lParam, proc);

        if (handled != 0)
          return libraries.userLibrary.memory.readLongOrDefault (proc, 0L);

        // With wParam non-zero, lParam points to NCCALCSIZE_PARAMS. With zero it is a plain RECT
        // and is left to the original procedure.
        if (message == MSG_NCCALCSIZE && wParam != 0)
          return this.onNcCalcSize (wParam, lParam);

        if (message == MSG_NCHITTEST)
          return this.onNcHitTest (wParam, lParam);

        // The wParam of WM_NCRBUTTONUP is the hit code, so only a caption click opens the menu.
        if (message == MSG_NCRBUTTONUP && wParam == HT_CAPTION)
          return this.showSystemMenu (wParam, lParam);

        return this.callDefaultProc (message, wParam, lParam);
      }
    catch (Throwable thrown)
      {
        // Rethrown unchanged; windowProcedure falls back on it
        throw rethrow (thrown);
      }
  }

  /**
   * Forwards {@code WM_NCDESTROY} to the original procedure and then
   * drops the overlay from the list.
   */
  private long onNcDestroy (long wParam, long lParam)
  {
    // Forwarded before removal, so the original procedure still sees the message. The stub stays
    // installed, and any later message goes through callOriginal.
    long result = this.callDefaultProc (MSG_NCDESTROY, wParam, lParam);

    try
      {
        removeOverlay (this);
      }
    catch (Throwable thrown)
      {
        // Ignored; the message was already forwarded
      }

    return result;
  }

  /**
   * Refreshes the system menu's item states from the window style,
   * tracks it at the click position and posts the chosen command as
   * {@code WM_SYSCOMMAND}.
   */
  private long showSystemMenu (long wParam, long lParam)
  {
    try
      {
        long menu = (long) this.hooks.getSystemMenu.invokeExact
            (this.windowHandle, 0);

        if (menu == 0)
          return this.callDefaultProc (MSG_NCRBUTTONUP, wParam, lParam);

        long style = (long) this.hooks.getWindowLong.invokeExact
            (this.windowHandle, GWL_STYLE);

        for (int command : SC_COMMANDS)
          {
            int disabled = isCommandEnabled (command, style) ? MF_ENABLED
                : MF_GRAYED;

            this.hooks.enableMenuItem.invokeExact (menu, command, disabled);
          }

        // Casting through short sign-extends the coordinates. Example: a low word of 0xFFF6 gives
        // x = -10 on a monitor left of the primary.
        int command = (int) this.hooks.trackPopupMenu.invokeExact
            (menu, TPM_FLAGS,
             (int) (short) (lParam & 0xFFFF),
             (int) (short) (lParam >>> 16 & 0xFFFF),
             0, this.windowHandle, 0L);

        // With TPM_RETURNCMD the chosen command is returned, or 0 when the menu is dismissed.
        // Posting it lets the original procedure carry it out.
        if (command != 0)
          {
            this.hooks.postMessage.invokeExact (this.windowHandle,
                                                WM_SYSCOMMAND, (long) command, 0L);
          }

        // Returning 0 keeps the original procedure from opening its own menu.
        return 0;
      }
    catch (Throwable thrown)
      {
        // Leave the click to the original procedure
        return this.callDefaultProc (MSG_NCRBUTTONUP, wParam, lParam);
      }
  }

  /**
   * Decides whether a system menu command is enabled for a window
   * style: restore needs a maximized or minimized window, move a window
   * that is not maximized, size a sizing frame on a window neither
   * maximized nor minimized, and minimize and maximize their box style
   * on a window not already in that state.
   *
   * @param command The system menu command.
   * @param style The window style.
   * @return Whether the item is enabled.
   */
  static boolean isCommandEnabled (int command, long style)
  {
    boolean maximized = (style & WS_MAXIMIZE) != 0;
    boolean minimized = (style & WS_MINIMIZE) != 0;

    if (command == SC_RESTORE)
      return maximized || minimized;

    if (command == SC_MOVE)
      return !maximized;

    if (command == SC_SIZE)
      return (style & WS_THICKFRAME) != 0 && !maximized && !minimized;

    if (command == SC_MINIMIZE)
      return (style & WS_MINIMIZEBOX) != 0 && !minimized;

    if (command == SC_MAXIMIZE)
      return (style & WS_MAXIMIZEBOX) != 0 && !maximized;

    return true;
  }

  /**
   * Lets the original procedure compute the client area, then puts
   * back the proposed top edge so the caption becomes client area; a
   * maximized window keeps one resize border off its top.
   */
  private long onNcCalcSize (long wParam, long lParam)
  {
    NativeMemory memory = this.hooks.userLibrary.memory;
    // The top edge of the first proposed rectangle
    long input = lParam + 4;
    // Read before the original procedure runs, because that call overwrites the first rectangle
    // with the client area. MIN_VALUE marks an unreadable value.
    int top = memory.readIntOrDefault (input, Integer.MIN_VALUE);
    long result = this.callDefaultProc (MSG_NCCALCSIZE, wParam, lParam);

    if (top == Integer.MIN_VALUE)
      return result;

    try
      {
        long style = (long) this.hooks.getWindowLong.invokeExact
            (this.windowHandle, GWL_STYLE);

        // Writing back the proposed top makes the caption client area. Example: top -8 with border
        // 8 on a maximized window becomes 0.
        memory.writeInt (input,
                         adjustHitCode (top, style, this.borderThickness ()));
      }
    catch (Throwable thrown)
      {
        // The original procedure's result stands
      }

    return result;
  }

  /**
   * Moves the top edge down by the resize border thickness for a
   * maximized window.
   *
   * @param top The original top edge.
   * @param style The window style.
   * @param border The resize border thickness.
   * @return The top edge to write back.
   */
  static int adjustHitCode (int top, long style, int border)
  {
    return (style & WS_MAXIMIZE) != 0 ? top + border : top;
  }

  /**
   * Refines the original procedure's hit test with the top resize zones
   * and the composed caption.
   *
   * @return The hit code.
   */
  private long onNcHitTest (long wParam, long lParam)
  {
    // Only an HT_CLIENT result is refined; see resolveHit.
    long baseline = this.callDefaultProc (MSG_NCHITTEST, wParam, lParam);

    try
      {
        NativeMemory memory = this.hooks.userLibrary.memory;
        long point = this.hooks.ownerSlot;

        // Sign-extended 16-bit screen coordinates
        memory.writeInt (point, (short) (lParam & 0xFFFF));
        memory.writeInt (point + 4, (short) (lParam >>> 16 & 0xFFFF));

        // ScreenToClient converts the POINT in place; zero means failure.
        int screenResult = (int) this.hooks.screenToClient.invokeExact
            (this.windowHandle, point);

        if (screenResult == 0)
          return baseline;

        int x = memory.readIntOrDefault (point, 0);
        int y = memory.readIntOrDefault (point + 4, 0);
        long style = (long) this.hooks.getWindowLong.invokeExact
            (this.windowHandle, GWL_STYLE);
        int border = this.borderThickness ();
        int hit = hitTestCode (x, y, this.width, border);

        Tint current = this.tint;
        WindowTitleBarSnapshot snapshot = current.snapshot ();
        double dpi = current.scale ();

        // The snapshot uses unscaled units. Example: x = 300 at scale 1.5 is tested as 200.
        return resolveHit (baseline, style, hit,
                           snapshot.containsPoint (x / dpi, y / dpi));
      }
    catch (Throwable thrown)
      {
        // The original result stands
        return baseline;
      }
  }

  /**
   * Resolves a hit test: only a client hit on an enabled window
   * changes. On a sizable window that is not maximized the top resize zones win;
   * otherwise a point on the composed caption becomes caption and any
   * other point stays client.
   *
   * @param baseline The original procedure's hit code.
   * @param style The window style.
   * @param hit The hit code from {@link #hitTestCode}.
   * @param inCaption Whether the mouse lies on the composed caption.
   * @return The hit code to answer with.
   */
  static long resolveHit (long baseline, long style, int hit,
                          boolean inCaption)
  {
    // Results the original procedure gave for borders and buttons are kept. A disabled window gets
    // no caption or resize zones.
    if (baseline != HT_CLIENT || (style & WS_DISABLED) != 0)
      return baseline;

    // A maximized window, or one without a sizing frame, has no top resize zones.
    if ((style & WS_MAXIMIZE) != 0 || (style & WS_THICKFRAME) == 0 || hit == HT_CLIENT)
      return inCaption ? HT_CAPTION : HT_CLIENT;

    return hit;
  }

  /**
   * Maps a client point to a top resize hit code, or {@code HTCLIENT}
   * below the top border.
   *
   * @param x The client x coordinate.
   * @param y The client y coordinate.
   * @param width The client width.
   * @param border The resize border thickness.
   * @return The hit code.
   */
  static int hitTestCode (int x, int y, int width, int border)
  {
    // Corners are border wide. Example, width 800 and border 8: (5, 3) is HT_TOPLEFT, (795, 3)
    // HT_TOPRIGHT, (400, 3) HT_TOP and (400, 8) HT_CLIENT. When width is under 2 * border, the
    // left corner takes precedence.
    if (y >= border)
      return HT_CLIENT;

    if (x < border)
      return HT_TOPLEFT;

    if (x >= width - border)
      return HT_TOPRIGHT;

    return HT_TOP;
  }

  /** Queries the resize border thickness for the window. */
  private int borderThickness ()
  {
    try
      {
        int dpi = (int) this.hooks.getDpiForWindow.invokeExact
            (this.windowHandle);

        // Thickness is the sizing frame plus the padded border, both at the window's DPI.
        return (int) this.hooks.getSystemMetrics.invokeExact (SM_CYSIZEFRAME,
                                                              dpi) + (int) this.hooks.getSystemMetrics.invokeExact (SM_CXPADDEDBORDER, dpi);
      }
    catch (Throwable thrown)
      {
        // Rethrown unchanged, so the caller's catch falls back to the original result.
        throw rethrow (thrown);
      }
  }

  /** Dispatches a message to the procedure originally on the window. */
  private long callDefaultProc (int message, long wParam, long lParam)
  {
    try
      {
        return (long) this.hooks.callWindowProc.invokeExact
            (this.originalProc, this.windowHandle, message, wParam, lParam);
      }
    catch (Throwable thrown)
      {
        return 0;
      }
  }

  /**
   * Removes an overlay from the list; the window procedure itself is
   * left in place.
   */
  private static void removeOverlay (WindowOverlay overlay)
  {
    // Copy-on-write. Removing an overlay that is not in the list only copies the array.
    synchronized (LOCK)
      {
        WindowOverlay[] current = overlays;
        WindowOverlay[] kept = new WindowOverlay[current.length];
        int count = 0;

        for (WindowOverlay other : current)
          {
            if (other != overlay)
              kept[count++] = other;
          }

        overlays = Arrays.copyOf (kept, count);
      }
  }

  /** Creates the shared hooks on first use; a failure is not retried. */
  private static WindowHooks ensureHooks (UserLibraries userLibrary)
  {
    if (!hooksReady)
      {
        hooksReady = true;
        sharedHooks = WindowHooks.create (userLibrary);
      }

    return sharedHooks;
  }

  /**
   * The cast is erased, so any Throwable, checked or not, propagates unwrapped. The return type
   * allows the form throw rethrow (thrown).
   */
  @SuppressWarnings ("unchecked")
  private static <X extends Throwable> RuntimeException rethrow (Throwable thrown) throws X
  {
    throw (X) thrown;
  }
}
