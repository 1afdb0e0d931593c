/*
 * Builds and owns the native application menu for one window content. create attaches the
 * placement to the content to get a claim, builds native submenus and item updaters from the
 * claim's menu bar, refreshes them once, and registers itself with the claim so later run calls
 * refresh again. install attaches the native root to one window, at most once. close and dispose
 * both detach and close the native root, then close or release the claim respectively. The closed
 * flag makes each of them act only once, and they merge secondary failures into the first as
 * suppressed exceptions.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuClaim;
import ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuPlacement;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckMenuSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuGroupNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainMenuNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/// Lifecycle owner for one native application-menu generation.
final class NativeAppMenu implements AutoCloseable, Runnable {

  private final ApplicationMenuClaim claim;

  private final NativeMenuRoot nativeMenuBar;

  private final List<MenuBinding> items;

  private final WindowPeerListener failureListener;

  private boolean closed;
  /**
   * Non-null only from a successful install until the next close or dispose. It also makes a
   * second install fail.
   */
  private Object nativeWindow;

  private NativeAppMenu(
      ApplicationMenuClaim claim,
      NativeMenuRoot nativeMenuBar,
      List<MenuBinding> items,
      WindowPeerListener failureListener) {
    this.claim = Objects.requireNonNull(claim, "claim");
    this.nativeMenuBar = Objects.requireNonNull(nativeMenuBar, "nativeMenuBar");
    this.items = List.copyOf(items);
    this.failureListener = Objects.requireNonNull(failureListener, "failureListener");
  }

  static NativeAppMenu create(
      Optional<ApplicationMenuPlacement> placement,
      WindowContent windowContent,
      WindowPeerListener failureListener,
      boolean nativeMenuEnabledByProof) {
    return create(
        new AwtNativeSupport(),
        placement, windowContent, failureListener, nativeMenuEnabledByProof);
  }

  static NativeAppMenu create(
      NativeSupport nativeSupport,
      Optional<ApplicationMenuPlacement> placement,
      WindowContent windowContent,
      WindowPeerListener failureListener,
      boolean nativeMenuEnabledByProof) {
    var support = Objects.requireNonNull(nativeSupport, "platform");
    Objects.requireNonNull(placement, "placement");
    var content = Objects.requireNonNull(windowContent, "windowContent");
    var listener = Objects.requireNonNull(failureListener, "failureListener");
    // Gives null instead of a menu when the caller's flag is false, no placement is present, or
    // the platform support is unavailable. Null arguments are rejected before this check.
    if (!nativeMenuEnabledByProof || placement.isEmpty() || !support.isAvailable()) {
      return null;
    }
    // From here on this method holds the claim, so every failure path below releases it.
    var claim = placement.orElseThrow().attach(content);
    NativeMenuRoot nativeMenuBar = null;
    NativeAppMenu partial = null;
    try {
      nativeMenuBar = support.createMenus();
      var items = createBindings(claim, nativeMenuBar, listener);
      partial = new NativeAppMenu(claim, nativeMenuBar, items, listener);
      // Items get their initial state before claim.listen makes this menu receive change
      // notifications through run.
      partial.refreshItems();
      claim.listen(partial);
    } catch (RuntimeException | Error failure) {
      // Once the NativeAppMenu exists, dispose closes the root and releases the claim. Before
      // that, the root (if created) and the claim are cleaned up directly. Cleanup failures are
      // suppressed into the original failure, which is rethrown.
      if (partial != null) {
        disposeQuietly(partial, failure);
      } else {
        if (nativeMenuBar != null) {
          closeQuietly(nativeMenuBar, failure);
        }
        releaseQuietly(claim, failure);
      }
      throw failure;
    }
    return partial;
  }

  void install(Object nativeWindow) {
    if (closed) {
      throw new IllegalStateException("closed AWT application menu cannot be installed");
    }
    if (this.nativeWindow != null) {
      throw new IllegalStateException("AWT application menu is already installed");
    }
    var window = Objects.requireNonNull(nativeWindow, "nativeWindow");
    try {
      nativeMenuBar.attach(window);
      this.nativeWindow = window;
    } catch (RuntimeException | Error failure) {
      // A detach is tried even though attach threw, and its failure is suppressed into the attach
      // failure. nativeWindow was never set, so the following dispose only closes the root and
      // releases the claim, leaving the menu closed.
      try {
        nativeMenuBar.detach(window);
      } catch (RuntimeException | Error detachFailure) {
        if (detachFailure != failure) {
          failure.addSuppressed(detachFailure);
        }
      }
      disposeQuietly(this, failure);
      throw failure;
    }
  }

  @Override
  public void run() {
    // Refresh requests after close or dispose are ignored.
    if (closed) {
      return;
    }
    try {
      refreshItems();
    } catch (RuntimeException | Error applicationMenuFailure) {
      // Refresh failures go to the listener instead of propagating to whoever called run.
      failureListener.onError("application-menu.refresh", applicationMenuFailure);
    }
  }

  private void refreshItems() {
    for (var item : items) {
      item.refresh();
    }
  }

  @Override
  public void close() {
    if (closed) {
      return;
    }
    // The flag is set before teardown, so a second call returns at once even if this one throws
    // partway.
    closed = true;
    // Native teardown comes first, and the claim is closed even when it failed. The first failure
    // is rethrown with later ones suppressed.
    Throwable failure = detachNative();
    try {
      claim.close();
    } catch (RuntimeException | Error applicationMenuFailure) {
      failure = mergeFailure(failure, applicationMenuFailure);
    }
    rethrow(failure);
  }

  /**
   * Same as close except that the claim is released rather than closed. The failure paths of
   * create and install use it.
   */
  void dispose() {
    if (closed) {
      return;
    }
    closed = true;
    Throwable failure = detachNative();
    try {
      claim.release();
    } catch (RuntimeException | Error applicationMenuFailure) {
      failure = mergeFailure(failure, applicationMenuFailure);
    }
    rethrow(failure);
  }

  private Throwable detachNative() {
    Throwable failure = null;
    var detachedWindow = nativeWindow;
    // The window is cleared before detach, so the menu no longer counts as installed even when
    // detach throws.
    nativeWindow = null;
    if (detachedWindow != null) {
      try {
        nativeMenuBar.detach(detachedWindow);
      } catch (RuntimeException | Error nativeFailure) {
        failure = nativeFailure;
      }
    }
    try {
      // The root is closed whether or not detach failed.
      nativeMenuBar.close();
    } catch (RuntimeException | Error closeFailure) {
      failure = mergeFailure(failure, closeFailure);
    }
    return failure;
  }

  /**
   * Creates one MenuBinding per menu-bar menu. Each has a native submenu captioned from the menu
   * and the item updaters built from that menu's model.
   */
  private static List<MenuBinding> createBindings(
      ApplicationMenuClaim claim,
      NativeMenuRoot nativeMenuBar,
      WindowPeerListener failureListener) {
    var menus = new ArrayList<MenuBinding>();
    for (var menu : claim.getMenuBar().getMenuBarItems()) {
      var nativeSubmenu = nativeMenuBar.submenu(textOf(menu.getCaption()));
      var metrics = menu.getModel();
      var menuId = metrics.getId();
      var items = createItems(claim, menu, menuId, metrics.getItems(), nativeSubmenu, failureListener);
      menus.add(new MenuBinding(claim, menu, menuId, nativeSubmenu, items, failureListener));
    }
    return List.copyOf(menus);
  }

  /**
   * Walks one level of the definition in order, adding native entries to nativeMenu and returning
   * their updaters. Submenus recurse with the same claim, menu and menuId.
   */
  static List<MenuItemUpdater> createItems(
      ApplicationMenuClaim claim,
      MenuBarMenu menu,
      SemanticId menuId,
      List<MenuNode> definition,
      NativeMenu nativeMenu,
      WindowPeerListener failureListener) {
    var result = new ArrayList<MenuItemUpdater>();
    for (var node : definition) {
      if (node instanceof MenuGroupNode) {
        // A group node adds only a separator and is not descended into.
        nativeMenu.addSeparator();
        continue;
      }
      // Commands not enabled by default get no native item and no updater.
      if (node instanceof MenuCommand command && !isDefaultOn(command)) {
        continue;
      }
      var id = node.getId();
      var label = textOf(menu.getItemCaptionOf(id));
      if (node instanceof ControlSpecification submenu) {
        var childMenu = nativeMenu.addSubmenu(label);
        var children = createItems(
            claim, menu, menuId, submenu.items(), childMenu, failureListener);
        result.add(new SubmenuBinding(menu, submenu, childMenu, children));
        continue;
      }
      // Each remaining node gets its own handler, keyed by the menu id and the node id.
      var activation = new ActivationHandler(claim, menuId, id, failureListener);
      if (node instanceof MenuCommand command) {
        // Only checkable commands bind their handler, so run deactivates their binding first.
        // Plain commands leave the handler unbound.
        if (command.command().isCheckable()) {
          var nativeItem = nativeMenu.addCheckItem(label, activation);
          var binding = new ToggleBinding(menu, command, nativeItem);
          activation.bind(binding);
          result.add(binding);
        } else {
          var nativeItem = nativeMenu.addItem(label, activation);
          result.add(new ToggleBinding(menu, command, nativeItem));
        }
        continue;
      }
      // Every other node becomes a native check item. A node that is not a CheckMenuSpec is cast
      // to PlainMenuNode, which throws ClassCastException for any other type.
      var nativeItem = nativeMenu.addCheckItem(label, activation);
      var binding = node instanceof CheckMenuSpec spec
          ? (ItemBinder) new CheckMenuItemBinding(menu, spec, nativeItem)
          : new PlainMenuItemBinding(menu, (PlainMenuNode) node, nativeItem);
      activation.bind(binding);
      result.add(binding);
    }
    return List.copyOf(result);
  }

  private static String textOf(TextSource source) {
    return ImmutableText.from(source).toJavaString();
  }

  private static Throwable mergeFailure(Throwable primary, Throwable additional) {
    if (primary == null) {
      return additional;
    }
    // Throwable.addSuppressed rejects suppressing an exception into itself, hence the identity
    // check.
    if (additional != primary) {
      primary.addSuppressed(additional);
    }
    return primary;
  }

  /**
   * A null failure returns normally. The callers only catch RuntimeException or Error, so these
   * two cases cover every non-null value.
   */
  private static void rethrow(Throwable failure) {
    if (failure instanceof RuntimeException runtimeFailure) {
      throw runtimeFailure;
    }
    if (failure instanceof Error error) {
      throw error;
    }
  }

  private static void closeQuietly(AutoCloseable closeable, Throwable primary) {
    try {
      closeable.close();
    } catch (Throwable closeFailure) {
      if (closeFailure != primary) {
        primary.addSuppressed(closeFailure);
      }
    }
  }

  private static void disposeQuietly(NativeAppMenu nativeMenu, Throwable primary) {
    try {
      nativeMenu.dispose();
    } catch (Throwable disposeFailure) {
      if (disposeFailure != primary) {
        primary.addSuppressed(disposeFailure);
      }
    }
  }

  private static void releaseQuietly(ApplicationMenuClaim claim, Throwable primary) {
    try {
      claim.release();
    } catch (Throwable releaseFailure) {
      if (releaseFailure != primary) {
        primary.addSuppressed(releaseFailure);
      }
    }
  }

  private static boolean isDefaultOn(MenuCommand node) {
    return node.command().getPresentation().isEnabledByDefault();
  }

  private static List<Boolean> collectFlags(List<MenuNode> definition) {
    var result = new ArrayList<Boolean>();
    collectFlagsInto(definition, result);
    return List.copyOf(result);
  }

  private static void collectFlagsInto(List<MenuNode> definition, List<Boolean> result) {
    for (var node : definition) {
      if (node instanceof MenuCommand command) {
        result.add(isDefaultOn(command));
      } else if (node instanceof ControlSpecification submenu) {
        collectFlagsInto(submenu.items(), result);
      }
    }
  }

  private static boolean isActionBlocked(Optional<Command> command) {
    if (command.isEmpty()) {
      return true;
    }
    var state = command.orElseThrow().getState();
    return state.isEnabled() && !state.hasReason();
  }

  /**
   * True as soon as one updater reports active. An empty list gives false.
   */
  static boolean anyActive(List<MenuItemUpdater> items) {
    for (var item : items) {
      if (item.isActive()) {
        return true;
      }
    }
    return false;
  }

}
