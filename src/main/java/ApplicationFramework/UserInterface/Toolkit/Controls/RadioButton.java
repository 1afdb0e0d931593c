/*
 * Implements a single choice inside a RadioGroup. The button keeps its label text, a pressed flag
 * and a TransitionController for hover animation, and asks the owning group for selection, focus
 * movement, edge selection and tab-stop status. A press marks the button pressed, and the release
 * selects it only when the release lands inside. Arrow keys, Home, End, Enter and a BlurCommand
 * semantic action also route to the group. setOwner must run once before any of these paths or
 * before semantic node creation, or requireGroup throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSetInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorTripleInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CorePaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FullPaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MetricSetInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;
import java.util.Set;

/**
 * Radio button control. Selection, focus movement and tab-stop decisions are
 * delegated to the {@link RadioGroup} that owns the button; a button must be
 * given an owner before those operations are used.
 */
public final class RadioButton extends BaseControl implements TimedTransitionControl {

    /**
     * Declared before type because static fields initialise in textual order and type's
     * constructor reads schema; with the two swapped, it would receive null.
     */
    private static final ItemSchema schema = buildSchema();
    public static final SkinFamily<RadioButtonSnapshot> type = new SkinFamily<>("radioButton",
        RadioButton.class, RadioButtonSnapshot.class, RadioButtonSnapshot::new, RadioButton.schema);

    /** Builds the state and theme-token schema for radio buttons. */
    private static ItemSchema buildSchema() {
        // Declares the five control states, then the theme tokens, each with its interpolator
        // where one is given, and then ties tokens to state sets.
        StyleSheetBuilder builder = ItemSchema.builder();
        builder.declare(ControlState.FOCUSED);
        builder.declare(ControlState.HOVER);
        builder.declare(ControlState.PRESSED);
        builder.declare(ControlState.SELECTED);
        builder.declare(ControlState.DISABLED);
        builder.declare(ThemeTokens.checkIndicatorAppearance, BrushSetInterpolator.INSTANCE);
        builder.declare(ThemeTokens.radioIndicatorAppearance, ColorTripleInterpolator.INSTANCE);
        builder.declare(ThemeTokens.gradientSheenAppearance, ThemeInterpolator.INSTANCE);
        builder.declare(ThemeTokens.surface);
        builder.declare(ThemeTokens.accent);
        builder.declare(ThemeTokens.disabledSurface);
        builder.declare(ThemeTokens.text);
        builder.declare(ThemeTokens.disabledForeground);
        builder.declare(ThemeTokens.focus);
        builder.declare(ThemeTokens.controlFillAppearance, FullPaletteInterpolator.INSTANCE);
        builder.declare(ThemeTokens.accentFillAppearance, AccentFillInterpolator.INSTANCE);
        builder.declare(ThemeTokens.elevationEdgeAppearance, AccentPaletteInterpolator.INSTANCE);
        builder.declare(ThemeTokens.controlStrokeAppearance, CorePaletteInterpolator.INSTANCE);
        builder.declare(ThemeTokens.radioButtonFaceAppearance, MetricSetInterpolator.INSTANCE);
        builder.declare(ThemeTokens.selectedRadioButtonFaceAppearance, MetricSetInterpolator.INSTANCE);
        builder.declare(ThemeTokens.choiceLabel);
        builder.declare(ThemeTokens.disabledChoiceLabel);
        ControlStateSet disabled = ControlStateSet.of(ControlState.DISABLED);
        ControlStateSet selected = ControlStateSet.of(ControlState.SELECTED);
        ControlStateSet pressedOrDisabled = ControlStateSet.of(ControlState.PRESSED,
            ControlState.DISABLED);
        // This second block pairs tokens with two state sets. Plain tokens take NONE then
        // DISABLED, and their disabled counterparts swap the two. Focus uses PRESSED plus
        // DISABLED, and fill, stroke and unselected face use SELECTED. The selected face, accent
        // fill and elevation edge get no such pair.
        builder.declare(ThemeTokens.checkIndicatorAppearance, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.radioIndicatorAppearance, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.gradientSheenAppearance, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.surface, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.accent, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.disabledSurface, disabled, ControlStateSet.NONE);
        builder.declare(ThemeTokens.text, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.disabledForeground, disabled, ControlStateSet.NONE);
        builder.declare(ThemeTokens.focus, ControlStateSet.NONE, pressedOrDisabled);
        builder.declare(ThemeTokens.controlFillAppearance, ControlStateSet.NONE, selected);
        builder.declare(ThemeTokens.controlStrokeAppearance, ControlStateSet.NONE, selected);
        builder.declare(ThemeTokens.radioButtonFaceAppearance, ControlStateSet.NONE, selected);
        builder.declare(ThemeTokens.choiceLabel, ControlStateSet.NONE, disabled);
        builder.declare(ThemeTokens.disabledChoiceLabel, disabled, ControlStateSet.NONE);
        return builder.build();
    }


    @Override
    TextSource createTextSource() {
        return text;
    }


    @Override
    protected SkinFamily<?> getSkinFamily() {
        return RadioButton.type;
    }

    private static final Set<SemanticRole> groupRoles = Set.of(SemanticRole.GROUP,
        SemanticRole.ITEM);
    /**
     * Pointer input of this kind first asks the group to focus the button.
     */
    private static final int clickKind = 2;
    TextSource text;
    /**
     * Drives the hover and press animation; the animation overrides below forward to it.
     */
    private final TransitionController interaction;
    private RadioGroup group;
    /**
     * Set on press and cleared on release, focus change or unmount; a release selects only while
     * this is set.
     */
    private boolean pressed;
    RadioButton(SemanticId key, FormattedText
        formatted, TextSource value,
        Alignment state,
        ControlSkinInstance<RadioButtonSnapshot> skin) {
        // Unlike the public constructor, this one takes a skin and registers the skin family.
        super(key, formatted, state, skin);
        this.interaction =
            new TransitionController(this, this);
        registerSkinFamily(type);
        this.text = Objects.requireNonNull(value, "text");
        // Runs after text is assigned, since createTextSource returns that field.
        refreshText();
    }

    public RadioButton(SemanticId key, String text, CharSequence label) {
        this(key, FormattedText.of(text), label);
    }

    private RadioButton(SemanticId key, FormattedText
        formatted, CharSequence labelText) {
        // Uses the default layout state and passes no skin; the label is wrapped with
        // TextSource.of.
        super(key, formatted, Alignment.DEFAULT);
        this.interaction =
            new TransitionController(this, this);
        text = TextSource.of(labelText);
        refreshText();
    }

    /** Returns this button's label text. */
    public TextSource getText() {
        assertHostAccess();
        return text;
    }

    /** Queues a label replacement and returns its pending result. */
    public UiFuture<Long> buildTextUpdate(TextSource value) {
        TextSource checked = Objects.requireNonNull(value, "value");
        // This and updateText both use semanticId() plus .text as the write key and carry the new
        // label in an Activation.
        return scheduleWrite(semanticId() + ".text", new Activation(this, checked));
    }

    /** Replaces the label within the given batch. */
    public void updateText(UiBatch batch, TextSource value) {
        Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        writeInBatch(batch, semanticId() + ".text", new Activation(this, checked));
    }

    /** Returns whether this button is the selected one in its group. */
    public boolean isDisabledRadio() {
        assertHostAccess();
        // Answers from the group's selection, so it throws IllegalStateException when no owner has
        // been set.
        return requireGroup().isSelected(this);
    }

    /** Returns whether the button is currently pressed. */
    public boolean isPressed() {
        assertHostAccess();
        return pressed;
    }

    @Override public boolean acceptsInput() { return true; }
    @Override
    public boolean isFocusableSemantic() {
        // Only the group knows which button is the tab stop; a button with no owner throws here.
        return requireGroup().isTabStop(this);
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        return interaction.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean hovered) {
        // While the pointer is held, the animation target follows whether the pointer is hovering.
        return interaction.setDesired(hovered);
    }

    @Override
    protected Outcome onHoverEnd() {
        return interaction.deactivate();
    }

    float getPressProgress() {
        return interaction.getProgress();
    }

    @Override
    public Outcome seekTo(long elapsedNanos) {
        return interaction.advance(elapsedNanos);
    }

    @Override public boolean isAnimating() { return interaction.isAnimating(); }

    @Override
    public Outcome finishAnimation() {
        return interaction.finish();
    }

    @Override
    protected void onUnmount() {
        pressed = false;
        // Clears the press and resets the animation so a remounted button starts idle.
        interaction.reset();
    }

    @Override
    protected Outcome onPointerDown(PointerEvent input) {
        input = Objects.requireNonNull(input, "input");
        // When the group handles the focus request, its outcome is returned and no press is
        // recorded. Otherwise this falls through to the move handler, which marks the press.
        if (input.kind() == clickKind) {
            Outcome focus = requireGroup().focusButton(this);
            if (!focus.isUnhandled()) return focus;
        }
        return onPointerMoved(input.x(), input.y());
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // Hidden buttons ignore pointer input; both the chain and the effective visibility must be
        // shown.
        if (!isFullyShown()) return Outcome.UNHANDLED;
        pressed = true;
        return RadioGroup.noChange;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean inside) {
        // Acts as the release, and is ignored without an earlier press. Example: a press inside
        // and a release outside clear pressed and return noChange without selecting.
        if (!pressed) return Outcome.UNHANDLED;
        pressed = false;
        if (inside) return requireGroup().selectButton(this, "pointer");
        return RadioGroup.noChange;
    }

    @Override
    protected Outcome onPopupRelease() {
        // A popup release ends a press without selecting.
        if (!pressed) return Outcome.UNHANDLED;
        pressed = false;
        return RadioGroup.noChange;
    }

    /**
     * Left and Up pass -1 to the group's moveFocus, and Right and Down pass +1.
     */
    @Override protected ActionResult onKeyLeft(InputEvent input) { return stepFocus(-1); }
    @Override protected ActionResult onKeyUp(InputEvent input) { return stepFocus(-1); }

    @Override protected ActionResult onKeyRight(InputEvent input) { return stepFocus(1); }

    @Override protected ActionResult onKeyDown(InputEvent input) { return stepFocus(1); }

    /**
     * Home passes true to the group's selectEdge, and End passes false.
     */
    @Override protected ActionResult onKeyHome(InputEvent input) { return selectEdgeResult(true); }

    @Override protected ActionResult onKeyEnd(InputEvent input) { return selectEdgeResult(false); }

    /** Selects this button from the keyboard. */
    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent input) {
        return ActionResult.of(requireGroup().selectButton(this, "keyboard"));
    }

    private ActionResult stepFocus(int direction) {
        return ActionResult.of(requireGroup().moveFocus(this, direction));
    }

    /** Delegates an edge selection in the given direction to the group. */
    private ActionResult selectEdgeResult(boolean first) {
        return ActionResult.of(requireGroup().selectEdge(first));
    }

    @Override
    protected Outcome onSemanticAction(Identified action) {
        // A BlurCommand semantic action selects this button with the source tag semantic; other
        // actions are unhandled.
        if (action instanceof BlurCommand)
            return requireGroup().selectButton(this, "semantic");
        return Outcome.UNHANDLED;
    }

    /**
     * Any focus change, gained or lost, drops a pending press.
     */
    @Override
    protected void onFocusChanged(boolean focused) { pressed = false; }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, focused);
        builder.put(SemanticProperties.pressed, pressed);
        // Reading the selection needs the group, so building the node throws for a button with no
        // owner.
        boolean checked = requireGroup().isSelected(this);
        builder.put(SemanticProperties.selected, checked);
        SemanticPropertyMap properties = builder.build();
        SemanticId key = semanticId();
        String label = getLabel();
        boolean shown = isChainShown();
        // Passes the shared groupRoles set, GROUP and ITEM, with every node.
        return new SemanticsNode(key, Role.RADIO_BUTTON, label,
            shown, properties, groupRoles);
    }
    /** Throws if this button already belongs to a group. */
    void requireNoGroup() {
        if (group != null) {
            SemanticId key = semanticId();
            throw new IllegalStateException("radio button already has an owner: " + key);
        }
    }

    void setOwner(RadioGroup value) {
        // The ownership check comes first, so a second call throws IllegalStateException even when
        // value is null; an owner can be set only once.
        requireNoGroup();
        group = Objects.requireNonNull(value, "value");
    }

    private RadioGroup requireGroup() {
        // Read once into a local so the null check and the return see the same value.
        RadioGroup current = group;
        if (current == null) {
            SemanticId key = semanticId();
            throw new IllegalStateException(
                "radio button does not have an owner: " + key);
        }
        return current;
    }

    private boolean isFullyShown() {
        return isChainShown() && effectiveVisibility().isShown();
    }

    /** Starts a radio button builder with the given text and label. */
    public static RadioButtonBuilder builder(SemanticId key, String text,
        TextSource label) {
        FormattedText formatted = FormattedText.of(text);
        return new RadioButtonBuilder(key, formatted, label);
    }

    /** Starts a radio button builder with the given label and no text. */
    public static RadioButtonBuilder builder(SemanticId key, TextSource label) {
        // Uses FormattedText.EMPTY where the other overload formats the given text.
        return new RadioButtonBuilder(key, FormattedText.EMPTY, label);
    }
}
