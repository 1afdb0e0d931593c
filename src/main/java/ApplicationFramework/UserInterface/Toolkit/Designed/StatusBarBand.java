/*
 * Docks a main window's status-bar child into the builder's trailing slot.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBandsBuilder;

/** The trailing slot: the status bar. */
final
class StatusBarBand
      extends LayoutBand
  {
  StatusBarBand()
    {
    // Ordinal 3 makes this band come last.
    super( "status-bar", 3 );
    }

  void place( MainWindowBandsBuilder _builder, BaseControl _child )
    {
    _builder.withTrailing( _child );
  }
}
