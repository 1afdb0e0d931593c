/*
 * Implements a split button: a container holding a main Button and a ToggleButton that opens a
 * context menu run by a ContextMenuController. The menu specification and the menu button name sit
 * in volatile fields that queued writes (MenuValueUpdate, MenuButtonNameUpdate) replace, either
 * scheduled alone or added to a UiBatch; most reads of host state first call assertHostAccess.
 * Layout measures the main button with the toggle's width taken off, then places the two side by
 * side. Down on the main button, or the toggle through openMenu, opens the menu below the control,
 * and unmounting resets the menu.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ControlRenderer;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ControlSkin3;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;

public final class SplitButtonControl extends ContainerElement {
    public static final SkinFamily<SplitButtonView> SPLIT_BUTTON = new SkinFamily<>("splitButton", SplitButtonControl.class, SplitButtonView.class, SplitButtonView::new);
    public static final String DEFAULT_MENU_BUTTON_NAME = "More options";

    private static final ControlRenderer RENDERER = new ControlRenderer();
    static final ControlSkinInstance<EditorViewport> SKIN_INSTANCE = new ControlSkinInstance<>(Button.buttonType, RENDERER);
    /**
     * Asks for a repaint and new semantics. It is combined into the result when the menu opens or
     * its specification changes, and returned when the toggle is the anchor of a pointer event.
     */
    static final Outcome INVALIDATION = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    final Button button;
    final ToggleButton menuToggle;
    final ContextMenuController menu;
    /**
     * MenuValueUpdate and MenuButtonNameUpdate replace these; getMenuButtonName reads the name
     * without assertHostAccess.
     */
    volatile ContextMenuSpecification specification;
    volatile String menuButtonName;

    SplitButtonControl(
            SplitButtonParts parts,
            Alignment fit,
            ControlSkinInstance<SplitButtonView> skin) {
        super(parts.id, parts.name, parts.children, Role.SPLIT_BUTTON, fit, skin);
        registerSkinFamily(SPLIT_BUTTON);
        button = parts.button;
        menuToggle = parts.menuToggle;
        this.specification = parts.specification;
        this.menuButtonName = parts.menuButtonName;
        // The menu is built on the toggle before setModel, so the toggle is linked to this control
        // only after every field, menu included, is assigned.
        menu = new ContextMenuController(menuToggle, parts.id);
        menuToggle.setModel(this);
    }

    public static SplitButtonBuilder builder(SemanticId internalId, String menuButtonName, ContextMenuSpecification specification) {
        return new SplitButtonBuilder(internalId, menuButtonName, specification);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return SPLIT_BUTTON;
    }

    public Button getButton() {
        return button;
    }

    public ContextMenuSpecification getSpecification() {
        assertHostAccess();
        return specification;
    }

    public String getMenuButtonName() {
        return menuButtonName;
    }

    public boolean isMenuOpen() {
        assertHostAccess();
        return menu.isOpen();
    }

    Rect getMenuBounds() {
        assertHostAccess();
        return menuToggle.getBounds();
    }

    boolean isMenuActive() {
        assertHostAccess();
        return menuToggle.isActive();
    }

    boolean isMenuPressed() {
        assertHostAccess();
        return menuToggle.isFacePressed();
    }

    boolean isMenuFocused() {
        assertHostAccess();
        return menuToggle.isFocused();
    }

    public UiFuture<Long> setMenu(ContextMenuSpecification value) {
        ContextMenuSpecification checked = Objects.requireNonNull(value, "value");
        // The null check runs here, before scheduling, so a null value fails at the call site
        // rather than inside the queued action; the write is keyed by the semantic id plus
        // ".menu".
        return scheduleWrite(semanticId() + ".menu", new MenuValueUpdate(this, checked));
    }

    public void setMenu(UiBatch batch, ContextMenuSpecification value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ContextMenuSpecification checked = Objects.requireNonNull(value, "value");
        // Makes the same update as setMenu(value), but adds it to the caller's batch instead of
        // scheduling it on its own.
        writeInBatch(checkedBatch, semanticId() + ".menu", new MenuValueUpdate(this, checked));
    }

    public UiFuture<Long> setMenuButtonName(String value) {
        // A null or blank name, such as "  ", throws IllegalArgumentException before anything is
        // queued.
        String checked = requireMenuButtonName(value);
        return scheduleWrite(semanticId() + ".menuButtonName", new MenuButtonNameUpdate(this, checked));
    }

    public void setMenuButtonName(UiBatch batch, String value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        String checked = requireMenuButtonName(value);
        writeInBatch(checkedBatch, semanticId() + ".menuButtonName", new MenuButtonNameUpdate(this, checked));
    }

    Size measureMain(LayoutContext context, Constraints constraints, int menuWidth) {
        assertHostAccess();
        Objects.requireNonNull(context, "context");
        Constraints checked = Objects.requireNonNull(constraints, "constraints");
        SizeRange width = checked.getWidth();
        // The toggle's width is taken off both width bounds: with a width of 120 to 200 and
        // menuWidth 32, the main button gets 88 to 168. The minimum stops at 0 and the maximum is
        // raised to the minimum when needed, so the range never inverts; an unbounded width stays
        // unbounded.
        int minimumMainWidth = Math.max(0, width.getMinimum() - menuWidth);
        OptionalInt maximum = width.getMaximum();
        SizeRange mainWidth = maximum.isPresent() ? SizeRange.between(minimumMainWidth, Math.max(minimumMainWidth, maximum.getAsInt() - menuWidth)) : SizeRange.atLeast(minimumMainWidth);
        // The height constraint passes through unchanged.
        return button.measureWithin(context, new Constraints(mainWidth, checked.getHeight()));
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect bounds = getBounds();
        Theme theme = context.getTheme();
        ControlSkin3 splitButton = ControlSkin3.forTheme(theme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // The toggle is as wide as the theme's split button height, capped by the total width.
        // With width 200 and height 32, the main button spans x to x+168 and the toggle takes the
        // last 32; if the control is narrower than that height, the toggle takes all of it and the
        // main button gets width 0.
        int buttonWidth = Math.min(width, splitButton.getHeight(theme));
        int mainWidth = width - buttonWidth;
        Rect buttonBounds = new Rect(x, y, mainWidth, height);
        button.arrange(buttonBounds, context);
        Rect menuBounds = new Rect(x + mainWidth, y, buttonWidth, height);
        menuToggle.arrange(menuBounds, context);
    }

    @Override
    void onChildrenAttached() {
        ControlPeer host = requireHost();
        // Registers the current specification's item nodes and actions with the host when the
        // children attach; MenuValueUpdate does the same for a replacement specification.
        List<MenuNode> items = specification.items();
        ContextMenuRegion.appendItemNodes(host, items);
        ContextMenuRegion.appendItemActions(host, items);
    }

    @Override
    protected ActionResult onKeyChildDispatch(BaseControl descendant, InputEvent event) {
        Objects.requireNonNull(descendant, "focusedDescendant");
        InputEvent checked = Objects.requireNonNull(event, "input");
        // Only Down without Shift or Alt, arriving at the main button, is handled: it opens the
        // menu if canOpenMenu allows, and otherwise the event passes on as none.
        if (descendant != button
                || checked.key() != ControlKey.DOWN
                || checked.hasShift()
                || checked.hasAlt()) {
            return ActionResult.none();
        }
        return canOpenMenu() ? ActionResult.of(openMenuFromKeyboard()) : ActionResult.none();
    }

    @Override
    protected Outcome onAnchorPointer(BaseControl anchor) {
        return anchor == menuToggle ? INVALIDATION : Outcome.IGNORED;
    }

    @Override
    protected void onUnmount() {
        menu.reset();
    }

    ContextMenuController getMenu() {
        return menu;
    }

    /** Same as {@link #getMenu()}, under the name the menu toggle calls. */
    ContextMenuController getContextMenu() {
        return menu;
    }

    /** Opens the menu as the keyboard does; the menu toggle calls it. */
    Outcome openMenu() {
        return openMenuFromKeyboard();
    }

    /** Closes the open menu; the menu toggle calls it. */
    Outcome closeMenu() {
        return currentMenuResult();
    }

    /** This split button's tooltip text, which the menu toggle shows while the chain is hidden. */
    Optional<String> getTooltipText() {
        return effectiveTooltipText();
    }

    /**
     * The menu can open only while the chain is shown, the control is effectively visible and
     * ContextMenuController.hasDismissibleEntry accepts the specification's items.
     */
    boolean canOpenMenu() {
        return isChainShown()
                && effectiveVisibility().isVisible()
                && ContextMenuController.hasDismissibleEntry(specification.items());
    }

    Outcome openMenuFromKeyboard() {
        // A request to open a menu that is already open is ignored, so repeated Down keys don't
        // reopen it.
        if (menu.isOpen() || !canOpenMenu()) {
            return Outcome.IGNORED;
        }
        List<MenuNode> items = specification.items();
        PopupId popupId = specification.popupId();
        // The items are split into primary controls and secondary ContextMenuItem entries, which
        // open receives separately.
        ContextMenuItemLists arrangement = menu.buildEntries(items);
        List<BaseControl> primaryItems = arrangement.getPrimary();
        List<ContextMenuItem> destructiveItems = arrangement.getSecondary();
        Rect bounds = getBounds();
        // Anchors at the bottom-left corner of the whole split button: bounds at (10, 20) with
        // height 32 give (10, 52).
        PointQuery anchor = new PointQuery(bounds.x(), bounds.y() + bounds.height());
        Outcome opened = menu.open(popupId, primaryItems, destructiveItems, anchor);
        return opened.passOutcome(INVALIDATION);
    }

    Outcome currentMenuResult() {
        // Returns IGNORED while the menu is closed; otherwise returns the menu's own current
        // result.
        return menu.isOpen() ? menu.currentResult() : Outcome.IGNORED;
    }

    boolean isButtonFocusable() {
        return button.isFocusableNow();
    }

    /**
     * Whether the menu toggle acts as part of the main button: while the button can take the
     * focus, the keyboard reaches the menu through it (Down opens the menu), so the toggle takes
     * no focus of its own and a press on it focuses the button.
     */
    boolean isMergedWithButton() {
        return isButtonFocusable();
    }

    /** Whether the menu toggle shows and can act: the menu can be opened now. */
    boolean showsToggle() {
        return canOpenMenu();
    }

    /** Whether the toggle's face takes the default button's style, as the main button does. */
    boolean getFaceStyle() {
        return isButtonDefault();
    }

    boolean isButtonDefault() {
        return button.isDefault();
    }

    private static String requireMenuButtonName(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("a split button's menu button name must not be blank");
        }
        return value;
    }

    static void validateSemantics(SemanticId id, String name, SemanticId button, SemanticId menu, List<MenuNode> items) {
        // Registers the control id, the two part ids and the three popup scope ids derived from
        // the control id, each under a readable label. It then passes them with the items to
        // ContextMenuRegion.validateItems with an empty prefix. SplitButtonParts runs this at
        // construction, and MenuValueUpdate runs it before installing a new specification.
        AccessibilityNames identifiers = new AccessibilityNames();
        String subject = "split button \"" + name + "\"";
        identifiers.register(id, subject);
        identifiers.register(button, "main part of " + subject);
        identifiers.register(menu, "menu part of " + subject);
        identifiers.register(ContextMenuController.contextPopupScope(id), "private popup surface of " + subject);
        identifiers.register(ContextMenuController.contextViewportScope(id), "private popup viewport of " + subject);
        identifiers.register(ContextMenuController.contextItemsScope(id), "private popup item column of " + subject);
        ContextMenuRegion.validateItems(items, "", identifiers);
    }
}
