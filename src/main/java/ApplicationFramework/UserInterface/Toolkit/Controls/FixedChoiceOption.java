/*
 * Models one entry of a fixed-choice selector's popup and commits its TabItem through the
 * selector. It tracks a hover highlight, changed by hover and held-pointer events, and a pressed
 * state that a press sets and that release, focus change or unmount clear. Before it can commit
 * from the popup it must be bound with bindToPopup, which stores the popup handle and the ordered
 * sibling list. Keyboard steps and Home/End walk that list, skipping options for which isAvailable
 * fails, and typed characters go to the selector's routeTypedKeyToItem. Pointer release, Enter,
 * Space and a matching semantic hide command all go through writeAndGetTimestamp into
 * chooseFromPopup, while select commits directly through selectOption.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * One item of the fixed choice selector.
 */
public final class FixedChoiceOption extends BaseControl implements SelectionItem {

    /**
     * Skin family that pairs this control class with FixedChoiceOptionView, whose instances are
     * created from the option by the view's constructor.
     */
    public static final SkinFamily<FixedChoiceOptionView> optionType =
        new SkinFamily<>("fixedChoiceSelectorOption", FixedChoiceOption.class,
            FixedChoiceOptionView.class, FixedChoiceOptionView::new);

    @Override protected SkinFamily<?> getSkinFamily() { return optionType; }

    /**
     * Press changes invalidate semantics as well as paint because the pressed flag is exported in
     * createSemanticNode; highlight changes only repaint.
     */
    private static final Outcome pressedOutcome =
        Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    private static final Set<SemanticRole> semanticRoles =
        Set.of(SemanticRole.ACTIVATE, SemanticRole.FOCUS);

    private final FixedChoiceSelector selector;
    private final TabItem specification;
    /**
     * Null while unbound; bindToPopup sets it and onUnmount clears it, so a second bind with no
     * unmount in between throws.
     */
    private PopupHandle popupOpening;
    /**
     * Sibling options in navigation order; the empty list used while unbound makes both keyboard
     * searches return NONE.
     */
    private List<FixedChoiceOption> popupOptions = List.of();
    private boolean pressed;
    /**
     * Hover highlight, separate from the committed choice that isSelectedOption reports.
     */
    private boolean selected;

    /**
     * Resolving the parts first lets the id, text and alignment be read from the specification
     * once and handed to the super call, which must come before any other statement.
     */
    FixedChoiceOption(final FixedChoiceSelector selector, final TabItem specification) {
        this(new FixedChoiceOptionParts(selector, specification));
    }

    private FixedChoiceOption(final FixedChoiceOptionParts parts) {
        super(parts.semanticId, parts.text, parts.alignment, false);
        this.selector = parts.selector;
        this.specification = parts.specification;
    }

    public TextSource getLabelSource() {
        assertHostAccess();
        return specification.getLabelSource();
    }

    /**
     * True when this option's specification id equals the id the selector returns from
     * getSelectedOptionId. This value is exported as the semantic selected flag.
     */
    boolean isSelectedOption() {
        assertHostAccess();
        final SemanticId current = selector.getSelectedOptionId();
        return specification.getSemanticId().equals(current);
    }

    boolean isPressedState() {
        assertHostAccess();
        return pressed;
    }

    boolean isHighlighted() {
        assertHostAccess();
        return selected;
    }

    @Override protected Outcome onHoverAt(final int x, final int y) {
        return setSelectedOutcome(isAvailable());
    }

    /**
     * While the pointer is held, the highlight follows whether it is still inside this option.
     */
    @Override protected Outcome onPointerHeldAt(final int x, final int y, final boolean insideControl) {
        return setSelectedOutcome(insideControl && isAvailable());
    }

    @Override protected Outcome onHoverEnd() {
        return setSelectedOutcome(false);
    }

    /**
     * Returns NONE when the highlight does not change, so a second hover event on an already
     * highlighted, available option causes no repaint.
     */
    private Outcome setSelectedOutcome(final boolean selected) {
        if (this.selected == selected) return Outcome.NONE;
        this.selected = selected;
        return Outcome.REPAINT;
    }

    @Override public boolean acceptsInput() { return true; }

    @Override public boolean isFocusableSemantic() { return isFocused(); }

    /**
     * A press is recorded only when isAvailable holds for this option.
     */
    @Override protected Outcome onPointerMoved(final int x, final int y) {
        if (!isAvailable()) return Outcome.NONE;
        pressed = true;
        return pressedOutcome;
    }

    /**
     * A release commits only if it follows a press on this option, lands inside it, and isAvailable
     * still holds. In any other case it only clears the pressed state.
     */
    @Override protected Outcome onPointerDragged(
        final int x, final int y, final boolean insideControl) {
        // Pressed is cleared before the commit check, so it is gone on every path, including a
        // release outside the option or after the option stopped being available.
        if (!pressed) return Outcome.NONE;
        pressed = false;
        if (insideControl && isAvailable()) return writeAndGetTimestamp("pointer");
        return pressedOutcome;
    }

    /**
     * Clears a pending press without committing anything.
     */
    @Override protected Outcome onPopupRelease() {
        if (!pressed) return Outcome.NONE;
        pressed = false;
        return pressedOutcome;
    }

    @Override protected ActionResult onKeyUp(final InputEvent ignored) {
        return navigateByStep(-1);
    }

    @Override protected ActionResult onKeyDown(final InputEvent ignored) {
        return navigateByStep(1);
    }

    @Override protected ActionResult onKeyHome(final InputEvent ignored) {
        return navigateToEnd(true);
    }

    @Override protected ActionResult onKeyEnd(final InputEvent ignored) {
        return navigateToEnd(false);
    }

    @Override protected ActionResult onKeyEnter(final UnmodifiedControlKey ignored,
            final InputEvent ignoredEvent) {
        return activateFromKeyboard();
    }

    @Override protected ActionResult onKeySpace(final UnmodifiedControlKey ignored,
            final InputEvent ignoredEvent) {
        return activateFromKeyboard();
    }

    /**
     * Both navigation paths clear the selector's typed text first, so type-ahead starts afresh
     * after an arrow, Home or End key.
     */
    private ActionResult navigateByStep(final int step) {
        selector.clearTypedText();
        return ActionResult.of(findStepOption(step));
    }

    private ActionResult navigateToEnd(final boolean first) {
        selector.clearTypedText();
        return ActionResult.of(findEdgeOption(first));
    }

    private ActionResult activateFromKeyboard() {
        return ActionResult.of(writeAndGetTimestamp("keyboard"));
    }

    @Override protected InputResult onKeyFormat(final CharInput input) {
        // Typed characters reach the selector only while the option is bound to a popup and
        // isAvailable holds.
        if (popupOpening == null || !isAvailable()) return InputResult.unhandled();
        return selector.routeTypedKeyToItem(input, this);
    }

    @Override protected Outcome onSemanticAction(final Identified identity) {
        // Only a PopupHideCommand is accepted; any other identity throws instead of being ignored.
        if (!(identity instanceof PopupHideCommand hide))
            throw new UnsupportedOperationException(
                "fixed-choice option invocation requires an exact popup opening identity");
        final PopupHandle currentPopup = popupOpening;
        if (currentPopup == null) return Outcome.NONE;
        // A hide command carrying another popup instance id, such as one from an earlier opening,
        // leaves this option unchanged.
        if (!currentPopup.getInstanceId().equals(hide.getPopupInstanceId())) return Outcome.NONE;
        return writeAndGetTimestamp("semantic");
    }

    @Override boolean isDismissable() { return true; }

    @Override protected void onFocusChanged(final boolean ignored) { pressed = false; }

    @Override protected void onUnmount() {
        pressed = false;
        selected = false;
        // The binding is cleared before onPopupClosed runs, so while the selector handles the
        // close this option already reads as unbound and refuses typed keys and popup commits.
        final PopupHandle currentPopup = popupOpening;
        popupOpening = null;
        popupOptions = List.of();
        if (currentPopup != null) selector.onPopupClosed(currentPopup);
    }

    @Override protected SemanticsNode createSemanticNode() {
        final SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.focused, isFocused());
        builder.put(SemanticProperties.pressed, pressed);
        builder.put(SemanticProperties.selected, isSelectedOption());
        final SemanticPropertyMap properties = builder.build();
        return new SemanticsNode(getSemanticId(), Role.OPTION, getLabel(),
            isChainShown(), properties, semanticRoles);
    }

    /**
     * Binds this option to an open popup. The {@code options} list is the sibling set,
     * kept for keyboard navigation order; it must contain this option.
     */
    void bindToPopup(final PopupHandle popup,
            final List<FixedChoiceOption> popupOptions) {
        // Requires the option to be unbound and the list to contain it; a list without it would
        // make indexOf in findStepOption return -1.
        if (popupOpening != null)
            throw new IllegalStateException("fixed-choice option is already bound to a popup opening");
        final List<FixedChoiceOption> options = Objects.requireNonNull(popupOptions, "options");
        if (!options.contains(this))
            throw new IllegalArgumentException("popup option list does not contain this option");
        popupOpening = Objects.requireNonNull(popup, "value");
        this.popupOptions = options;
    }

    /**
     * Commits this option in its selector without its popup: a press on an item clears focus
     * first, which has already closed the popup.
     */
    @Override public Outcome select(final boolean byKeyboard) {
        // A disabled specification gives NONE without consulting the selector; unlike
        // writeAndGetTimestamp, this path needs neither a popup binding nor isAvailable.
        if (!specification.isEnabled()) return Outcome.NONE;
        return selector.selectOption(specification, byKeyboard ? "keyboard" : "pointer");
    }

    private Outcome writeAndGetTimestamp(final String source) {
        final PopupHandle currentPopup = popupOpening;
        // The handle is read into a local once, so the null check and the selector call see the
        // same popup.
        if (currentPopup == null || !isAvailable()) return Outcome.NONE;
        return selector.chooseFromPopup(currentPopup, specification, source);
    }

    /** Finds the next available option at the requested non-zero offset, wrapping around. */
    private Outcome findStepOption(final int step) {
        // With four options and this one at index 3, a step of 1 tries indices 0, 1, 2; a step of
        // -1 from index 0 tries 3, 2, 1. Offsets stop below count, so this option is never its own
        // candidate.
        final List<FixedChoiceOption> popupOptions = this.popupOptions;
        final int count = popupOptions.size();
        final int index = popupOptions.indexOf(this);
        // A zero step, an option missing from the list, or fewer than two options gives NONE.
        if (step == 0 || index < 0 || count < 2) return Outcome.NONE;
        for (int offset = 1; offset < count; offset++) {
            final int candidateIndex = Math.floorMod(index + step * offset, count);
            final FixedChoiceOption candidate = popupOptions.get(candidateIndex);
            if (!candidate.isAvailable()) continue;
            // The first available candidate wins and its host outcome becomes the result.
            return candidate.getHostOutcome();
        }
        return Outcome.NONE;
    }

    /** Finds the first available option from the edge selected by {@code first}. */
    private Outcome findEdgeOption(final boolean first) {
        final List<FixedChoiceOption> popupOptions = this.popupOptions;
        final int count = popupOptions.size();
        for (int offset = 0; offset < count; offset++) {
            // With three options, first tries indices 0, 1, 2 and otherwise 2, 1, 0; unlike step
            // navigation, this option may be its own result.
            final int index = first ? offset : count - offset - 1;
            final FixedChoiceOption candidate = popupOptions.get(index);
            if (!candidate.isAvailable()) continue;
            return candidate.getHostOutcome();
        }
        return Outcome.NONE;
    }

    /**
     * Both conditions must hold: shown along the chain and an effective visibility that is shown.
     */
    boolean isAvailable() {
        return isChainShown() && effectiveVisibility().isShown();
    }
}
