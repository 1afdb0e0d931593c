package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckMenuSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckState;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * The declarative menu check item: a caption, an application-owned checked
 * state and handler, and the shared access-key and label properties. It takes
 * no children.
 */
public final
class MenuCheckDesign
      extends ControlDesign<CheckMenuSpec>
  {
  /** The menu caption. */
  public static final Property<CheckMenuSpec,TextValue> text =
    Property.of( "text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text",
                 "Menu caption." );

  /** The default, unchecked state. */
  private static final MenuCheckState defaultState = new MenuCheckState( false );

  /** Spec of the check state. */
  private static final ValueType<MenuCheckState> stateSpec =
    ValueType.javaOnly( "menu check state", MenuCheckState.class );

  /** The application-owned checked state and handler. */
  public static final Property<CheckMenuSpec,MenuCheckState> state =
    Property.ofValue( "state", stateSpec, defaultState, "Behaviour", "Checked state",
                      "Application-owned checked state and handler." );

  /** The shared declaration. */
  public static final MenuCheckDesign INSTANCE = new MenuCheckDesign();

  private
  MenuCheckDesign()
    {
    // No children. The MenuSupport access-key and label properties are declared beside the text
    // and state.
    super( "menu-check", CheckMenuSpec.class, 0, 0, withBaseProperty(
      text, state, MenuSupport.ACCESS_KEY, MenuSupport.ACCELERATOR ) );
    }

  @Override
  protected
  void validate( BuildContext _context )
    {
    // Uses isBlank, so a name of only spaces is rejected.
    _context.require( !_context.text().isBlank(), "name", "an item requires an accessible name" );
    }

  @Override
  protected
  CheckMenuSpec build( BuildContext<CheckMenuSpec> _context, List<?> _children )
    {
    SemanticId    _semantic = _context.nodeSemantic();
    // The accessible name, kept apart from the caption read from the text property below.
    String        _text = _context.text();
    TextSource    _caption =
      TextSource.of( _context.text( text ) );
    // Unset, this is the single shared defaultState, which is unchecked.
    MenuCheckState _check = _context.get( state );

    return  new CheckMenuSpec( _semantic, _text, _caption, _check, MenuSupport.accessKeyOf( _context ) );
    }

  @Override
  protected
  void applyProperties( CheckMenuSpec _component, BoundNode<CheckMenuSpec> _context )
    {
    // The label property is marked used, then the caption text is applied.
    _context.markUsed( MenuSupport.ACCELERATOR );
    MenuSupport.applyCaption( _context, text );
  }
}
