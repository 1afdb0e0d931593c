/*
 * Three-state check box control: label, state and handler writes go through scheduled update
 * actions keyed by the semantic id plus a property suffix. Pointer, keyboard and semantic input
 * instead advance the state directly through writeAndGetTimestamp, which also schedules a
 * CheckNotification carrying the old and new state. A pressed flag follows a pointer press from
 * onPointerMoved until a drag, popup release, focus change or unmount clears it. Hover and
 * held-pointer events drive a TransitionController whose progress the skin accessor reads. Most
 * state-changing handlers return CHANGED_RESULT, which carries paint and semantics invalidations.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** A check box whose state may be checked, unchecked or indeterminate.
 */
public final class ThreeStateCheckBox extends BaseControl
    implements TimedTransitionControl {
    /**
     * Skin family shared by every instance; its factory wraps the box in a
     * ThreeStateCheckBoxAccessor, and getSkinFamily returns it.
     */
    public static final SkinFamily<ThreeStateCheckBoxAccessor> TYPE =
        new SkinFamily<>(
            "threeStateCheckBox",
            ThreeStateCheckBox.class,
            ThreeStateCheckBoxAccessor.class,
            ThreeStateCheckBoxAccessor::new);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /**
     * Shared no-op handler used as the initial handler and restored on unmount.
     */
    static final CheckHandler DEFAULT_HANDLER = new NoOpThreeStateCheckHandler();
    /**
     * Carries paint and semantics invalidations, covering both the drawn box and the values that
     * createSemanticNode exposes.
     */
    static final Outcome
        CHANGED_RESULT = Outcome.ofInvalidations(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Extra semantic roles attached to every node built by createSemanticNode, alongside the
     * CHECKBOX role.
     */
    private static final Set<SemanticRole>
        ROLES = Set.of(SemanticRole.CONTROL, SemanticRole.INPUT);
    /**
     * Package-private so TextUpdate can assign it; getText reads it under the host-access check.
     */
    TextSource text;
    /**
     * Hover, hold and animation callbacks all delegate to this controller; onUnmount resets it.
     */
    private final TransitionController bindings =
        new TransitionController(this, this);
    /**
     * Written on the host by StateUpdate and writeAndGetTimestamp.
     */
    volatile TriState state;
    /**
     * True between a registered pointer press and the next drag, popup release or focus change;
     * exposed as the pressed semantic property.
     */
    private boolean pressed;
    /**
     * Package-private so CheckHandlerUpdate can replace it; each change captures the current
     * value, so a later replacement does not affect notifications already scheduled.
     */
    CheckHandler checkHandler = DEFAULT_HANDLER;

    /**
     * Wraps the label with TextSource.of and uses centered placement and the default no-op
     * handler; a null state throws NullPointerException with the message initialState.
     */
    public ThreeStateCheckBox(final SemanticId semanticId,
        final String name, final CharSequence text, final TriState state) {
        super(semanticId, name, Alignment.CENTER);
        this.text = TextSource.of(text);
        this.state = Objects.requireNonNull(state, "initialState");
    }

    /**
     * The builder has already checked text and state; this constructor checks them again,
     * registers TYPE and takes placement, properties and handler from the builder.
     */
    ThreeStateCheckBox(final ThreeStateCheckBoxBuilder builder,
        final TextSource text, final TriState state) {
        super(
            builder.semanticId, builder.name, builder.placement,
            builder.properties);
        registerSkinFamily(TYPE);
        this.text = Objects.requireNonNull(text, "text");
        this.state = Objects.requireNonNull(state, "state");
        checkHandler =
            Objects.requireNonNull(builder.checkHandler, "checkHandler");
    }

    public static ThreeStateCheckBoxBuilder builder(final SemanticId id,
        final String name) {
        return new ThreeStateCheckBoxBuilder(id, name);
    }

    /** @return the current label */
    public TextSource getText() {
        assertHostAccess();
        return text;
    }

    /** Schedules a label change. */
    public UiFuture<Long> bindText(final TextSource value) {
        // The value is null-checked before scheduling, so a null fails in the caller rather than
        // when the update runs.
        final var checkedValue = Objects.requireNonNull(value, "value");
        return scheduleWrite(
            semanticId() + ".text", new TextUpdate(this, checkedValue));
    }

    /** Schedules a label change in an existing batch. */
    public void bindText(final UiBatch batch, final TextSource value) {
        // Both arguments are checked before the update is queued into the caller's batch.
        Objects.requireNonNull(batch, "batch");
        final var checkedValue = Objects.requireNonNull(value, "value");
        writeInBatch(
            batch, semanticId() + ".text", new TextUpdate(this, checkedValue));
    }

    /** @return the current state value */
    public TriState getState() {
        // Reads without the host-access check that getText performs.
        return state;
    }

    /** @return whether the box is currently pressed */
    boolean getPreviousHost() {
        // Returns the pressed flag; ThreeStateCheckBoxAccessor.isPressed reads it through here.
        assertHostAccess();
        return pressed;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /** Schedules a state change. */
    public UiFuture<Long> bindState(final TriState value) {
        final var checkedValue = Objects.requireNonNull(value, "value");
        return scheduleWrite(
            semanticId() + ".state", new StateUpdate(this, checkedValue));
    }

    /** Schedules a state change in an existing batch. */
    public void bindState(final UiBatch batch, final TriState value) {
        Objects.requireNonNull(batch, "batch");
        final var checkedValue = Objects.requireNonNull(value, "value");
        writeInBatch(
            batch, semanticId() + ".state", new StateUpdate(this, checkedValue));
    }

    /** Schedules a check handler change. */
    public UiFuture<Long> bindCheckHandler(final CheckHandler value) {
        // A null is rejected here; CheckHandlerUpdate then compares the new handler with the
        // current one by identity.
        final var checkedValue = Objects.requireNonNull(value, "value");
        return scheduleWrite(
            semanticId() + ".checkHandler",
            new CheckHandlerUpdate(this, checkedValue));
    }

    @Override
    protected Outcome onHoverAt(final int x, final int y) {
        // Hover and hold events only feed the transition controller and never change the checked
        // state.
        return bindings.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(final int x, final int y,
        final boolean negative) {
        // The negative flag becomes the controller's desired value.
        return bindings.setDesired(negative);
    }

    @Override
    protected Outcome onHoverEnd() {
        return bindings.deactivate();
    }

    /** @return the transition progress */
    float transitionProgress() {
        return bindings.getProgress();
    }

    @Override
    public Outcome seekTo(final long elapsedMillis) {
        // The animation hooks delegate to the controller, whose progress transitionProgress
        // exposes to the skin.
        return bindings.advance(elapsedMillis);
    }

    @Override
    public boolean isAnimating() {
        return bindings.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return bindings.finish();
    }

    @Override
    protected Outcome onPointerMoved(final int x, final int y) {
        // A press registers only while the box is shown and effectively visible; otherwise pressed
        // stays false and the following drag is ignored.
        if (!canChangeState()) return Outcome.IGNORED;
        pressed = true;
        return CHANGED_RESULT;
    }

    @Override
    protected Outcome onPointerDragged(final int x, final int y,
        final boolean inBounds) {
        // Only a drag that follows a registered press counts; it always clears pressed, and it
        // advances the state only when inBounds is true and the box is still visible, otherwise it
        // just repaints.
        if (!pressed) return Outcome.IGNORED;
        pressed = false;
        if (inBounds && canChangeState()) return writeAndGetTimestamp("pointer");
        return CHANGED_RESULT;
    }

    @Override
    protected Outcome onPopupRelease() {
        // Cancels a press without changing state.
        if (!pressed) return Outcome.IGNORED;
        pressed = false;
        return CHANGED_RESULT;
    }

    @Override
    protected ActionResult onKeyEnter(
        final UnmodifiedControlKey keyEvent, final InputEvent input) {
        // Enter advances the state under the same visibility rule as pointer input, and the
        // outcome is wrapped in an ActionResult.
        return ActionResult.of(
            canChangeState() ?
                writeAndGetTimestamp("keyboard") :
                Outcome.IGNORED);
    }

    @Override
    protected ActionResult onKeyEventBase(final InputEvent input) {
        final var key = Objects.requireNonNull(input, "input");
        // Any Control, Alt or Meta modifier yields an empty result so such combinations are left
        // unhandled; plain keys go to dispatchKeyTo.
        if (key.isControlDown() || key.isAltDown() || key.isMetaDown()) {
            return ActionResult.empty();
        }
        return dispatchKeyTo(key);
    }

    @Override
    protected Outcome onSemanticAction(final Identified action) {
        final var command = Objects.requireNonNull(action, "command");
        // Only a BlurCommand advances the state; any other semantic action is ignored.
        return command instanceof BlurCommand && canChangeState() ?
            writeAndGetTimestamp("semantic") :
            Outcome.IGNORED;
    }

    @Override
    protected void onFocusChanged(final boolean focused) {
        // A gain or loss of focus cancels a press without toggling.
        pressed = false;
    }

    @Override
    protected void onUnmount() {
        // Restores the no-op handler, drops the press and resets the transition, so a remounted
        // box carries no stale press or animation state.
        checkHandler = DEFAULT_HANDLER;
        pressed = false;
        bindings.reset();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        final var semanticProperties = SemanticPropertyMap.builder();
        final var isFocused = isFocused();
        // Checked and indeterminate come from one read of state, so both flags describe the same
        // value even though the field is volatile.
        final var isChecked = state.isChecked();
        final var isIndeterminate = state.isIndeterminate();
        semanticProperties.put(SemanticProperties.focused, isFocused);
        semanticProperties.put(SemanticProperties.pressed, pressed);
        semanticProperties.put(SemanticProperties.checked, isChecked);
        semanticProperties.put(SemanticProperties.indeterminate, isIndeterminate);
        // The label comes from getLabel rather than directly from the text field.
        return new SemanticsNode(
            semanticId(), Role.CHECKBOX, getLabel(), isChainShown(),
            semanticProperties.build(), ROLES);
    }

    /** Advances to the next state and schedules the handler notification. */
    private Outcome writeAndGetTimestamp(final String inputSource) {
        // State is read once into oldState, so the change record pairs that exact value with its
        // next() successor.
        final var oldState = state;
        final var newState = oldState.next();
        state = newState;
        // The handler is captured now, so a bindCheckHandler that runs later does not redirect
        // this notification.
        final var handler = checkHandler;
        final var acceptChange = new CheckChange(oldState, newState);
        final var notification = new CheckNotification(handler, acceptChange);
        // The notification is scheduled on the host rather than run inline, tagged with the
        // canonical id, a source label such as three-state-check:keyboard, and the new state's
        // ordinal.
        requireHost().scheduleTask(
            semanticId().canonicalForm(), "three-state-check:" + inputSource,
            newState.getOrdinal(), notification);
        return CHANGED_RESULT;
    }

    private boolean canChangeState() {
        // Requires the chain to be shown and the effective visibility to be visible; every call of
        // writeAndGetTimestamp is guarded by it.
        return isChainShown() && effectiveVisibility().isVisible();
    }
}
