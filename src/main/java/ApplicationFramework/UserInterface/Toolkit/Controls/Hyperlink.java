/*
 * Implements a clickable text control whose pointer, keyboard and semantic activations all go
 * through one HyperlinkActivation, which either invokes a command or schedules a handler. Pointer
 * callbacks track hover and pressed flags, and a TransitionController driven through seekTo,
 * isAnimating and finishAnimation animates the hover effect. Text, weight and handler changes are
 * not applied directly: they are wrapped in ControlAction objects and queued through scheduleWrite
 * or writeInBatch, which later assign the package-visible fields. Unmounting resets the
 * activation, the transition and both flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinDefaults;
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
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A text control that activates either a {@link Command} or a local
 * direct-action handler. Hover presentation is animated by a
 * {@link TransitionController}; the {@link HyperlinkState} view exposes the
 * presentation state to skins.
 */
public final class Hyperlink extends BaseControl implements TimedTransitionControl {
    /** The skin family for Hyperlink. */
    public static final SkinFamily<HyperlinkState> HYPERLINK_TYPE =
            new SkinFamily<>("hyperlink", Hyperlink.class, HyperlinkState.class,
                                       HyperlinkState::new);

    /**
     * Shared listener that ignores events; HandlerActivation.reset installs it when the link
     * unmounts.
     */
    static final IndexListener NO_OP_HANDLER = new NoOpHyperlinkHandler();
    /**
     * Returned by press and activation paths to request a repaint and a semantics refresh, since
     * the pressed flag is part of the semantic node.
     */
    static final Outcome ACTIVATED = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /** Routes activations to the command or the direct-action handler. */
    final HyperlinkActivation activation;

    /**
     * Created with this control as both arguments; its progress is what skins read as the hover
     * transition value.
     */
    private final TransitionController interactionState;
    /**
     * Package-visible so SetTextCommand can assign it when a queued write runs.
     */
    TextSource text;
    /**
     * Package-visible so SetTextWeightCommand can compare and assign it when a queued write runs.
     */
    FontWeight textWeight;
    /**
     * Both flags are cleared on unmount; pressed is also cleared on any focus change.
     */
    private boolean hovered;
    private boolean pressed;

    Hyperlink(final SemanticId semanticId,
                        final String semanticName,
                        final TextSource text,
                        final FontWeight textWeight,
                        final HyperlinkActivation activation,
                        final Alignment style,
                        final ControlSkinInstance<HyperlinkState> factory) {
        super(semanticId, semanticName, style, factory);
        this.interactionState = new TransitionController(this, this);
        registerSkinFamily(HYPERLINK_TYPE);
        this.text = Objects.requireNonNull(text, "text");
        this.textWeight = Objects.requireNonNull(textWeight, "textWeight");
        this.activation = Objects.requireNonNull(activation, "activation");
    }

    /**
     * Starts a hyperlink builder.
     *
     * <p>The presentation text is supplied separately by either
     * {@link HyperlinkBuilder#withText} overload.</p>
     */
    public static HyperlinkBuilder newBuilder(final SemanticId semanticId,
                                                        final String semanticName) {
        return new HyperlinkBuilder(semanticId, semanticName);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return HYPERLINK_TYPE;
    }

    /** Returns the visible text. */
    public TextSource getText() {
        // Reads are checked for host access; the skin view reads the control's state through these
        // getters.
        assertHostAccess();
        return this.text;
    }

    /** Returns the font weight. */
    public FontWeight getTextWeight() {
        assertHostAccess();
        return this.textWeight;
    }

    /** Returns whether the pointer currently hovers the hyperlink. */
    boolean isHoveredState() {
        assertHostAccess();
        return this.hovered;
    }

    /** Returns whether the hyperlink is held by a pointer gesture. */
    boolean isPressedState() {
        assertHostAccess();
        return this.pressed;
    }

    /** Hyperlinks advertise actionable pointer semantics. */
    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }


    /** Whether the configured activation reports itself busy. */
    boolean isBusy() {
        assertHostAccess();
        // For a command-backed link this is the command's busy state; a handler-backed link
        // inherits the base result, false.
        return this.activation.hasDirectAction();
    }

    /** Schedules replacement visible text. */
    public UiFuture<Long> scheduleText(final TextSource text) {
        final TextSource nextText = Objects.requireNonNull(text, "value");
        // The write key is the semantic id's string form followed by ".text".
        return scheduleWrite(getSemanticId() + ".text", new SetTextCommand(this, nextText));
    }

    /** Immediately writes replacement visible text into an open batch. */
    public void writeText(final UiBatch batch, final TextSource text) {
        final UiBatch closedBatch = Objects.requireNonNull(batch, "batch");
        final TextSource nextText = Objects.requireNonNull(text, "value");
        // Same key and command as scheduleText, but applied inside the caller's batch instead of
        // being scheduled separately.
        writeInBatch(closedBatch, getSemanticId() + ".text", new SetTextCommand(this, nextText));
    }

    /** Schedules replacement font weight. */
    public UiFuture<Long> scheduleTextWeight(final FontWeight textWeight) {
        final FontWeight nextWeight = Objects.requireNonNull(textWeight, "value");
        return scheduleWrite(getSemanticId() + ".textWeight", new SetTextWeightCommand(this, nextWeight));
    }

    /** Immediately writes replacement font weight into an open batch. */
    public void writeTextWeight(final UiBatch batch, final FontWeight textWeight) {
        final UiBatch closedBatch = Objects.requireNonNull(batch, "batch");
        final FontWeight nextWeight = Objects.requireNonNull(textWeight, "value");
        writeInBatch(closedBatch, getSemanticId() + ".textWeight", new SetTextWeightCommand(this, nextWeight));
    }

    /**
     * Replaces the local direct-action handler. A command-backed hyperlink
     * rejects this with an {@link IllegalStateException}.
     */
    public UiFuture<Long> setActionHandler(final IndexListener actionHandler) {
        final IndexListener nextHandler = Objects.requireNonNull(actionHandler, "value");
        // Checked before scheduling, so a command-backed link throws here and nothing is queued;
        // HandlerActivation overrides the check to do nothing.
        this.activation.rejectDirectAction();
        return scheduleWrite(getSemanticId() + ".actionHandler", new HyperlinkAction(this, nextHandler));
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    @Override
    protected boolean canRender() {
        // A command-backed link renders only while its command can start; a handler-backed link
        // keeps the base result, true.
        return activation.isEnabled();
    }

    @Override
    protected boolean isFocusable() {
        return this.activation.hasDirectAction();
    }

    @Override
    protected Optional<String> ownTooltipText() {
        return this.activation.getLabel();
    }

    @Override
    protected void onMount() {
        // Mounting is where a command is bound to the host; handler activation does nothing here.
        this.activation.attach(this);
    }

    private boolean isHoverable() {
        // Without a host there is no layout context to read a theme from, so hover animation stays
        // off.
        if (!isHosted()) {
            return false;
        }
        return SkinDefaults.forTheme(getHostLayoutContext().theme()).isHoverable();
    }

    @Override
    protected Outcome onHoverAt(final int x, final int y) {
        // The hover flag is set only when the link is shown and visible, and the transition is
        // refreshed only when the theme allows hovering.
        Outcome result = updateHovered(this.isVisibleNow());
        return result.merge(this.isHoverable() ? this.interactionState.refresh()
                : Outcome.NONE);
    }

    @Override
    protected Outcome onPointerHeldAt(final int x, final int y, final boolean pointerReleased) {
        // Hover is true only when the pointer was released over a visible link; the transition's
        // desired state follows pointerReleased.
        Outcome outcome = updateHovered(pointerReleased && this.isVisibleNow());
        return outcome.merge(this.isHoverable() ? this.interactionState.setDesired(pointerReleased)
                : Outcome.NONE);
    }

    @Override
    protected Outcome onHoverEnd() {
        Outcome result = updateHovered(false);
        // Deactivation runs even when the theme disables hover, so a transition that is still
        // running is wound down.
        return result.merge(this.interactionState.deactivate());
    }

    float getInteractionProgress() {
        return this.interactionState.getProgress();
    }

    @Override
    public Outcome seekTo(final long elapsedMillis) {
        // Advances the hover transition by the elapsed milliseconds passed in.
        return this.interactionState.advance(elapsedMillis);
    }

    @Override
    public boolean isAnimating() {
        return this.interactionState.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return this.interactionState.finish();
    }

    @Override
    protected Outcome onPointerMoved(final int x, final int y) {
        // A move over a visible link marks it pressed; onPointerDragged uses this flag to decide
        // whether to activate.
        if (!this.isVisibleNow()) {
            return Outcome.NONE;
        }
        this.pressed = true;
        return ACTIVATED;
    }

    @Override
    protected Outcome onPointerDragged(final int x, final int y, final boolean releasedInside) {
        if (!this.pressed) {
            return Outcome.NONE;
        }
        // Clearing the flag before activating means one press yields at most one activation; a
        // release outside, or on a hidden link, only repaints.
        this.pressed = false;
        if (!releasedInside || !this.isVisibleNow()) {
            return ACTIVATED;
        }
        return this.activation.activate(this, "pointer");
    }

    @Override
    protected Outcome onPopupRelease() {
        // A popup release cancels a pending press without activating.
        if (!this.pressed) {
            return Outcome.NONE;
        }
        this.pressed = false;
        return ACTIVATED;
    }

    @Override
    protected ActionResult onKeyEnter(final UnmodifiedControlKey key,
                                                      final InputEvent input) {
        // Enter activates with source "keyboard" only while the link is visible.
        return ActionResult.of(this.isVisibleNow() ? this.activation.activate(this, "keyboard")
                : Outcome.NONE);
    }

    @Override
    protected ActionResult onKeyEventBase(final InputEvent input) {
        final InputEvent keyEvent = Objects.requireNonNull(input, "input");
        // Any Shift, Control or Alt modifier stops dispatch, so only unmodified key events are
        // passed to dispatchKeyTo.
        if (keyEvent.isShiftDown()
                || keyEvent.isControlDown()
                || keyEvent.isAltDown()) {
            return ActionResult.none();
        }
        return dispatchKeyTo(keyEvent);
    }

    @Override
    protected Outcome onSemanticAction(final Identified action) {
        final Identified nonNullAction = Objects.requireNonNull(action, "command");
        // Only a BlurCommand activates, with source "semantic"; any other action, or a hidden
        // link, returns NONE.
        if (nonNullAction instanceof BlurCommand && this.isVisibleNow()) {
            return this.activation.activate(this, "semantic");
        }
        return Outcome.NONE;
    }

    @Override
    protected void onFocusChanged(final boolean focused) {
        // Any focus change drops a pending press, so a later drag release does not activate.
        this.pressed = false;
    }

    @Override
    protected void onUnmount() {
        // Drops the handler reference and animation state so a remounted link starts from rest.
        this.activation.reset();
        this.interactionState.reset();
        this.hovered = false;
        this.pressed = false;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // Rebuilt from live state on each call: focus, focusability and the pressed flag, then
        // whatever the activation adds, such as the command id, status and busy flag.
        final var semanticPropertiesBuilder =
                SemanticPropertyMap.builder();
        final boolean focused = isFocused();
        semanticPropertiesBuilder.put(SemanticProperties.focused, focused);
        final boolean focusable = isFocusableNow();
        semanticPropertiesBuilder.put(SemanticProperties.focusable, focusable);
        semanticPropertiesBuilder.put(SemanticProperties.pressed, this.pressed);
        this.activation.describeSemantics(semanticPropertiesBuilder);
        final SemanticPropertyMap semanticProperties =
                semanticPropertiesBuilder.build();
        final SemanticId semanticId = getSemanticId();
        final String label = getLabel();
        final boolean visible = isChainShown();
        return new SemanticsNode(
                semanticId, Role.LINK, label, visible, semanticProperties, SEMANTIC_FLAGS);
    }

    private Outcome updateHovered(final boolean target) {
        // Returns NONE when the flag is unchanged, so repeated hover events cause no repaint.
        if (this.hovered == target) {
            return Outcome.NONE;
        }

        this.hovered = target;
        return Outcome.REPAINT;
    }

    private boolean isVisibleNow() {
        // Both the shown chain and the effective visibility must hold; every activation path
        // checks this first.
        return isChainShown() && effectiveVisibility().isVisible();
    }

    /**
     * Advertises focus and invoke capabilities on every semantic node this link builds.
     */
    private static final Set<SemanticRole> SEMANTIC_FLAGS =
            Set.of(SemanticRole.FOCUS,
                               SemanticRole.INVOKE);
}
