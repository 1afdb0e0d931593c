/*
 * Presents one breadcrumb location of a BreadcrumbBar as a focusable, paintable control. Pointer,
 * keyboard and semantic input lead to bar.activateItem with a source tag ("pointer", "keyboard",
 * "semantic"), but only while the item is enabled; pointer and keyboard activation also need the
 * chain shown. Arrow, Home and End keys instead return items the bar picks. The pressed and
 * hoverState flags feed painting and are cleared on unmount. Each flag change returns an Outcome
 * so the caller can invalidate. Measuring and painting are delegated to ListItemSkin using the
 * location's label.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ListItemSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;
import java.util.Set;

/**
 * Control view of one bar item.
 *
 * <p>A disabled item accepts no input and ignores presses, activation keys and semantic actions.
 */
final class BarItemControl extends BaseControl {
    /**
     * States reported in the semantics node only when the item is enabled and its chain is shown.
     */
    private static final Set<SemanticRole> ACTIVE_STATES = Set.of(
            SemanticRole.ACTIVATE,
            SemanticRole.FOCUS
    );
    private static final Set<SemanticRole> EMPTY_STATES = Set.of();
    /**
     * Returned whenever pressed flips, invalidating both paint and semantics.
     */
    private static final Outcome STATE_CHANGE = Outcome.of(
            InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS
    );

    private final BreadcrumbLocation item;
    private final boolean disabled;
    private final BreadcrumbBar bar;
    private boolean pressed;
    private boolean hoverState;

    BarItemControl(
            SemanticId semanticId,
            BreadcrumbLocation item,
            boolean disabled,
            BreadcrumbBar bar
    ) {
        // refreshText runs only after item and bar are assigned, so any override it reaches, such
        // as createTextSource reading item, sees them non-null.
        super(semanticId, FormattedText.EMPTY_RTL, Alignment.START);
        this.item = Objects.requireNonNull(item, "item");
        this.disabled = disabled;
        this.bar = Objects.requireNonNull(bar, "bar");
        refreshText();
    }

    long getItemId() {
        return item.getId();
    }

    boolean isDisabled() {
        return disabled;
    }

    @Override
    TextSource createTextSource() {
        return item.getLabel();
    }

    @Override
    public boolean acceptsInput() {
        return !disabled;
    }

    @Override
    public boolean isFocusableSemantic() {
        // Needs both an enabled item and the bar's approval, so a disabled item is never focusable
        // whatever the bar answers.
        return !disabled && bar.resolveFocusTarget(this);
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return disabled ? ControlPointerShape.ORDINARY : ControlPointerShape.ACTIONABLE;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext layoutContext, Constraints constraints) {
        return ListItemSkin.measureLabel(layoutContext, constraints, item.getLabel());
    }

    @Override
    protected void onPrePaint(PaintContext2 paintContext) {
        Rect bounds = getBounds();
        TextSource label = item.getLabel();
        boolean chainShown = isChainShown();
        boolean focused = isFocused();
        ListItemSkin.paintLabel(
                paintContext,
                bounds,
                label,
                chainShown,
                disabled,
                hoverState,
                pressed,
                focused
        );
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover enter, hover end and the held-pointer flag all route through setHoveredState, so a
        // disabled or hidden item never shows hover.
        return setHoveredState(true);
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean flag) {
        return setHoveredState(flag);
    }

    @Override
    protected Outcome onHoverEnd() {
        return setHoveredState(false);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // Pressed is only armed on an enabled item whose chain is shown; the host outcome is
        // merged so whatever the base reports is kept.
        if (disabled || !isChainShown()) {
            return Outcome.UNCHANGED;
        }
        pressed = true;
        return getHostOutcome().combine(STATE_CHANGE);
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean flag) {
        // Only a pressed item reacts. Pressed is cleared first, then the item activates with
        // source "pointer" only when flag is true; with flag false just the visual change is
        // invalidated.
        if (!pressed) {
            return Outcome.UNCHANGED;
        }
        pressed = false;
        if (!flag) {
            return STATE_CHANGE;
        }
        return bar.activateItem(item.getId(), "pointer").combine(STATE_CHANGE);
    }

    @Override
    protected Outcome onPopupRelease() {
        // Disarms a pending press without activating the item.
        if (!pressed) {
            return Outcome.UNCHANGED;
        }
        pressed = false;
        return STATE_CHANGE;
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        return activateFromKeyboard();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        return activateFromKeyboard();
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        // Asks the bar for the neighbour one step left (-1) or right (+1); these navigation
        // handlers do not check disabled.
        return ActionResult.of(bar.getAdjacent(this, -1));
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        return ActionResult.of(bar.getAdjacent(this, 1));
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        // true asks the bar for the first edge, false for the last.
        return ActionResult.of(bar.getEdge(true));
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        return ActionResult.of(bar.getEdge(false));
    }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        Objects.requireNonNull(command, "command");
        // Only a BlurCommand on an enabled item activates; any other command or a disabled item
        // leaves state unchanged, and a null command throws before either check.
        if (disabled || !(command instanceof BlurCommand)) {
            return Outcome.UNCHANGED;
        }
        return bar.activateItem(item.getId(), "semantic");
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Clearing pressed on every focus change keeps a press begun before focus moved from
        // activating later.
        pressed = false;
        if (focused) {
            // The bar remembers the focused item as its one tab stop.
            bar.setFocusedItem(this);
        }
    }

    @Override
    protected void onUnmount() {
        // Resets transient pointer state so a remounted item starts neither pressed nor hovered.
        pressed = false;
        hoverState = false;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticId semanticId;
        semanticId = getSemanticId();
        String label = getLabel();
        boolean chainShown = isChainShown();
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        // Disabled items omit the focused and focusable properties entirely and take the TEXT role
        // instead of LINK.
        if (!disabled) {
            boolean focused = isFocused();
            builder.put(SemanticProperties.focused, focused);
            boolean focusableNow = isFocusableNow();
            builder.put(SemanticProperties.focusable, focusableNow);
        }
        SemanticPropertyMap properties = builder.build();
        Role role = disabled ? Role.TEXT : Role.LINK;
        Set<SemanticRole> states = (disabled || !chainShown)
                ? EMPTY_STATES
                : ACTIVE_STATES;
        return new SemanticsNode(semanticId, role, label, chainShown, properties, states);
    }

    private ActionResult activateFromKeyboard() {
        // Disabled or hidden items report the key unhandled; otherwise the bar's activation
        // outcome, tagged "keyboard", is wrapped.
        if (disabled || !isChainShown()) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(bar.activateItem(item.getId(), "keyboard"));
    }

    private Outcome setHoveredState(boolean hovered) {
        // Example: hovered=true on a disabled item gives effectiveHover false; if hoverState is
        // already false, UNCHANGED is returned, so repeated events cause no repaint.
        boolean effectiveHover = hovered && !disabled && isChainShown();
        if (hoverState == effectiveHover) {
            return Outcome.UNCHANGED;
        }
        hoverState = effectiveHover;
        return Outcome.REPAINT;
    }
}
