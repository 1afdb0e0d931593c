/*
 * Docks a main window's menu-bar child into the builder's leading slot.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBandsBuilder;

/** The leading slot: the menu bar. */
final
class MenuBarBand
      extends LayoutBand
  {
  MenuBarBand()
    {
    // Ordinal 0 makes this band come first.
    super( "menu-bar", 0 );
    }

  void place( MainWindowBandsBuilder _builder, BaseControl _child )
    {
    _builder.withLeading( _child );
  }
}
