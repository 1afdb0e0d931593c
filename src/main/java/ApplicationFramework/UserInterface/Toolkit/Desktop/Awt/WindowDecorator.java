package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.DecorationMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BackgroundPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws client-side decorations for a single Linux window and keeps its decoration state.
 */
final class WindowDecorator {

  /** Distance in screen pixels a titlebar press must travel before it becomes a move. */
  static final int DRAG_THRESHOLD = 8;

  /** Button layout used when the desktop does not provide one. */
  static final String DEFAULT_BUTTON_LAYOUT = "appmenu:close";

  /** Settings schema holding the titlebar preferences. */
  static final String GNOME_WM_SCHEMA = "org.gnome.desktop.wm.preferences";

  /**
   * Same value that hitTestEdge and edgeIndex return for a point that is on no resize edge.
   */
  private static final int NO_EDGE = -1;

  /** Cursor types for each resize direction returned by {@link #edgeIndex}. */
  static final int[] RESIZE_EDGE_ORDER = {6, 8, 7, 11, 5, 9, 4, 10};

  /**
   * Set as the window background only after the native frame is removed; AWT refuses a non-opaque
   * background on a decorated frame or dialog.
   */
  private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

  /** Pointer button passed to the window manager for move and resize requests. */
  private static final int BUTTON_LEFT = 1;

  final Window window;
  private final ComponentHost rootPane;
  final WindowContent skinHost;

  private final ControlPainter renderer = new ControlPainter();

  /** X11 bridge, or null while unavailable. */
  private X11WindowControl blur;

  /** Cached X11 handle for the Java window, or 0 when not yet fetched. */
  private long blurHandle;

  /** Last frame extent applied to the X11 window, in device pixels. */
  private int lastBlurRadius = -1;

  /** True when the frame is replaced with a decorator frame. */
  boolean decorated;

  /** True once the native decoration has been removed from the window. */
  private boolean decorating;

  /** True when the window is focused. */
  boolean active = true;

  /** True when the window manager reports constrained edges, which narrows the border. */
  private boolean compact;

  /** Depth of the shadow and resize zone around the decoration, in logical pixels. */
  private int borderInset;

  /** Guards one-shot reading of the button settings from the desktop. */
  private boolean settingsLoaded;

  /** Titlebar buttons on the left, in order. */
  private List<TitleBarButton> leftButtons = List.of();

  /** Titlebar buttons on the right, in order. */
  private List<TitleBarButton> rightButtons = List.of(TitleBarButton.CLOSE);

  /** Action for a double click on the titlebar. */
  private TitleBarAction doubleClickAction = TitleBarAction.TOGGLE_MAXIMIZE;

  /** Action for a middle click on the titlebar. */
  private TitleBarAction middleClickAction = TitleBarAction.NONE;

  /** Action for a right click on the titlebar. */
  private TitleBarAction rightClickAction = TitleBarAction.WINDOW_MENU;

  // Transient mouse state.

  /** Button currently under the pointer. */
  private TitleBarButton hoveredButton;

  /** Button that received a press on a titlebar button. */
  private TitleBarButton pressedButton;

  /** True while the pointer is inside the pressed button. */
  private boolean pressedInside;

  /** True while a press that started on the titlebar is being handled. */
  private boolean buttonPressed;

  /** True after a titlebar press that might turn into a drag. */
  private boolean dragging;

  /** Screen coordinates where the current titlebar press began. */
  private int pressX;
  private int pressY;

  /** True while a coalesced refresh is already queued for this window. */
  boolean updatePending;

  /** True when decoration is not switched on for this window. */
  private boolean skipDecoration;

  /** Titlebar metrics last reported to the skin host. */
  private DecorationMetrics metrics = DecorationMetrics.EMPTY;

  /** Exact pixels that the titlebar adds to the top of the java window's AWT insets. */
  private int topInset;

  // Setup

  private WindowDecorator(Window window, ComponentHost rootPane, WindowContent skinHost) {
    this.window = window;
    this.rootPane = rootPane;
    this.skinHost = skinHost;
  }

  /**
   * Installs window decorations.
   *
   * @return The decorator instance, or null if the host does not support decorations.
   */
  static WindowDecorator attach(Window window, ComponentHost rootPane, WindowContent skinHost) {
    // Only Linux frames and dialogs get a decorator, so callers must handle a null result.
    if (OperatingSystem.current() != OperatingSystem.LINUX
        || !(window instanceof Frame || window instanceof Dialog)) {
      return null;
    }

    WindowDecorator h = new WindowDecorator(window, rootPane, skinHost);

    DecoratorWindowListener lifecycle = new DecoratorWindowListener(h);
    window.addWindowListener(lifecycle);
    window.addWindowStateListener(lifecycle);
    window.addComponentListener(new WindowResizeListener(h));

    TitleBarMouseListener mouseHandler = new TitleBarMouseListener(h);
    window.addMouseListener(mouseHandler);
    window.addMouseMotionListener(mouseHandler);

    window.add(new WindowCanvas(h));
    return h;
  }

  /**
   * The user-visible region of {@code window}, in screen coordinates.
   *
   * <p>For a decorated window this excludes the decoration's shadow and resize zone; for anything else it is
   * simply the window's bounds.
   */
  static Rectangle getContentBounds(Window window) {
    Rectangle bounds = window.getBounds();
    // Windows that do not implement WindowProvider, or have no decorator, report their plain
    // bounds.
    if (!(window instanceof WindowProvider wp)) {
      return bounds;
    }

    WindowDecorator h = wp.getWindow();
    if (h == null) {
      return bounds;
    }

    // With bounds 100,100 850x650 and a border of 25, the content is 125,125 800x600.
    return shrinkRect(bounds, h.borderInset);
  }

  // Helpers

  /** Returns true if the component fully handles decoration. */
  boolean isDecorated() {
    return decorated;
  }

  /**
   * Returns true when this component owns decoration state, also after decoration was switched off
   * again.
   */
  boolean isDecorating() {
    return decorating;
  }

  /** Computes the insets that the decoration adds around the content. */
  Insets computeInsets() {
    // With border 25 and titlebar 47 the insets are top 72, left, bottom and right 25.
    return makeInsets(borderInset, topInset);
  }

  /** Builds frame insets for a border depth and titlebar top inset. */
  static Insets makeInsets(int border, int top) {
    return new Insets(border + top, border, border, border);
  }

  /** Returns the themed titlebar inset if the window uses decorations, or zero otherwise. */
  static int getTopInset(Container container) {
    if (!(container instanceof WindowProvider wp)) {
      return 0;
    }

    WindowDecorator h = wp.getWindow();
    return h == null || !h.decorated ? 0 : h.topInset;
  }

  /** Re-evaluates decoration and, when the state or button layout changed, refreshes the frame. */
  void update() {
    boolean wantDecoration = usesThemeDecoration();
    // The on/off state is unchanged, so only the titlebar metrics and top inset may need
    // refreshing.
    if (wantDecoration == decorated) {
      refreshMetrics();
      return;
    }

    // Without compositing the window keeps its native frame; checkCompositing then sets
    // skipDecoration so scheduleUpdate stops retrying.
    if (wantDecoration && !checkCompositing()) {
      return;
    }

    // The native frame is already gone, so the peer does not need to be recreated to switch state.
    if (decorating) {
      applyState(wantDecoration);
      return;
    }

    boolean wasVisible = window.isShowing();
    // Hiding a showing modal dialog would end its modal wait, so it keeps its native frame for
    // good.
    if (wasVisible && window instanceof Dialog dialog && dialog.isModal()) {
      // A visible modal dialog keeps its native decoration.
      skipDecoration = true;
      return;
    }

    boolean wasAdded = window.isDisplayable();
    // Must be measured with the old border depth before it is recomputed, so the visible region
    // keeps its place on screen.
    Rectangle outerBounds = shrinkRect(window.getBounds(), borderInset);
    Insets oldInsets = window.getInsets();
    // setUndecorated is only allowed on a window that is not displayable, so it is hidden and its
    // peer released first.
    if (wasVisible) {
      window.setVisible(false);
    }

    if (wasAdded) {
      window.removeNotify();
    }

    decorated = true;
    decorating = true;
    // The peer is recreated, so the cached X11 handle is stale; -1 forces the frame extents to be
    // sent again.
    blurHandle = 0;
    lastBlurRadius = -1;
    compact = false;
    undecorateWindow();
    window.setBackground(TRANSPARENT);
    // Order matters: border depth, metrics and top inset all read the decorated flag set above.
    borderInset = computeBorderInset();
    metrics = buildMetrics();
    topInset = computeTopInset();
    adjustMinimumSize(oldInsets, window.getInsets());
    // Outer bounds 100,100 800x600 with border 25 become 75,75 850x650.
    Rectangle contentBounds = growRect(outerBounds, borderInset);
    window.setBounds(contentBounds);
    clampSize();
    // The peer is recreated only if it existed before, so an undisplayed window stays undisplayed.
    if (wasAdded) {
      window.addNotify();
      window.validate();
      rootPane.relayout();
    }

    // Does nothing until the window is displayable and its X11 handle is found.
    pushBlur();
    skinHost.setDecorationState(decorated, active);
    skinHost.notifyMetrics(metrics);
    if (wasVisible) {
      window.setVisible(true);
    }
  }

  /** Switches decoration on or off for a window whose native decoration is already removed. */
  private void applyState(boolean updateDecorated) {
    // Captured before the border depth changes so the content keeps its screen position.
    Rectangle outerBounds = shrinkRect(window.getBounds(), borderInset);
    Insets oldInsets = window.getInsets();
    decorated = updateDecorated;
    compact = false;
    borderInset = computeBorderInset();
    metrics = buildMetrics();
    topInset = computeTopInset();
    // The bridge is told whether native decoration should be on, the inverse of this decorator's
    // state.
    long handle = ensureBlurHandle();
    if (handle != 0) {
      blur.setDecorated(handle, !decorated);
    }

    adjustMinimumSize(oldInsets, window.getInsets());
    Rectangle adjusted = growRect(outerBounds, borderInset);
    window.setBounds(adjusted);
    clampSize();
    window.validate();
    pushBlur();
    skinHost.setDecorationState(decorated, active);
    skinHost.notifyMetrics(metrics);
    window.repaint();
  }

  /** Rebuilds cached titlebar metrics for the current decoration state. */
  private void refreshMetrics() {
    DecorationMetrics updated = buildMetrics();
    // Listeners are notified only when the metrics actually differ.
    if (!updated.equals(metrics)) {
      metrics = updated;
      skinHost.notifyMetrics(updated);
    }

    // Only a changed top inset needs the minimum size rebased and a relayout.
    int updatedTopInset = computeTopInset();
    if (updatedTopInset == topInset) {
      return;
    }

    Insets oldInsets = window.getInsets();
    topInset = updatedTopInset;
    adjustMinimumSize(oldInsets, window.getInsets());
    clampSize();

    window.invalidate();
    window.validate();
    window.repaint();
  }

  /** Rebuilds cached titlebar metrics for the current state. */
  void refresh() {
    if (decorated) {
      refreshMetrics();
    }
  }

  /**
   * The height 47 must match computeTopInset and needsRebuild.
   */
  private DecorationMetrics buildMetrics() {
    if (!decorated) {
      return DecorationMetrics.EMPTY;
    }

    boolean resizable = isResizable();
    boolean frame = isFrame();
    return new DecorationMetrics(
        47,
        measureButtons(leftButtons, resizable, frame),
        measureButtons(rightButtons, resizable, frame),
        getTitle());
  }

  /**
   * Returns the titlebar height added to the top inset, or zero when undecorated or while the
   * content brings its own title-bar part.
   */
  private int computeTopInset() {
    if (!decorated) {
      return 0;
    }

    return skinHost.getTitleBar().part().isPresent() ? 0 : 47;
  }

  /**
   * Returns the horizontal width occupied by the buttons applicable to the window.
   */
  static int measureButtons(List<TitleBarButton> buttons, boolean resizable, boolean frame) {
    // Leading padding is 7 even with no buttons; each button is 34 wide, 3 apart, plus 6 trailing.
    // Two buttons: 7 + 34 + 3 + 34 + 6 = 84.
    int offset = 7;
    int buttonCount = 0;
    for (TitleBarButton button : buttons) {
      if (!button.isAvailable(resizable, frame)) {
        continue;
      }

      if (buttonCount > 0) {
        offset += 3;
      }

      offset += 34;
      buttonCount++;
    }

    if (buttonCount > 0) {
      offset += 6;
    }

    return offset;
  }

  /** Returns the window title, or an empty string when it has none. */
  private String getTitle() {
    String title = "";
    if (window instanceof Frame frame) {
      title = frame.getTitle();
    } else if (window instanceof Dialog dialog) {
      title = dialog.getTitle();
    }

    return title == null ? "" : title;
  }

  /** Removes the native window border and titlebar. */
  private void undecorateWindow() {
    if (window instanceof Frame frame) {
      frame.setUndecorated(true);
    } else if (window instanceof Dialog dialog) {
      dialog.setUndecorated(true);
    }
  }

  private boolean isResizable() {
    if (window instanceof Frame frame) {
      return frame.isResizable();
    } else if (window instanceof Dialog dialog) {
      return dialog.isResizable();
    }

    return false;
  }

  private boolean isFrame() {
    return window instanceof Frame;
  }

  private void adjustMinimumSize(Insets oldInsets, Insets newInsets) {
    // Only a minimum size that was set explicitly is adjusted.
    if (!window.isMinimumSizeSet()) {
      return;
    }

    Dimension adjusted =
        adjustDimension(window.getMinimumSize(), oldInsets, newInsets);
    window.setMinimumSize(adjusted);
  }

  /**
   * Replaces one set of insets with another in a size. Each dimension is clamped at zero only after
   * both edge insets are applied.
   */
  static Dimension adjustDimension(Dimension dimension, Insets oldInsets, Insets newInsets) {
    // Minimum 400x300 moving from zero insets to top 72 and sides 25 becomes 450x397; a negative
    // sum is clamped to zero.
    int width = dimension.width - oldInsets.left - oldInsets.right
        + newInsets.left + newInsets.right;
    int height = dimension.height - oldInsets.top - oldInsets.bottom
        + newInsets.top + newInsets.bottom;
    return new Dimension(Math.max(0, width), Math.max(0, height));
  }

  private void clampSize() {
    // A maximized window is sized by the window manager, and the size only ever grows here.
    if (isMaximized() || !window.isMinimumSizeSet()) {
      return;
    }

    Dimension min = window.getMinimumSize();
    Dimension currentSize = window.getSize();
    if (currentSize.width >= min.width && currentSize.height >= min.height) {
      return;
    }

    int width = Math.max(currentSize.width, min.width);
    int height = Math.max(currentSize.height, min.height);
    window.setSize(width, height);
  }

  /**
   * Must check the same inputs that buildMetrics and computeTopInset use, or changes go unnoticed.
   */
  private boolean needsRebuild() {
    if (computeTopInset() != topInset) {
      return true;
    }

    int cachedHeight = metrics.bandHeight();
    if (!decorated) {
      return cachedHeight != 0;
    }

    if (cachedHeight != 47) {
      return true;
    }

    if (!getTitle().equals(metrics.title())) {
      return true;
    }

    boolean resizable = isResizable();
    boolean frame = isFrame();
    int leftWidth = measureButtons(leftButtons, resizable, frame);
    int rightWidth = measureButtons(rightButtons, resizable, frame);
    return leftWidth != metrics.startInset() || rightWidth != metrics.endInset();
  }

  /** Queues one refresh if the decoration state or titlebar metrics changed. */
  void scheduleUpdate() {
    // While a refresh is queued, further requests are dropped.
    if (updatePending) {
      return;
    }

    boolean wantDecoration = usesThemeDecoration();
    if (wantDecoration == decorated && !needsRebuild()) {
      return;
    }

    // Decoration was refused earlier for a modal dialog or missing compositing, so it is not
    // retried.
    if (wantDecoration && !decorated && skipDecoration) {
      return;
    }

    updatePending = true;
    EventQueue.invokeLater(new WindowRefresher(this));
  }

  // Paint

  /** Paints the window shadow around the decoration. */
  void paintFrame(Graphics graphics) {
    if (!decorated || borderInset <= 0) {
      return;
    }

    Graphics2D g2 = (Graphics2D) graphics;
    FrameRenderState renderState = createRenderState();
    int windowWidth = window.getWidth();
    int windowHeight = window.getHeight();
    renderer.paintShadow(g2, windowWidth, windowHeight, renderState);
  }

  /** Paints the themed titlebar, or the theme background once decoration was switched off. */
  void paintDecoration(Graphics2D g2, int logicalWidth, int logicalHeight) {
    if (!decorated) {
      // After decoration is switched off the window is still undecorated with a transparent
      // background, so the theme background is filled in.
      if (decorating) {
        ArgbColor background = skinHost.getSkinSource().theme().get(ThemeTokens.background);
        renderer.fillBackground(g2, logicalWidth, logicalHeight, background);
      }
      return;
    }

    FrameRenderState renderState = createRenderState();
    List<IconPlacement> buttonRegions = getButtonRegions();
    renderer.paintControl(g2, logicalWidth, logicalHeight, renderState, buttonRegions);
  }

  // Input

  /** Handles titlebar button presses or forwards them to the system window manager. */
  boolean handleMouse(MouseEvent event) {
    if (!decorated) {
      return false;
    }

    int action = event.getID();
    TitleBarButton button = buttonAt(event.getX(), event.getY());

    if (action == MouseEvent.MOUSE_ENTERED || action == MouseEvent.MOUSE_MOVED) {
      setHovered(button);
      // Pointer motion is consumed only over a titlebar button.
      return button != null;
    } else if (action == MouseEvent.MOUSE_EXITED) {
      setHovered(null);
      return false;
    } else if (action == MouseEvent.MOUSE_PRESSED) {
      buttonPressed = onPress(event, button);
      return buttonPressed;
    } else if (!buttonPressed) {
      return false;
    } else if (action == MouseEvent.MOUSE_DRAGGED) {
      onDrag(event, button);
    } else if (action == MouseEvent.MOUSE_RELEASED) {
      buttonPressed = false;
      onRelease(button);
    }

    // Further events of a press consumed by the titlebar stay with the titlebar.
    return true;
  }

  /**
   * Starts a button press, a configurable titlebar action, or a drag.
   * Returns true if the event was consumed.
   */
  private boolean onPress(MouseEvent event, TitleBarButton button) {
    dragging = false;
    int mouseButton = event.getButton();
    if (button != null) {
      // A non-left press on a button is consumed but does nothing.
      if (mouseButton != MouseEvent.BUTTON1) {
        return true;
      }

      pressedButton = button;
      pressedInside = true;
      repaintButtons();
      return true;
    }

    if (!isOnTitleBar(event.getX(), event.getY())) {
      return false;
    }

    if (mouseButton == MouseEvent.BUTTON1) {
      // If the double-click action does nothing, the press still starts drag tracking.
      if (event.getClickCount() == 2 && doubleClickAction.handle(this, event)) {
        return true;
      }

      dragging = true;
      // Screen coordinates are used because the window itself moves during the drag.
      pressX = event.getXOnScreen();
      pressY = event.getYOnScreen();
      return true;
    } else if (mouseButton == MouseEvent.BUTTON2) {
      return middleClickAction.handle(this, event);
    } else if (mouseButton == MouseEvent.BUTTON3) {
      return rightClickAction.handle(this, event);
    }

    return false;
  }

  /** Tracks a pressed button's enter-and-exit state, or forwards the gesture once it becomes a drag. */
  private void onDrag(MouseEvent event, TitleBarButton button) {
    // A press that began on a button never turns into a move.
    if (pressedButton != null) {
      boolean inside = button == pressedButton;
      if (inside != pressedInside) {
        pressedInside = inside;
        repaintButtons();
      }

      return;
    }

    if (!dragging) {
      return;
    }

    int screenX = event.getXOnScreen();
    int screenY = event.getYOnScreen();
    int distanceX = Math.abs(screenX - pressX);
    int distanceY = Math.abs(screenY - pressY);
    // Press at 100,100: the pointer at 108,105 is still a click; at 109,100 the move starts.
    if (distanceX <= DRAG_THRESHOLD && distanceY <= DRAG_THRESHOLD) {
      return;
    }

    // Cleared first so the move is handed to the window manager only once per press.
    dragging = false;
    // 8 requests a move instead of a resize edge.
    forwardPointer(pressX, pressY, 8);
  }

  /** Fires a hot button on release, otherwise only clears any press and repaints its button. */
  private void onRelease(TitleBarButton button) {
    dragging = false;
    if (pressedButton == null) {
      return;
    }

    TitleBarButton pressed = pressedButton;
    // The press is cleared and repainted before the action runs.
    pressedButton = null;
    pressedInside = false;
    repaintButtons();
    // A button fires only when released over the same button it was pressed on.
    if (button == pressed) {
      pressed.onClick(this);
    }
  }

  /** Repaints button hot and pressed state only when the hovered button changes. */
  private void setHovered(TitleBarButton button) {
    if (button == hoveredButton) {
      return;
    }

    hoveredButton = button;
    repaintButtons();
  }

  /** Toggle maximize state of the current window. */
  final void toggleMaximize() {
    if (!isResizable() || !(window instanceof Frame frame)) {
      return;
    }

    int state = frame.getExtendedState();
    // MAXIMIZED_BOTH is added or removed as a whole, keeping other state bits such as ICONIFIED.
    int toggled = (state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH
        ? state & ~Frame.MAXIMIZED_BOTH
        : state | Frame.MAXIMIZED_BOTH;
    frame.setExtendedState(toggled);
  }

  /** Iconify current window. */
  final void minimize() {
    if (!(window instanceof Frame frame)) {
      return;
    }

    int state = frame.getExtendedState();
    frame.setExtendedState(state | Frame.ICONIFIED);
  }

  /** Forwards the lower action for the current window to the X11 bridge. */
  final void clearBlur() {
    long handle = ensureBlurHandle();
    if (handle != 0) {
      blur.lowerWindow(handle);
    }
  }

  /** Dispatch a WINDOW_CLOSING event to the current window. */
  final void requestClose() {
    WindowEvent event = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
    // Goes through the window's closing listeners, as a native close would.
    window.dispatchEvent(event);
  }

  /** Opens the desktop's window menu at the pointer. */
  void forwardClick(MouseEvent event) {
    long handle = ensureBlurHandle();
    if (handle == 0) {
      return;
    }

    // Screen coordinates are logical; the bridge expects device pixels.
    double scale = getScale();
    int x = event.getXOnScreen();
    int y = event.getYOnScreen();
    int deviceX = ControlPainter.ceilScaled(x, scale);
    int deviceY = ControlPainter.ceilScaled(y, scale);
    blur.showWindowMenu(handle, deviceX, deviceY);
  }

  /** Asks the desktop to move or resize the window with an X11 edge or corner code. */
  private void forwardPointer(int x, int y, int edge) {
    long handle = ensureBlurHandle();
    if (handle == 0) {
      return;
    }

    double scale = getScale();
    int deviceX = ControlPainter.ceilScaled(x, scale);
    int deviceY = ControlPainter.ceilScaled(y, scale);
    // BUTTON_LEFT is always passed, since moves start only from a left press.
    blur.startMoveResize(handle, deviceX, deviceY, edge, BUTTON_LEFT);
  }

  /**
   * Repaints every resolved titlebar hit-rectangle (in paint order), so the button hover and press marks
   * follow the pointer.
   */
  private void repaintButtons() {
    for (IconPlacement region : getButtonRegions()) {
      Rect bounds = region.bounds();
      int x = bounds.x();
      int y = bounds.y();
      int width = bounds.width();
      int height = bounds.height();
      rootPane.repaint(x, y, width, height);
    }
  }

  /** Returns true when the click is on the decoration titlebar and not in the application body. */
  private boolean isOnTitleBar(int x, int y) {
    WindowTitleBarSnapshot snapshot = skinHost.getLayoutResult();
    // Outside the reported area, the titlebar part stretched to the full window width also counts,
    // excluding the part itself.
    if (snapshot.containsPoint(x, y)) {
      return true;
    }

    if (!snapshot.hasPart()) {
      return false;
    }

    Rect part = snapshot.partBounds();
    Rect full = BackgroundPainter.fitToWidth(part, this.rootPane.getWidth());
    return full.contains(x, y) && !part.contains(x, y);
  }

  /** Returns the titlebar button under the point, using {@link #getButtonRegions()} as the hit-map. */
  private TitleBarButton buttonAt(int x, int y) {
    for (IconPlacement region : getButtonRegions()) {
      if (region.bounds().contains(x, y)) {
        return region.button();
      }
    }

    return null;
  }

  /**
   * The resolved, in-order titlebar button regions: the configured buttons that apply to this window, with
   * their on-screen hit-rectangle, vector shape, hover, and press state. The single source of truth for button
   * placement, painting, and hit-testing.
   */
  List<IconPlacement> getButtonRegions() {
    WindowTitleBarSnapshot snapshot = skinHost.getLayoutResult();
    // Without a titlebar part there are no buttons to paint or hit.
    if (!decorated || !snapshot.hasPart()) {
      return List.of();
    }

    Rect part = snapshot.partBounds();
    int width = rootPane.getWidth();
    boolean resizable = isResizable();
    boolean frame = isFrame();
    List<PlacedButton> placed = layoutButtons(part, width, leftButtons, rightButtons, resizable, frame);
    ArrayList<IconPlacement> out = new ArrayList<>();
    for (PlacedButton entry : placed) {
      out.add(toPaintedButton(entry));
    }

    return out;
  }

  /**
   * Computes the 34-pixel titlebar button geometry from a resolved titlebar part: the left buttons in
   * order from the left edge, the right buttons from the right edge inwards.
   */
  static List<PlacedButton> layoutButtons(Rect part, int logicalWidth,
      List<TitleBarButton> left, List<TitleBarButton> right, boolean resizable, boolean frame) {
    Rect full = BackgroundPainter.fitToWidth(part, logicalWidth);
    int topPadding = 1;
    int size = 34;
    int gap = 3;
    int padding = 7;
    // A height of 47 gives offset 12, so buttons sit 6 pixels below the top.
    int offset = full.height() - topPadding - size;
    int buttonY = full.y() + Math.max(0, offset / 2);
    ArrayList<PlacedButton> result = new ArrayList<>();
    int start = full.x() + padding;
    for (TitleBarButton button : left) {
      if (!button.isAvailable(resizable, frame)) {
        continue;
      }

      Rect bounds = new Rect(start, buttonY, size, size);
      result.add(new PlacedButton(button, bounds));
      start += size + gap;
    }

    int end = full.x() + full.width() - padding;
    // Walked backwards so the last listed button sits at the right edge; at x 0 and width 800 it
    // spans 759 to 793.
    for (int i = right.size() - 1; i >= 0; i--) {
      TitleBarButton button = right.get(i);
      if (!button.isAvailable(resizable, frame)) {
        continue;
      }

      int buttonX = end - size;
      Rect bounds = new Rect(buttonX, buttonY, size, size);
      result.add(new PlacedButton(button, bounds));
      end = buttonX - gap;
    }

    return result;
  }

  /** Resolves one placed titlebar button for painting and hit tests. */
  private IconPlacement toPaintedButton(PlacedButton placed) {
    TitleBarButton button = placed.button();
    Rect bounds = placed.bounds();
    Path2D shape = button.getShape(isMaximized());
    // A pressed button stays hot while the pointer is inside it, even when another button is
    // hovered.
    boolean hotButton = button == hoveredButton || button == pressedButton && pressedInside;
    boolean pressedButton = button == this.pressedButton && pressedInside;
    return new IconPlacement(button, bounds, shape, hotButton, pressedButton);
  }

  /** Resizing is unavailable unless the window is eligible; returns -1 when the point is not on a resize edge. */
  int hitTestEdge(int x, int y) {
    int border = borderInset;
    // Compact frames and non-resizable windows have no resize zone.
    if (!decorated || border <= 0 || compact || !isResizable()) {
      return -1;
    }

    return edgeIndex(x, y, window.getWidth(), window.getHeight(), border);
  }

  /** Returns the resize direction for a point near a frame whose content insets are {@code border}, or -1. */
  static int edgeIndex(int x, int y, int logicalWidth, int logicalHeight, int border) {
    // Tolerance outside the border, and the length of the corner zones along each edge.
    int grip = 12;
    int corner = 24;
    int innerRight = logicalWidth - border;
    int innerBottom = logicalHeight - border;
    // Only the 12 pixels of the border next to the content count; with border 25, x from 13 to 24
    // is the left edge.
    if (x < border - grip || x >= innerRight + grip || y < border - grip || y >= innerBottom + grip) {
      return -1;
    }

    boolean left = x < border;
    boolean right = x >= innerRight;
    boolean top = y < border;
    boolean bottom = y >= innerBottom;
    if (!left && !right && !top && !bottom) {
      return -1;
    }

    // Corners reach 24 pixels along each edge from the content corner and are checked before the
    // plain edges.
    boolean northBand = y < border + corner;
    boolean southBand = y >= innerBottom - corner;
    boolean westBand = x < border + corner;
    boolean eastBand = x >= innerRight - corner;
    // Results 0 to 7 run clockwise from the top-left corner and index RESIZE_EDGE_ORDER.
    if ((left && northBand) || (top && westBand)) {
      return 0;
    } else if ((right && northBand) || (top && eastBand)) {
      return 2;
    } else if ((left && southBand) || (bottom && westBand)) {
      return 6;
    } else if ((right && southBand) || (bottom && eastBand)) {
      return 4;
    } else if (left) {
      return 7;
    } else if (right) {
      return 3;
    } else if (top) {
      return 1;
    }

    // The only case left is the bottom edge.
    return 5;
  }

  // GNOME integration

  /** Parses one side of GNOME's titlebar-button layout, keeping only known identifiers once. */
  static List<TitleBarButton> parseButtons(String layout, boolean left) {
    // Without a colon the whole string is the left side and the right side is empty.
    int separator = layout.indexOf(':');
    String segment;
    if (separator >= 0) {
      segment = left ? layout.substring(0, separator) : layout.substring(separator + 1);
    } else {
      segment = left ? layout : "";
    }

    ArrayList<TitleBarButton> result = new ArrayList<>();
    // The bound includes the length so an empty or trailing segment still ends the loop; unknown
    // and repeated identifiers are dropped and order is kept.
    for (int index = 0; index <= segment.length(); ) {
      int comma = segment.indexOf(',', index);
      String id = segment.substring(index, comma < 0 ? segment.length() : comma).trim();
      TitleBarButton button = TitleBarButton.fromId(id);
      if (button != null && !result.contains(button)) {
        result.add(button);
      }

      if (comma < 0) {
        break;
      } else {
        index = comma + 1;
      }
    }

    return List.copyOf(result);
  }

  /** Reads the desktop's titlebar-button layout and click actions once, with defaults for missing values. */
  private void loadSettings() {
    if (settingsLoaded) {
      return;
    }

    // Set before reading, so a failed read is not repeated.
    settingsLoaded = true;
    PortalSettingsReader reader = PortalSettingsReader.open(200L);
    String layout = reader.read(GNOME_WM_SCHEMA, "button-layout").orElse(DEFAULT_BUTTON_LAYOUT);
    this.leftButtons = parseButtons(layout, true);
    this.rightButtons = parseButtons(layout, false);
    String doubleClick = reader.read(GNOME_WM_SCHEMA, "action-double-click-titlebar")
        .orElse(TitleBarAction.TOGGLE_MAXIMIZE.label);
    this.doubleClickAction = TitleBarAction.fromLabel(doubleClick);
    String middleClick = reader.read(GNOME_WM_SCHEMA, "action-middle-click-titlebar")
        .orElse(TitleBarAction.NONE.label);
    this.middleClickAction = TitleBarAction.fromLabel(middleClick);
    String rightClick = reader.read(GNOME_WM_SCHEMA, "action-right-click-titlebar")
        .orElse(TitleBarAction.WINDOW_MENU.label);
    this.rightClickAction = TitleBarAction.fromLabel(rightClick);
  }

  // Compositing

  private boolean usesThemeDecoration() {
    return PlatformStyle.fromTheme(skinHost.getSkinSource().theme()).hasFrame();
  }

  /** Returns true when the desktop supports translucent decorations, loading the settings in that case. */
  private boolean checkCompositing() {
    String desktop = System.getenv("XDG_CURRENT_DESKTOP");
    boolean gnome = false;
    if (desktop != null) {
      gnome = new DesktopEnvironment(desktop, 0).isGnome();
    }

    // The bridge is fetched only on GNOME; a null result leaves the window with its native frame.
    if (gnome && blur == null) {
      blur = X11WindowControl.getInstance();
    }

    boolean translucent = false;
    if (gnome && blur != null) {
      // Per-pixel translucency is needed for the transparent shadow zone.
      translucent = window.getGraphicsConfiguration()
          .getDevice()
          .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
    }

    if (translucent) {
      loadSettings();
    } else {
      skipDecoration = true;
    }

    return translucent;
  }

  /** Computes the shadow depth for the current window state. */
  private int computeBorderInset() {
    // Maximized and full-screen windows have no shadow or resize zone.
    if (!decorated || isMaximized() || isFullScreen()) {
      return 0;
    }

    return compact ? 20 : 25;
  }

  /** Returns true when the frame is maximized in both directions. */
  private boolean isMaximized() {
    if (!(window instanceof Frame frame)) {
      return false;
    }

    return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
  }

  /** Returns true when the window is the graphics device's full-screen window. */
  private boolean isFullScreen() {
    return window.getGraphicsConfiguration()
        .getDevice()
        .getFullScreenWindow() == window;
  }

  /** Returns the X-axis scale factor of the window's default graphics transform. */
  private double getScale() {
    return window.getGraphicsConfiguration()
        .getDefaultTransform()
        .getScaleX();
  }

  /** Updates the compact state from the window's edge constraints and re-lays out when the border changes. */
  final void updateState() {
    if (!decorated) {
      return;
    }

    long handle = ensureBlurHandle();
    // Without an X11 handle edges stay zero, so the window is never compact.
    long edges = handle == 0 ? 0 : blur.getEdgeConstraints(handle);
    compact = !isMaximized() && (edges & 0x55L) != 0;
    int border = computeBorderInset();
    // Only a changed border depth needs a relayout; the X11 geometry is pushed on every call.
    if (border != borderInset) {
      Insets oldInsets = window.getInsets();
      borderInset = border;
      adjustMinimumSize(oldInsets, window.getInsets());
      window.invalidate();
      window.validate();
      window.repaint();
    }

    pushBlur();
  }

  private void pushBlur() {
    if (!decorating || !window.isDisplayable()) {
      return;
    }

    long handle = ensureBlurHandle();
    if (handle == 0) {
      return;
    }

    double scale = getScale();
    int radius = ControlPainter.ceilScaled(borderInset, scale);
    // Frame extents are sent only when the device radius changes.
    if (radius != lastBlurRadius) {
      blur.setFrameExtents(handle, radius, radius, radius, radius);
      lastBlurRadius = radius;
    }

    int logicalWidth = window.getWidth();
    int logicalHeight = window.getHeight();
    int deviceWidth = ControlPainter.ceilScaled(logicalWidth, scale);
    int deviceHeight = ControlPainter.ceilScaled(logicalHeight, scale);
    // At scale 1 with border 25 the inset is 13, leaving the 12-pixel resize grip inside the X11
    // region; an 850x650 window becomes 824x624 at 13,13.
    int blurInset = Math.max(0, radius - ControlPainter.ceilScaled(12.0, scale));
    // Without resizing there is no grip, so the whole border is left out.
    if (!isResizable()) {
      blurInset = radius;
    }

    // Compact or unbordered windows use their full size.
    if (compact || radius == 0) {
      blurInset = 0;
    }

    int visibleWidth = deviceWidth - 2 * blurInset;
    int visibleHeight = deviceHeight - 2 * blurInset;
    blur.setInputShape(handle, blurInset, blurInset, visibleWidth, visibleHeight);
  }

  /** Looks up the window's X11 handle once the window is displayable, and caches it. */
  private long ensureBlurHandle() {
    // A zero result is not cached as found, so the lookup is retried on each call until it
    // succeeds.
    if (blurHandle != 0 || blur == null || !window.isDisplayable()) {
      return blurHandle;
    }

    String title = getTitle();
    double scale = getScale();
    int logicalWidth = window.getWidth();
    int logicalHeight = window.getHeight();
    int deviceWidth = ControlPainter.ceilScaled(logicalWidth, scale);
    int deviceHeight = ControlPainter.ceilScaled(logicalHeight, scale);
    blurHandle = blur.findWindow(title, deviceWidth, deviceHeight);
    return blurHandle;
  }

  /** Returns the render settings used to paint the Linux decorations. */
  private FrameRenderState createRenderState() {
    Theme theme = skinHost.getSkinSource().theme();
    return new FrameRenderState(theme, active, compact, borderInset);
  }

  // -------------------------------------------------------------------------
  // Geometry
  // -------------------------------------------------------------------------

  private static Rectangle shrinkRect(Rectangle bounds, int inset) {
    // shrinkRect and growRect undo each other for the same inset.
    return new Rectangle(bounds.x + inset, bounds.y + inset, bounds.width - 2 * inset, bounds.height - 2 * inset);
  }

  private static Rectangle growRect(Rectangle bounds, int inset) {
    return new Rectangle(bounds.x - inset, bounds.y - inset, bounds.width + 2 * inset, bounds.height + 2 * inset);
  }
}
