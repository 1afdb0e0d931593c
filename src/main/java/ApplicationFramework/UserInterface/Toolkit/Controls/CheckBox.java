/*
 * Implements a two-state checkbox whose checked flag, pressed flag, label text source and check
 * handler live on the instance. A static style schema declares which theme tokens apply in which
 * control states, and the skin family ties the control to CheckBoxView. Outside changes go through
 * commands queued in a UiBatch or scheduled on the host. User toggles from pointer, Space,
 * semantic action or access key all pass canToggle and writeAndGetTimestamp, which flips the state
 * at once and schedules the handler. Hover and hold events drive a TransitionController, whose
 * progress backs the timed-transition methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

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
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A toolkit checkbox.
 *
 * <p>The label text is a {@link TextSource} that can be replaced through a
 * {@link UiBatch}. Toggling flips the checked state locally and schedules the
 * check handler on the host.
 */
public final class CheckBox extends BaseControl implements TimedTransitionControl {

    /**
     * CheckBox's style schema: the tracked control states, the theme tokens
     * with their interpolators, and the states each token applies in.
     */
    private static final ItemSchema CHECKBOX_STYLES = createStyleSheet();

    /**
     * Builds the schema in three steps: register the tracked states, register each token (some
     * with a specific interpolator, the rest without one), then attach per-token state conditions.
     * It runs once, from the static field initializer.
     */
    private static ItemSchema createStyleSheet() {
        StyleSheetBuilder b = ItemSchema.builder();
        b.addState(ControlState.FOCUSED);
        b.addState(ControlState.HOVER);
        b.addState(ControlState.PRESSED);
        b.addState(ControlState.SELECTED);
        b.addState(ControlState.DISABLED);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkIndicatorAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSetInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.gradientSheenAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.surface);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accent);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledSurface);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.text);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accentForeground);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledForeground);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focus);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.controlFillAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.FullPaletteInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accentFillAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.controlStrokeAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.CorePaletteInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkBoxFaceAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.MetricSetInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkedCheckBoxFaceAppearance,
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.MetricSetInterpolator.INSTANCE);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceLabel);
        b.addToken(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledChoiceLabel);

        // Per token: the states it requires, then the states that exclude it.
        ControlStateSet disabled = ControlStateSet.of(ControlState.DISABLED);
        ControlStateSet selectedOrDisabled = ControlStateSet.of(
            ControlState.SELECTED, ControlState.DISABLED);
        ControlStateSet selected = ControlStateSet.of(ControlState.SELECTED);
        ControlStateSet pressedOrDisabled = ControlStateSet.of(
            ControlState.PRESSED, ControlState.DISABLED);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkIndicatorAppearance,
            ControlStateSet.NONE, disabled);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.gradientSheenAppearance,
            ControlStateSet.NONE, disabled);
        // Worked case: surface requires nothing and is excluded by selected or disabled, so it
        // applies only to an unchecked enabled box. disabledSurface requires disabled, so
        // disabling the box swaps one for the other.
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.surface,
            ControlStateSet.NONE, selectedOrDisabled);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accent,
            ControlStateSet.NONE, disabled);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledSurface,
            disabled, ControlStateSet.NONE);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.text,
            ControlStateSet.NONE, disabled);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accentForeground,
            ControlStateSet.NONE, disabled);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledForeground,
            disabled, ControlStateSet.NONE);
        // The focus token drops out while the control is in the pressed or disabled state, even if
        // it still has focus.
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.focus,
            ControlStateSet.NONE, pressedOrDisabled);
        // The fill, stroke and face tokens are excluded in the selected state, so a checked box
        // stops using them.
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.controlFillAppearance,
            ControlStateSet.NONE, selected);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.controlStrokeAppearance,
            ControlStateSet.NONE, selected);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.checkBoxFaceAppearance,
            ControlStateSet.NONE, selected);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.choiceLabel,
            ControlStateSet.NONE, disabled);
        b.addCondition(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledChoiceLabel,
            disabled, ControlStateSet.NONE);
        return b.build();
    }

    /**
     * Must come after CHECKBOX_STYLES, because static fields initialize in declaration order and
     * this constructor call reads the schema.
     */
    public static final SkinFamily<CheckBoxView> CHECKBOX_TYPE =
        new SkinFamily<>("checkBox", CheckBox.class, CheckBoxView.class, CheckBoxView::new, CHECKBOX_STYLES);

    /**
     * Returns the live field rather than a copy, so whatever source the field currently holds is
     * what the caller receives.
     */
    @Override
    TextSource createTextSource() {
        return text;
    }

    @Override protected SkinFamily<?> getSkinFamily() { return CHECKBOX_TYPE; }

    /** The no-op default for an unwired {@link #checkHandler}. */
    static final CheckStateHandler NO_OP_HANDLER = new NoOpCheckHandler();

    /** The outcome of a change to the check box's visible state. */
    static final Outcome CHECK_TRANSITION = Outcome.of(
        InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * Volatile so that isChecked, which skips the host-access assertion, sees the latest value
     * written by toggles and commands on other threads.
     */
    volatile boolean checked;

    /**
     * This control is passed as both constructor arguments.
     */
    private final TransitionController toggle = new TransitionController(this, this);

    private static final Set<SemanticRole> ACTIONABLE_ROLES =
        Set.of(SemanticRole.FOCUSABLE, SemanticRole.CHECKABLE);

    TextSource text;

    /**
     * Set by onPointerMoved only when the box can toggle. It is cleared on drag end, popup
     * release, focus change and unmount. onPointerDragged toggles only if this is still set.
     */
    private boolean pressed;
    /**
     * Package-visible so SetCheckHandlerCommand can replace it. Every shown assignment stores a
     * non-null handler, so toggles can call it without a null check.
     */
    CheckStateHandler checkHandler = NO_OP_HANDLER;

    /** The workspace annotation of the label, if one was supplied. */
    Optional<AccessKey> labelRef = AccessKey.EMPTY;

    public static CheckBoxBuilder builder(SemanticId semanticId, TextSource text, boolean checked) {
        return new CheckBoxBuilder(semanticId, text, checked);
    }

    /**
     * Builder path. refreshText runs after the text field is assigned, so it reads the new source.
     * The builder assigns labelRef after this constructor returns.
     */
    CheckBox(SemanticId semanticId, FormattedText label, TextSource text, boolean checked,
                CheckStateHandler checkHandler, Alignment style,
                ControlSkinInstance<CheckBoxView> nodeConfig) {
        super(semanticId, label, style, nodeConfig);
        registerSkinFamily(CHECKBOX_TYPE);
        this.text = Objects.requireNonNull(text, "text");
        refreshText();
        this.checked = checked;
        this.checkHandler = Objects.requireNonNull(checkHandler, "initialCheckHandler");
    }

    /**
     * Creates a checkbox with the default style.
     *
     * @param semanticId stable workspace semantic identity
     * @param accessibilityLabel accessibility label
     * @param text initial label text
     * @param checked initial checked value
     */
    public CheckBox(SemanticId semanticId, String accessibilityLabel, CharSequence text, boolean checked) {
        this(semanticId, FormattedText.of(accessibilityLabel), text, checked);
    }

    /**
     * Convenience path: wraps the text with TextSource.of. checkHandler and labelRef keep their
     * field defaults, the no-op handler and an empty annotation.
     */
    private CheckBox(SemanticId semanticId, FormattedText accessibilityLabel, CharSequence text, boolean checked) {
        super(semanticId, accessibilityLabel, Alignment.DEFAULT);
        this.text = TextSource.of(text);
        refreshText();
        this.checked = checked;
    }

    public TextSource getText() {
        assertHostAccess();
        return text;
    }

    /**
     * @return whether the box is checked
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * @return whether the pointer is currently pressed on the checkbox
     */
    boolean isPressedState() {
        assertHostAccess();
        return pressed;
    }

    @Override
    public boolean acceptsInput() { return true; }

    /**
     * Schedules a checked-state update.
     *
     * @param checked the requested checked state
     * @return the action future
     */
    public UiFuture<Long> requestChecked(boolean checked) {
        // Keyed by the semantic id plus ".checked". The command changes state only if the value
        // differs when it runs, and unlike a user toggle it never calls the check handler.
        return scheduleWrite(getSemanticId() + ".checked",
            new SetCheckedCommand(this, checked));
    }

    /**
     * Adds the checked-state update to a caller-owned batch.
     *
     * @param batch destination batch
     * @param checked the requested checked state
     * @throws NullPointerException if {@code batch} is {@code null}
     */
    public void setChecked(UiBatch batch, boolean checked) {
        Objects.requireNonNull(batch, "batch");
        // Queues the same command as requestChecked, but into the caller's batch instead of
        // scheduling it directly.
        writeInBatch(batch, getSemanticId() + ".checked",
            new SetCheckedCommand(this, checked));
    }

    public void setText(UiBatch batch, TextSource text) {
        UiBatch b = Objects.requireNonNull(batch, "batch");
        TextSource t = Objects.requireNonNull(text, "value");
        SemanticId region = getSemanticId();
        // Binds the label annotation to the new source under this control's id before the
        // replacement is queued, matching what CheckBoxBuilder.build does for the initial text.
        AccessKey.bind(labelRef, t, region);
        writeInBatch(b, getSemanticId() + ".text",
            new ContentAssigner(this, t));
    }

    /**
     * Schedules replacing the check handler. The handler receives the old
     * and new checked state on each toggle.
     *
     * @param handler notification handler
     * @return the action future
     * @throws NullPointerException if {@code handler} is {@code null}
     */
    public UiFuture<Long> setCheckHandler(CheckStateHandler handler) {
        var is = Objects.requireNonNull(handler, "value");
        // Keyed by id plus ".checkHandler". A toggle that fires before this command runs still
        // calls the old handler.
        return scheduleWrite(getSemanticId() + ".checkHandler",
            new SetCheckHandlerCommand(this, is));
    }

    @Override
    protected Outcome onHoverAt(int scrollDelta, int viewportWidth) {
        // Hovering only refreshes the transition; it never changes checked or pressed.
        return toggle.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(int delta, int deltaY, boolean hasPrecise) {
        // The transition's target follows the hasPrecise flag; the delta arguments are ignored.
        return toggle.setDesired(hasPrecise);
    }

    @Override
    protected Outcome onHoverEnd() {
        // Hover end deactivates the transition without touching the pressed state.
        return toggle.deactivate();
    }

    float getAnimationProgress() {
        return toggle.getProgress();
    }


    @Override
    public Outcome seekTo(long currentTimeMillis) {
        // The timed-transition methods below all delegate to the toggle controller, so animation
        // state lives there and not on the control.
        return toggle.advance(currentTimeMillis);
    }

    @Override
    public boolean isAnimating() {
        return toggle.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return toggle.finish();
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A box that is hidden or not interactive ignores the press entirely and returns NONE, so
        // no repaint happens.
        if (!canToggle()) return Outcome.NONE;
        pressed = true;
        return CHECK_TRANSITION;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean pointerInsideControl) {
        // Ends a press. With no earlier press it does nothing. A release inside a togglable box
        // toggles. A release outside, or after the box became untogglable, only repaints the
        // unpressed box.
        if (!pressed) return Outcome.NONE;
        pressed = false;
        if (pointerInsideControl && canToggle()) return writeAndGetTimestamp("pointer");
        return CHECK_TRANSITION;
    }

    @Override
    protected Outcome onPopupRelease() {
        // Cancels a press without toggling, still repainting so the pressed look goes away.
        if (!pressed) return Outcome.NONE;
        pressed = false;
        return CHECK_TRANSITION;
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey event, InputEvent keyEvent) {
        // Space toggles directly and needs no earlier press, unlike the pointer path.
        return ActionResult.of(canToggle() ? writeAndGetTimestamp("keyboard") : Outcome.NONE);
    }

    @Override
    protected Outcome onSemanticAction(Identified action) {
        // Only a BlurCommand action toggles; any other semantic action returns NONE.
        if (action instanceof BlurCommand && canToggle()) return writeAndGetTimestamp("semantic");
        return Outcome.NONE;
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Clearing pressed here means a press begun before focus changed cannot complete a toggle
        // in onPointerDragged.
        pressed = false;
    }

    /** Reports the semantics once attached. */
    @Override
    protected void onMount() {
        // Publishes the semantics node as soon as the box is attached, without waiting for a state
        // change.
        reportSemantics();
    }

    /** The annotation whose text is the accessible value. */
    @Override
    Optional<AccessKey> semanticValue() {
        return labelRef;
    }

    /**
     * The mnemonic's activation toggles like any other input.
     */
    @Override
    Outcome defaultOutcome() {
        // Like the pointer and keys, the mnemonic toggles only while the box can be toggled.
        if (!canToggle()) return Outcome.NONE;
        return writeAndGetTimestamp("accessKey");
    }

    /**
     * Returns visibleSemanticValue rather than the labelRef field directly.
     */
    Optional<AccessKey> getLabelReference() {
        assertHostAccess();
        return visibleSemanticValue();
    }

    @Override
    protected void onUnmount() {
        // Resetting to the no-op handler means a remounted box calls no handler until
        // setCheckHandler runs again. Any press in progress and the transition are also cleared.
        checkHandler = NO_OP_HANDLER;
        pressed = false;
        toggle.reset();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // Builds a fresh snapshot each call from the current focused, pressed and checked values
        // plus any attribute added by writeSemanticAttribute. The node is marked mounted only
        // while the chain is shown.
        var b = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        b.put(SemanticProperties.FOCUSED, focused);
        b.put(SemanticProperties.PRESSED, pressed);
        b.put(SemanticProperties.CHECKED, checked);
        writeSemanticAttribute(b);
        var properties = b.build();
        SemanticId id = getSemanticId();
        String label = getLabel();
        boolean mounted = isChainShown();
        return new SemanticsNode(id, Role.CHECK_BOX,
            label, mounted, properties, ACTIONABLE_ROLES);
    }

    /**
     * Flips the checked state locally and schedules the check handler with
     * the old and new state.
     */
    private Outcome writeAndGetTimestamp(String gesture) {
        // Flips checked before scheduling. Clicking an unchecked box stores true now and later
        // calls the handler with CheckState(false, true), using task value 1 (0 when unchecking).
        // The handler is captured at toggle time, so one replaced afterwards does not receive this
        // toggle. The task name is "check:" plus the gesture, e.g. "check:keyboard".
        boolean t = checked;
        boolean n = !t;
        checked = n;
        var is = checkHandler;
        var value = new CheckState(t, n);
        var command = new CheckCommand(is, value);
        requireHost().scheduleTask(getSemanticId().canonicalForm(),
            "check:" + gesture, n ? 1L : 0L, command);
        return CHECK_TRANSITION;
    }

    /**
     * Whether the box can be toggled: it is shown and interactive.
     */
    private boolean canToggle() {
        // Both conditions must hold: a box that is shown but disabled, or interactive but in a
        // hidden chain, cannot toggle.
        return isChainShown() && effectiveVisibility().isInteractive();
    }
}
