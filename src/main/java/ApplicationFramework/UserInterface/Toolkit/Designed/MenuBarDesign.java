package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.AccessKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuItemBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuItemSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The declarative menu bar: one to 64 menus under an accessible name. The bar
 * may own the window's access keys, and two of its menus may not claim the
 * same access key. When built from its child entries, the labels of the
 * menus' commands, submenus included, are collected for the bar.
 */
public final class MenuBarDesign
       extends ControlDesign<MenuBar>
  {
  /** Spec of the window access-keys flag. */
  private static final ValueType<Boolean> accessKeysSpec =
    ValueType.javaOnly( "window-access-keys", Boolean.class );

  /** Declares this bar the window access-key router; default on. */
  public static final Property<MenuBar,Boolean> windowAccessKeys =
    Property.of( "windowAccessKeys", accessKeysSpec, true, "Behavior", "Window access keys",
                 "Whether this bar owns the window's mnemonic routing." );

  /** The shared declaration. */
  public static final MenuBarDesign INSTANCE = new MenuBarDesign();

  private MenuBarDesign()
    {
    // One to 64 children, and canContain admits menus only.
    super( "menu-bar", MenuBar.class, 1, 64, withCommonProperties( windowAccessKeys ) );
    }

  @Override
  protected
  void validate( BuildContext _context )
    {
    _context.require( !_context.text().isBlank(), "name", "menu-bar requires an accessible name" );
    }

  @Override
  protected
  MenuBar build( BuildContext<MenuBar> _context, List<?> _children )
    {
    // Built without entries, the bar gets an empty list of item snapshots.
    return  menuBarFrom( _context, _children, List.of() );
    }

  @Override
  MenuBar create( BuildContext<MenuBar> _context, List<?> _children,
                  List<InstantiatedNode<?>> _entries )
    {
    List<MenuItemSnapshot>  _items = new ArrayList<>();

    // Only entries whose target is a MenuMetrics are read. That menu's semantic id owns every item
    // collected beneath it.
    for( InstantiatedNode<?> _entry : _entries )
      if( _entry.target() instanceof MenuMetrics _menu )
        collectItems( _menu.semanticId(), _entry.children(), _items );

    return  menuBarFrom( _context, _children, _items );
  }

  /**
   * Collects the labels of a menu's commands, descending into submenus.
   * Commands for which {@code isShortcutAllowed} holds and empty labels are
   * skipped.
   */
  private static
  void collectItems( SemanticId _ownerSemantic, List<InstantiatedNode<?>> _entries,
                     List<MenuItemSnapshot> _items )
    {
    for( InstantiatedNode<?> _entry : _entries )
      {
      Design  _design = _entry.design();

      // Designs are compared by identity. A submenu adds no snapshot of its own. Its items are
      // collected under the top menu's semantic id.
      if( _design == SubmenuDefinition.instance )
        {
        collectItems( _ownerSemantic, _entry.children(), _items );
      continue;
      }

      if( _design != MenuCommandDefinition.instance )
        continue;

      BuildContext _context = _entry.context();
      // Commands for which isShortcutAllowed holds are left out of the snapshots.
      if( MenuCommandDefinition.isShortcutAllowed( _context ) )
        continue;

      String _label = KeyStrokes.format( _context.text( MenuSupport.ACCELERATOR ) );
      // An empty plain label, or a target that is not a MenuNode, gives no snapshot.
      if( !_label.isEmpty() && _entry.target() instanceof MenuNode _item )
        {
        MenuItemBuilder _itemBuilder = MenuItemSnapshot.builder( _ownerSemantic, _item.getId() );
        _itemBuilder.withLabelText( _label );
        _items.add( _itemBuilder.build() );
        }
    }
  }

  /** Builds the bar from its menus and the collected item snapshots. */
  private static
  MenuBar menuBarFrom( BuildContext<MenuBar> _context, List<?> _children,
                       List<MenuItemSnapshot> _presentations )
    {
    SemanticId    _placement = _context.nodeSemantic();
    String        _name = _context.text();
    Alignment      _layout = _context.layout();
    Boolean       _accessKeys = _context.get( windowAccessKeys );
    List<MenuMetrics>  _menus = new ArrayList<>();

    // Unchecked cast: each child must be a MenuMetrics, or the loop throws.
    for( MenuMetrics _child : (List<MenuMetrics>) _children )
      _menus.add( _child );

    MenuBarBuilder  _builder = MenuBar.createBuilder( _placement, _name, _menus );

    _builder.setDisplayMode( _layout );
    // The windowAccessKeys value, true by default, is what setEnabled receives.
    _builder.setEnabled( _accessKeys );
    _builder.setPresentations( _presentations );

    return  _builder.build();
  }

  /** A bar contains menus only. */
  @Override
  public
  boolean canContain( ControlDesign<?> _child )
    {
    return  _child == MenuDefinition.instance;
  }

  @Override
  protected
  void applyProperties( MenuBar _menuBar, BoundNode<MenuBar> _context )
    {
    for( BoundNode _menus : _context.valueOf( MenuDefinition.instance ) )
      MenuSupport.applyMenuMetrics( _menuBar, _menus );
  }

  /** Rejects two menus of the bar claiming the same access key. */
  @Override
  void onBound( BoundNode<MenuBar> _context )
    {
    // Relies on AccessKey equality: two menus whose parsed keys are equal claim the same key.
    Set<AccessKey>  _seen = new HashSet<>();

    for( BoundNode _menus : _context.valueOf( MenuDefinition.instance ) )
      {
      Optional<AccessKey> _key = KeyStrokes.accessKeyOf( _menus.text( MenuSupport.ACCESS_KEY ) );

      // A menu with no parsable access key claims nothing and is skipped.
      if( _key.isEmpty() )
        continue;

      // The first menu to claim a key passes, and the error is raised on the second.
      if( !_seen.add( _key.orElseThrow() ) )
        throw _menus.error( "accessKey", "menu access key '"+_key.orElseThrow().keyChar()
        +"' is claimed by two menus of one menu bar" );
    }
  }
}
