package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBandsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * A band of the main window: its name, its place in the front-to-back order
 * and how it places its child into a {@link MainWindowBandsBuilder}.
 */
abstract
class LayoutBand
      extends NamedOrdinal
  {
  /**
   * The ordinal sets the band's place in the order MainWindowBandsDesign validates. The four bands
   * use 0 to 3.
   */
  LayoutBand( String _name, int _ordinal )
    {
    super( _name, _ordinal );
  }

  /** Docks the child into this band's slot of the builder. */
  abstract
  void place( MainWindowBandsBuilder _builder, BaseControl _child );

  /** True only for the body band. */
  boolean isBody()
    {
    // Only BodyBand overrides this to return true.
    return  false;
  }

  static final LayoutBand MENU_BAR = new MenuBarBand();

  static final LayoutBand TOOLBAR = new ToolbarBand();

  static final LayoutBand BODY = new BodyBand();

  static final LayoutBand STATUS_BAR = new StatusBarBand();
}
