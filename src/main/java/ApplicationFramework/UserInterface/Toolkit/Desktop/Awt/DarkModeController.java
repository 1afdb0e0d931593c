package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;
import java.util.Map;
import java.util.Objects;

/**
 * Sets the dark title-bar attribute on the top-level windows of this process through
 * {@code user32}, {@code kernel32} and {@code dwmapi}.
 */
final class DarkModeController
  implements NativeEventSink
{
  /** The library with the window functions */
  static final String user32Library = "user32";

  /** The library with the call that yields the current process identifier */
  static final String kernel32Library = "kernel32";

  /** The library with the call that sets the attribute on a window */
  static final String dwmapiLibrary = "dwmapi";

  /** The setting that selects the dark title bar */
  static final int dwmUseImmersiveDarkMode = 20;

  /** The older identifier of the same setting */
  static final int dwmUseImmersiveDarkModeLegacy = 19;

  /**
   * Relation codes passed to GetWindow. Only gwHwndNext is used to walk the window list.
   */
  static final int gwHwndNext = 2;
  static final int gwHwndFirst = 0;
  /** The space for the setting expressed as an integer */
  private static final int accessFlags = 4;
  /**
   * The fallback result given to native calls. A call returning it is treated as failed.
   */
  private static final int noValue = -1;

  /** Zero: the light value and a call's fallback result */
  private static final int defaultValue = 0;

  /** Maps each appearance key to the attribute value */
  private static final Map<String, Integer> valueByName = buildValueMap();

  private final NativeLibrary windowManager;
  private final NativeFunction getTopWindow;
  private final NativeFunction getNextWindow;
  private final NativeFunction getWindowThreadProcessId;
  private final NativeFunction getCurrentProcessId;
  private final NativeFunction dwmSetWindowAttribute;

  private DarkModeController( NativeLibrary windowManager, NativeFunction getTopWindow
    , NativeFunction getNextWindow, NativeFunction getWindowThreadProcessId, NativeFunction getCurrentProcessId
    , NativeFunction dwmSetWindowAttribute
  )
  {
    // Only the library is checked here. create has already rejected any function that did not
    // bind.
    this.windowManager               = Objects.requireNonNull( windowManager, "windowManager" );
    this.getTopWindow                = getTopWindow;
    this.getNextWindow               = getNextWindow;
    this.getWindowThreadProcessId    = getWindowThreadProcessId;
    this.getCurrentProcessId         = getCurrentProcessId;
    this.dwmSetWindowAttribute       = dwmSetWindowAttribute;
  }

  /** @return a bound hook, or the {@linkplain NullWindowHook null hook} when a library or function did not resolve */
  static NativeEventSink create()
  {
    NativeLibrary windowManager = NativeLibrary.open( user32Library );
    // Any library that does not open yields the null hook, so a controller exists only with all
    // three open.
    if( windowManager == null )
    {
      return NullWindowHook.INSTANCE;
    }
    NativeLibrary processLibrary = NativeLibrary.open( kernel32Library );
    if( processLibrary == null )
    {
      return NullWindowHook.INSTANCE;
    }
    NativeLibrary uiLibrary = NativeLibrary.open( dwmapiLibrary );
    if( uiLibrary == null )
    {
      return NullWindowHook.INSTANCE;
    }

    NativeFunction   getTopWindow       = windowManager.bindFunction( NativeLibrary.pointerType, new NativeType[]{ NativeLibrary.pointerType }, "GetTopWindow" );
    NativeFunction   getNextWindow      = windowManager.bindFunction( NativeLibrary.pointerType, new NativeType[]{ NativeLibrary.pointerType, NativeLibrary.intType }, "GetWindow" );
    NativeFunction   threadOwner        = windowManager.bindFunction( NativeLibrary.intType, new NativeType[]{ NativeLibrary.pointerType, NativeLibrary.pointerType }, "GetWindowThreadProcessId" );
    NativeFunction   getCurrentProcId   = processLibrary.bindFunction( NativeLibrary.intType, new NativeType[]{}, "GetCurrentProcessId" );
    NativeFunction   setWindowAttributes = uiLibrary.bindFunction( NativeLibrary.intType
      , new NativeType[]{ NativeLibrary.pointerType, NativeLibrary.intType, NativeLibrary.pointerType, NativeLibrary.intType }, "DwmSetWindowAttribute" );

    // All five functions must bind, or nothing native is attempted.
    boolean usable = getTopWindow != null && getNextWindow != null && threadOwner != null && getCurrentProcId != null
      && setWindowAttributes != null;
    if( !usable )
    {
      return NullWindowHook.INSTANCE;
    }
    return new DarkModeController( uiLibrary, getTopWindow, getNextWindow, threadOwner, getCurrentProcId, setWindowAttributes );
  }

  @Override
  public boolean accepts( WindowChromeAppearance mode )
  {
    // An unknown key changes nothing and reports false.
    Integer value = lookupValue( mode.getKey() );
    if( value == null )
    {
      return false;
    }
    return setDarkMode( value );
  }

  /** @return the attribute value for this appearance key, or null when the key is unknown */
  static Integer lookupValue( String modeName )
  { return valueByName.get( modeName ); }

  /**
   * Applies the mode, ignoring whether it succeeded.
   */
  @Override
  public void dispatch( WindowChromeAppearance mode )
  {
    this.accepts( mode );
  }

  /**
   * Walks the top-level windows and checks which belong to this process, then writes zero
   * into the buffer and sends the dark-mode attribute without a window handle.
   */
  @Override
  public void flush()
  {
    NativeHandle dataPointer = windowManager.allocateGlobal( accessFlags );
    if( dataPointer.isNone() )
    {
      return;
    }
    int currentProcess = getCurrentProcessId.invoke( defaultValue, new Object[0] );
    NativeHandle windowHandle = getTopWindow.invoke( new Object[]{ NativeHandle.NONE } );
    while( !windowHandle.isNone() )
    {
      isOwnedWindow( windowHandle, dataPointer, currentProcess );
      windowHandle = getNextWindow.invoke( new Object[]{ windowHandle, gwHwndNext } );
    }
    if( !windowManager.writeInt( dataPointer, 0 ) )
    {
      return;
    }
    dwmSetWindowAttribute.invoke( noValue, new Object[]{ NativeHandle.NONE, dwmUseImmersiveDarkMode, dataPointer, accessFlags } );

  }

  /** @return true when the settings update has been sent */
  private boolean setDarkMode( int value )
  {
    // A four-byte buffer holds the int passed by pointer. accessFlags is both its size and the
    // size argument of DwmSetWindowAttribute.
    NativeHandle dataPointer = windowManager.allocateGlobal( accessFlags );
    if( dataPointer.isNone() )
    {
      return false;
    }
    // Updating the buffer must succeed before anything is sent.
    if( !windowManager.writeInt( dataPointer, value ) )
    {
      return false;
    }
    // A second buffer receives each window's process id from GetWindowThreadProcessId.
    NativeHandle ownerWindow = windowManager.allocateGlobal( accessFlags );
    if( ownerWindow.isNone() )
    {
      return false;
    }
    int currentProcess = getCurrentProcessId.invoke( defaultValue, new Object[0] );
    // Zero is the fallback result, so a zero id counts as a failed call.
    if( currentProcess == 0 )
    {
      return false;
    }

    // Go through the window links one at time and set the mode on this process's windows.
    NativeHandle windowHandle = getTopWindow.invoke( new Object[]{ NativeHandle.NONE } );
    // The walk ends when GetWindow returns no handle.
    while( !windowHandle.isNone() )
    {
      if( isOwnedWindow( windowHandle, ownerWindow, currentProcess ) )
      {
        this.setImmersiveDarkMode( windowHandle, dataPointer );
      }
      windowHandle = getNextWindow.invoke( new Object[]{ windowHandle, gwHwndNext } );
    }

    // The settings change has been requested.
    return true;
  }

  /** @return true when the window belongs to this process */
  private boolean isOwnedWindow( NativeHandle windowHandle, NativeHandle ownerWindow, int currentProcess )
  {
    // The buffer is cleared first, so an id left from the previous window is never compared.
    if( !windowManager.writeInt( ownerWindow, 0 ) )
    {
      return false;
    }

    // Any window that cannot be checked must not have its setting changed.
    if( getWindowThreadProcessId.invoke( noValue, new Object[]{ windowHandle, ownerWindow } ) == noValue )
    {
      return false;
    }
    return windowManager.readInt( ownerWindow, 0 ) == currentProcess;
  }

  private void setImmersiveDarkMode( NativeHandle target, NativeHandle value )
  {
    // Zero is success. Any other result, including the fallback, retries with the older
    // identifier.
    if( dwmSetWindowAttribute.invoke( noValue, new Object[]{ target, dwmUseImmersiveDarkMode, value, accessFlags } ) != defaultValue )
    {
      // Falls back to the older identifier when the call failed
      dwmSetWindowAttribute.invoke( noValue, new Object[]{ target, dwmUseImmersiveDarkModeLegacy, value, accessFlags } );
    }
  }

  private static Map<String, Integer> buildValueMap()
  {
    String platformKey = WindowChromeAppearance.PLATFORM.getKey();
    String lightKey = WindowChromeAppearance.LIGHT.getKey();
    String darkKey = WindowChromeAppearance.DARK.getKey();
    // PLATFORM and LIGHT both map to 0 and DARK maps to 1. Map.of throws on duplicate or null
    // keys, so the three keys must differ.
    return Map.of(platformKey, defaultValue, lightKey, defaultValue, darkKey, 1 );
  }

}

/* *************************************************************************************************************************** */
/* ************************************************ DarkModeController ******************************************************** */
