package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBandsBuilder;

/** The slot between the menu-bar and the body: the toolbar. */
final
class ToolbarBand
      extends LayoutBand
  {
  ToolbarBand()
    {
    // Ordinal 1: after a menu bar and before the body.
    super( "toolbar", 1 );
    }

  void place( MainWindowBandsBuilder _builder, BaseControl _child )
    {
    _builder.withMiddle( _child );
  }
}
