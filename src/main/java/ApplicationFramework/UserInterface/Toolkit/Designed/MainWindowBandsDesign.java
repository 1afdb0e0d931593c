package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBands;
import ApplicationFramework.UserInterface.Toolkit.Controls.MainWindowBandsBuilder;

import java.util.List;
import java.util.Map;

/**
 * The declarative main-window layout: one to four children, each in the band
 * named by its {@code layout.band} - menu-bar, toolbar, body, status-bar, in
 * that order, each at most once and exactly one body.
 */
public final class MainWindowBandsDesign
       extends ControlDesign<ColumnLayout>
  {
  /** Band names. */
  private static final Map<String,LayoutBand> bandNames =
    Map.of( "menu-bar", LayoutBand.MENU_BAR, "toolbar", LayoutBand.TOOLBAR, "body", LayoutBand.BODY,
            "status-bar", LayoutBand.STATUS_BAR );

  private static final ValueType<LayoutBand> bandSpec =
    ValueType.mapped( "main-window band", LayoutBand.class, bandNames );

  /** The band a child declares; the body by default. */
  private static final Property<Object,LayoutBand> bandProperty =
    Property.of( "layout.band", bandSpec, LayoutBand.BODY, "Placement", "Band",
                 "The band this child is: menu-bar, toolbar, body or status-bar, in that order." );

  private static final List<Property<Object,?>> extraProperties = List.of( bandProperty );

  /** Gives the body the window's whole width, with no margin. */
  public static final Property<ColumnLayout,Boolean> edgeToEdgeBody =
    Property.of( "edgeToEdgeBody", ValueType.BOOLEAN, false, "Layout", "Edge-to-edge body",
                 "Give the body the window's whole width, with no margin." );

  /** The shared declaration. */
  public static final MainWindowBandsDesign INSTANCE = new MainWindowBandsDesign();

  private MainWindowBandsDesign()
    {
    // One to four children, since each band may appear at most once.
    super( "main-window-bands", ColumnLayout.class, 1, 4, withBaseProperty( edgeToEdgeBody ) );
    }

  /** The child's band, declared as a child property. */
  @Override
  public
  List<Property<Object,?>> getExtraProperties()
    {
    return  extraProperties;
  }

  @Override
  protected
  void validate( BuildContext _context )
    {
    _context.require( _context.text().isEmpty(), "name", "main-window bands take no accessible name" );

    // Starts below the menu-bar ordinal 0, so any first band passes.
    int       _previous = -1;
    boolean   _hasBody  = false;

    for( Node _child : _context.node().children() )
      {
      LayoutBand    _band = BandLookup.bandOf( _child, bandProperty );
      int           _order = _band.getOrdinal();

      // Ordinals must rise strictly: menu-bar 0, toolbar 1, body 2, status-bar 3. So each band
      // appears at most once, and with the body check below there is exactly one body. Body then
      // toolbar (2, 1) fails. Two children without layout.band both default to body (2, 2) and
      // fail too.
      if( _order <= _previous )
        throw new DesignedException( _child.error( "layout.band",
          "the bands go menu-bar, toolbar, body, status-bar, each at most once" ) );
      _previous = _order;

      _hasBody |= _band.isBody();
    }

    // The key is empty because the rule concerns the children as a whole, not one property.
    _context.require( _hasBody, "", "main-window bands hold exactly one body" );
  }

  @Override
  protected
  ColumnLayout build( BuildContext<ColumnLayout> _context, List<?> _children )
    {
    List<? extends Node>    _nodes   = _context.node().children();
    LayoutBand[]  _bands   = new LayoutBand[_children.size()];
    BaseControl    _body    = null;

    // Child nodes and built children are matched by index, so both lists must be in the same
    // order.
    for( int _i = 0; _i < _bands.length; _i++ )
      {
      _bands[_i]  = BandLookup.bandOf( _nodes.get( _i ), bandProperty );

      if( _bands[_i].isBody() )
        _body = (BaseControl) _children.get( _i );
    }

    // The body is found in the first pass because the builder takes it at creation. Validation
    // ensures it is not null here.
    MainWindowBandsBuilder  _builder = MainWindowBands.builderFor( _body );
    _builder.withPlacement( _context.nodeSemantic() );

    for( int _i = 0; _i < _bands.length; _i++ )
      {
      // Every child must be a BaseControl, or the cast throws.
      BaseControl _child = (BaseControl) _children.get( _i );
      _bands[_i].place( _builder, _child );
      }

    if( _context.get( edgeToEdgeBody ) )
      _builder.withFill();

    return  _builder.build();
  }
}
