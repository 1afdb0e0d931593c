package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBandsBuilder;

/** The body band; validation requires exactly one. */
final
class BodyBand
      extends LayoutBand
  {
  BodyBand()
    {
    // Ordinal 2 puts the body after the menu bar and toolbar, and before the status bar.
    super( "body", 2 );
    }

  @Override
  boolean isBody()
    {
    return  true;
  }

  // The body is handed to the builder when it is created, so nothing is placed here.
  void place( MainWindowBandsBuilder _builder, BaseControl _child )
    {
  }
}
