/*
 * Clickable face of a split button that opens or closes its model's context menu. A pointer press
 * sets pressed, and a release with the flag set while the face is activatable toggles the menu
 * through activationOutcome. The Down, Enter and Space keys only open the menu. A
 * TransitionController tracks hover and hold state, and its progress feeds the frame painting; the
 * animation methods forward to it. Most methods use the model without a null check, so setModel
 * must run before them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.CardFaceSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Internal toggle face of a {@link SplitButtonControl}.
 *
 * <p>It mirrors the model's state and forwards activation through the
 * model's activation or context-menu actions.
 */
final class ToggleButton extends BaseControl implements TimedTransitionControl {
    /**
     * The PRESS role is advertised only while the face is activatable.
     */
    private static final Set<SemanticRole> activeSemantics = Set.of(SemanticRole.PRESS);
    private static final Set<SemanticRole> inactiveSemantics = Set.of();
    /**
     * Paint and semantics together, since the pressed flag is also published as a semantic
     * property.
     */
    private static final Outcome toggleOutcome =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    private final TransitionController interactionState = new TransitionController(this, this);
    /**
     * Null until setModel; acceptsInput, isFocusable and getOwnerControl allow for that, the other
     * model uses do not.
     */
    private SplitButtonControl model;
    /**
     * pressed is set by a press and cleared by release, popup release or unmount; active follows
     * hover and hold.
     */
    private boolean pressed;
    private boolean active;

    ToggleButton(SemanticId id, String name) {
        super(id, name, Alignment.DEFAULT);
    }

    void setModel(SplitButtonControl value) {
        // The model can be replaced by a later call.
        this.model = Objects.requireNonNull(value, "value");
    }

    boolean isFacePressed() {
        return pressed;
    }

    boolean isActive() {
        return active;
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    @Override
    public boolean acceptsInput() {
        // False until setModel runs and while the model merges this face with its button, so the
        // focus and the keys then go to the button.
        return model != null && !model.isMergedWithButton();
    }

    /**
     * Whether the face can take the focus, while it accepts input: true while it shows, so a
     * press on it reaches it (GestureState) even while merged, and then focuses the button.
     */
    @Override
    protected boolean isFocusable() {
        return model != null && model.showsToggle();
    }

    /**
     * The window calls this when the focused face can no longer hold the focus: a face merged
     * with the model's button hands the focus to that button.
     */
    @Override
    protected Outcome onPointerEnter() {
        if (!model.isMergedWithButton()) {
            return Outcome.NONE;
        }
        return canFocus(model.getButton());
    }

    @Override
    protected ActionResult onKeyDown(InputEvent input) {
        return actionResult();
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey unmodified, InputEvent input) {
        return actionResult();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey unmodified, InputEvent input) {
        return actionResult();
    }

    /**
     * Renders only while the model shows the toggle.
     */
    @Override
    protected boolean canRender() {
        return model.showsToggle();
    }

    @Override
    protected Optional<String> ownTooltipText() {
        // When the model's chain is not shown, the model's own tooltip is used; otherwise the text
        // shared by the menu items is used.
        if (!model.isChainShown()) {
            return model.getTooltipText();
        }
        return MenuTextResolver.commonText(model.getSpecification().items());
    }

    @Override
    boolean hidesSemantics() {
        // Never hidden while the model's chain is not shown; otherwise hidden only when the menu
        // items need a check state.
        if (!model.isChainShown()) {
            return false;
        }
        return MenuTextResolver.needsCheckState(model.getSpecification().items());
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    BaseControl getOwnerControl() {
        // Before a model is set, the face is its own owner; afterwards the owner is the model's
        // button.
        return model == null ? this : model.getButton();
    }

    @Override
    protected void onPrePaint(PaintContext2 canvas) {
        Rect bounds = getBounds();
        boolean chainShown = isChainShown();
        ContextMenuController menu = model.getContextMenu();
        CardFaceSkin.paintFrame(
            canvas,
            bounds,
            chainShown,
            pressed || menu.isOpen(),
            interactionState.getProgress(),
            model.getFaceStyle()
        );
    }

    /**
     * Returns the model's context menu.
     */
    @Override
    ContextMenuController getLayoutHook() {
        return model.getContextMenu();
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onHoverAt(int x, int y) {
        // Recomputed on each hover, so a face that stops being activatable stops counting as
        // active at the next hover.
        active = isActivatable();
        return interactionState.refresh();
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPointerHeldAt(
            int x, int y, boolean flag) {
        // Active only while the flag holds and the face is activatable; the transition's target
        // follows the flag alone.
        active = flag && isActivatable();
        return interactionState.setDesired(flag);
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onHoverEnd() {
        // Clearing active and running the transition's deactivate undo both hover and hold.
        active = false;
        return interactionState.deactivate();
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome seekTo(long time) {
        return interactionState.advance(time);
    }

    @Override
    public boolean isAnimating() {
        return interactionState.isAnimating();
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome finishAnimation() {
        return interactionState.finish();
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPointerMoved(int x, int y) {
        // A press on a face that is not activatable is ignored, so pressed stays false and the
        // release below does nothing.
        if (!isActivatable()) {
            return Outcome.NONE;
        }
        pressed = true;
        Button button = model.getButton();
        // The press focuses the model's button when merged (the face takes no focus of its own
        // then), else this face.
        return canFocus(model.isMergedWithButton()
                ? button
                : this)
            .passOutcome(toggleOutcome);
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPointerDragged(
            int x, int y, boolean flag) {
        if (!pressed) {
            return Outcome.NONE;
        }
        pressed = false;
        // The release always clears pressed and repaints; it toggles the menu only when the flag
        // is set and the face is still activatable.
        if (flag && isActivatable()) {
            return activationOutcome().passOutcome(toggleOutcome);
        }
        return toggleOutcome;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPopupRelease() {
        if (!pressed) {
            return Outcome.NONE;
        }
        // Cancels the press without opening or closing the menu.
        pressed = false;
        return toggleOutcome;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onSemanticAction(Identified command) {
        Objects.requireNonNull(command, "command");
        // BlurCommand is the only semantic action handled, and only while the face is activatable;
        // it toggles the menu like a pointer release.
        if (command instanceof BlurCommand &&
                isActivatable()) {
            return activationOutcome();
        }
        return Outcome.NONE;
    }

    @Override
    protected void onUnmount() {
        // Clears the press, the active flag and the animation state, so a remounted face starts
        // idle.
        pressed = false;
        active = false;
        interactionState.reset();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticId id = getSemanticId();
        String name = model.getLabel();
        boolean chainShown = isChainShown();
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.pressed, pressed);
        // Focus properties are published only while the face takes input, so a face merged with
        // the button reports none.
        if (acceptsInput()) {
            boolean focused = isFocused();
            builder.put(SemanticProperties.focused, focused);
            boolean focusable = isFocusableNow();
            builder.put(SemanticProperties.focusable, focusable);
        }
        boolean expanded = model.getContextMenu().isOpen();
        builder.put(SemanticProperties.expanded, expanded);
        SemanticPropertyMap properties = builder.build();
        Set<SemanticRole> semanticRoles = isActivatable()
                ? activeSemantics
                : inactiveSemantics;
        return new SemanticsNode(
            id,
            Role.TOGGLE_BUTTON,
            name,
            chainShown,
            properties,
            semanticRoles
        );
    }

    private ActionResult actionResult() {
        if (!isActivatable()) {
            return ActionResult.unhandled();
        }
        // Keys only open the menu and never close it; when the face is not activatable the key is
        // left unhandled for other handlers.
        return ActionResult.handled(model.openMenu());
    }

    /**
     * Chooses the model's action by whether its context menu is open.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome activationOutcome() {
        // Toggles the menu: an open menu is closed, otherwise it is opened.
        if (model.getContextMenu().isOpen()) {
            return model.closeMenu();
        }
        return model.openMenu();
    }

    private boolean isActivatable() {
        // Short-circuits in order, so showsToggle is read only for a shown, interactive face.
        return isChainShown() &&
                effectiveVisibility().isInteractive() &&
                model.showsToggle();
    }
}
