package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/// The application menu as an AWT menu bar, which macOS shows in its screen menu bar.
final class NativeMenuBarImpl implements NativeMenuRoot {

  private final MenuBar menuBar = new MenuBar();
  private final List<AwtMenu> menus = new ArrayList<>();

  @Override
  public NativeMenu submenu(String title) {
    var menu = new Menu(title);
    menuBar.add(menu);
    var view = new AwtMenu(menu);
    menus.add(view);
    return view;
  }

  /** Only frames carry a menu bar; other windows are left without one. */
  @Override
  public void attach(Object window) {
    if (window instanceof Frame frame) {
      frame.setMenuBar(menuBar);
    }
  }

  @Override
  public void detach(Object window) {
    if (window instanceof Frame frame && frame.getMenuBar() == menuBar) {
      frame.setMenuBar(null);
    }
  }

  @Override
  public void close() {
    for (var menu : menus) {
      menu.close();
    }
    menus.clear();
    for (int index = menuBar.getMenuCount() - 1; index >= 0; index--) {
      menuBar.remove(index);
    }
  }

  /// One AWT menu; its items' bindings and its submenus are closed with it.
  private static final class AwtMenu implements NativeMenu {

    private final Menu menu;
    private final List<Runnable> closers = new ArrayList<>();

    AwtMenu(Menu menu) {
      this.menu = Objects.requireNonNull(menu, "menu");
    }

    @Override
    public void setTitle(String title) {
      menu.setLabel(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
      menu.setEnabled(enabled);
    }

    @Override
    public NativeMenu addSubmenu(String title) {
      var child = new Menu(title);
      menu.add(child);
      var view = new AwtMenu(child);
      closers.add(view::close);
      return view;
    }

    @Override
    public MenuItemView addItem(String label, Runnable action) {
      var item = new MenuItem(label);
      menu.add(item);
      var binding = new MenuItemBinding(item, action);
      closers.add(binding::close);
      return binding;
    }

    @Override
    public MenuItemView addCheckItem(String label, Runnable action) {
      var item = new CheckboxMenuItem(label);
      menu.add(item);
      var binding = new CheckboxBinding(item, action);
      closers.add(binding::close);
      return binding;
    }

    @Override
    public void addSeparator() {
      menu.addSeparator();
    }

    @Override
    public void removeAll() {
      close();
      menu.removeAll();
    }

    @Override
    public void close() {
      for (var closer : closers) {
        closer.run();
      }
      closers.clear();
    }
  }
}
