/*
 * Provides one shared NativeEventSink that does nothing: accepts always answers false and dispatch
 * ignores its argument, so it can stand in wherever the native window functions could not be
 * bound.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;

/**
 * Rejects everything.
 * <p>
 * Used where the native window functions are unavailable.</p>
 */
final class NullWindowHook
  implements NativeEventSink
{
  /**
   * The only instance, since the constructor is private.
   */
  static final NullWindowHook INSTANCE = new NullWindowHook();

  private NullWindowHook(){}

  @Override
  public boolean accepts( WindowChromeAppearance mode )
  { return false; }

  @Override
  public void dispatch( WindowChromeAppearance mode )
  {}
}

/* *************************************************************************************************************************** */
/* ************************************************* NullWindowHook ************************************************************ */
