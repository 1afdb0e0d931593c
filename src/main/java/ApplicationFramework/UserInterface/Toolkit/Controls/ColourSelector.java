/*
 * A colour-picking control that holds an opaque RGB colour and, when built with an alpha channel,
 * an alpha value. It publishes both as semantic properties and opens a picker popup on pointer,
 * key or semantic activation. Outside writes are scheduled or batched as control actions.
 * Selections from the popup or from semantic commands go through selectColor, which updates the
 * values, posts a change event to the handler and closes the open popup. A TransitionController
 * drives hover and press transitions only when the theme's skin settings are read-only; otherwise
 * each arrange resets it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Set;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinSettings;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ColourAlphaCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.OpaqueColourCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

public final class ColourSelector extends BaseControl
        implements TimedTransitionControl {
    /**
     * Skin family registered under "colorSelector", which builds a ControlView for this control.
     */
    public static final SkinFamily<ControlView> descriptor =
        new SkinFamily<>("colorSelector", ColourSelector.class, ControlView.class, ControlView::new);

    /**
     * States advertised for a selector without alpha; createSemanticNode picks this set or
     * alphaStates according to hasAlpha.
     */
    private static final Set<SemanticRole> opaqueStates =
            Set.of(SemanticRole.FOCUS, SemanticRole.ACTIVATE, SemanticRole.SET_COLOUR);

    /**
     * Same as opaqueStates plus SET_ALPHA, for selectors built with an alpha channel.
     */
    private static final Set<SemanticRole> alphaStates =
            Set.of(SemanticRole.FOCUS, SemanticRole.ACTIVATE, SemanticRole.SET_COLOUR,
                    SemanticRole.SET_ALPHA);

    /**
     * Returned whenever the value or the pressed state changes, so both paint and semantics are
     * refreshed; AlphaUpdate returns it too.
     */
    static final Outcome changedResult = Outcome.of(InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS);

    /**
     * Shared no-op handler; builders start with it and onUnmount puts it back.
     */
    static final ValueHandler defaultHandler = new NoOpChangeListener();

    private final PopupId popupId;
    private final SemanticId popupSemantic;
    private final SemanticId pickerSemantic;

    /**
     * Read by public getters that, unlike getText, do not call assertHostAccess.
     */
    volatile int colour;
    private final boolean hasAlpha;
    volatile int alpha;
    /**
     * Hex form of colour, with alpha appended when hasAlpha; the constructor and setValues
     * recompute it whenever colour or alpha is set.
     */
    private String text;

    ValueHandler handler;
    /**
     * Tracked only when a newly created popup reports open; onPopupClosed and onUnmount clear it,
     * and getOpenPopup also ignores it once it is no longer open.
     */
    private PopupHandle openPopup;
    /**
     * Published as the pressed semantic property; onPointerMoved sets it, and a drag, a popup
     * release, a focus change or unmount clears it.
     */
    private boolean pickerOpen;

    /**
     * Desired transition state recorded by hover and pointer-held events and applied by onArrange
     * when the skin is read-only.
     */
    private boolean changePending;

    private final TransitionController stateMachine =
            new TransitionController(this, this);

    /**
     * Text is formatted from the builder's values, and private ids for the popup and picker
     * surfaces are derived from the semantic id before all three are registered.
     */
    ColourSelector(ColourSelectorBuilder z) {
        super(z.semanticId, z.name, z.mode);
        popupId = z.popupId;
        colour = z.colour;
        hasAlpha = z.hasAlpha;
        alpha = z.alpha;
        text = formatValue(colour, alpha);
        handler = z.handler;
        popupSemantic = z.semanticId.appendPrivate("colorPopup");
        pickerSemantic = z.semanticId.appendPrivate("colorPicker");
        registerSurfaces(z.semanticId, z.name, popupSemantic, pickerSemantic);
    }

    /** Creates a colour-selector builder with the given popup id. */
    public static ColourSelectorBuilder builder(
            SemanticId semanticId, String name, PopupId popupId) {
        return new ColourSelectorBuilder(semanticId, name, popupId);
    }

    /** Creates a colour-selector builder with a popup id derived from the semantic id. */
    public static ColourSelectorBuilder builder(
            SemanticId semanticId, String name) {
        // The popup id is derived from the semantic id with the "colour" suffix.
        PopupId popupId =
                PopupId.derive(semanticId, "colour");
        return new ColourSelectorBuilder(semanticId, name, popupId);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return descriptor;
    }

    public PopupId getPopupId() {
        return popupId;
    }

    public int getColour() {
        return colour;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }

    String getText() {
        assertHostAccess();
        return text;
    }

    boolean isPickerOpen() {
        assertHostAccess();
        return pickerOpen;
    }

    boolean hasPopup() {
        assertHostAccess();
        return getOpenPopup() != null;
    }

    /**
     * Non-opaque values are rejected by requireOpaqueRgb before anything is scheduled; the write
     * is keyed by the semantic id plus ".color".
     */
    public UiFuture<Long> colourProperty(int value) {
        int rgb = Colours.requireOpaqueRgb(value);
        return scheduleWrite(getSemanticId() + ".color",
                new IndexSetAction(this, rgb));
    }

    /**
     * Same action as colourProperty, but added to the caller's batch rather than scheduled on its
     * own.
     */
    public void bindColour(UiBatch batch, int value) {
        UiBatch pass = Objects.requireNonNull(batch, "batch");
        int rgb = Colours.requireOpaqueRgb(value);
        writeInBatch(pass, getSemanticId() + ".color",
                new IndexSetAction(this, rgb));
    }

    public UiFuture<Long> alphaProperty(int alpha) {
        // toAlpha throws for any value other than 0xFF when the selector has no alpha channel, so
        // the write is never queued.
        int requested = toAlpha(alpha);
        return scheduleWrite(getSemanticId() + ".alpha",
                new AlphaUpdate(this, requested));
    }

    public void bindAlpha(UiBatch batch, int alpha) {
        UiBatch pass = Objects.requireNonNull(batch, "batch");
        int requested = toAlpha(alpha);
        writeInBatch(pass, getSemanticId() + ".alpha",
                new AlphaUpdate(this, requested));
    }

    public UiFuture<Long> selectionHandlerProperty(ValueHandler value) {
        ValueHandler pending = Objects.requireNonNull(value, "value");
        return scheduleWrite(getSemanticId() + ".selectionHandler",
                new ListenerSetAction(this, pending));
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    @Override
    protected Outcome onHoverAt(int localX, int localY) {
        // Recorded before the read-only check, so the next onArrange sees it even when this call
        // returns without touching the state machine.
        changePending = isAvailable();
        if (!isSkinReadOnly()) {
            return Outcome.NONE;
        }
        return stateMachine.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(int w, int h, boolean e) {
        // A hold counts as pending only while e is true and the control is shown and visible.
        changePending = e && isAvailable();
        if (!isSkinReadOnly()) {
            return Outcome.NONE;
        }
        return stateMachine.setDesired(e);
    }

    @Override
    protected Outcome onHoverEnd() {
        changePending = false;
        // Deactivation runs regardless of the skin setting, so a hover end always winds down the
        // transition.
        return stateMachine.deactivate();
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // In non-read-only themes the state machine is reset and any running animation is stopped,
        // so no transition lingers.
        if (isSkinReadOnly()) {
            stateMachine.setDesired(changePending);
        } else {
            stateMachine.reset();
            stopAnimation();
        }
    }

    private boolean isSkinReadOnly() {
        // An unhosted control has no theme, so it is treated as not read-only.
        if (!isHosted()) {
            return false;
        }
        return SkinSettings.forTheme(
                getHostLayoutContext().getTheme()).isReadOnly();
    }

    float getTransitionProgress() {
        return stateMachine.getProgress();
    }

    @Override
    public Outcome seekTo(long position) {
        return stateMachine.advance(position);
    }

    @Override
    public boolean isAnimating() {
        return stateMachine.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return stateMachine.finish();
    }

    @Override
    protected Outcome onPointerMoved(int localX, int localY) {
        if (!isAvailable()) {
            return Outcome.NONE;
        }
        // A pointer move over an available control marks it pressed, reported through the pressed
        // property.
        pickerOpen = true;
        return changedResult;
    }

    @Override
    protected Outcome onPointerDragged(int localX, int localY, boolean insideTarget) {
        // Only a drag that follows a press does anything. Pressed is cleared first, then the
        // picker opens only if the pointer is still inside the target and the control is
        // available.
        if (!pickerOpen) {
            return Outcome.NONE;
        }
        pickerOpen = false;
        if (insideTarget && isAvailable()) {
            Outcome popupOutcome = openPicker();
            return changedResult.combine(popupOutcome);
        }
        return changedResult;
    }

    @Override
    protected Outcome onPopupRelease() {
        if (!pickerOpen) {
            return Outcome.NONE;
        }
        pickerOpen = false;
        return changedResult;
    }

    @Override
    protected ActionResult onKeyEnter(
            UnmodifiedControlKey code, InputEvent event) {
        return openPickerIfAvailable();
    }

    @Override
    protected ActionResult onKeySpace(
            UnmodifiedControlKey code, InputEvent event) {
        return openPickerIfAvailable();
    }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        Identified accepted = Objects.requireNonNull(command, "command");
        // A BlurCommand is handled here by opening the picker when available.
        if (accepted instanceof BlurCommand) {
            return isAvailable() ? openPicker() : Outcome.NONE;
        }
        if (accepted instanceof OpaqueColourCommand colour) {
            if (!isAvailable()) {
                return Outcome.NONE;
            }
            int rgb = colour.getRgb();
            PopupHandle current = getOpenPopup();
            // The current alpha is kept, and the open popup is passed along so the selection
            // closes it.
            return selectColor(rgb, alpha, current, "semantic");
        }
        if (accepted instanceof ColourAlphaCommand colourAlpha) {
            // The missing-channel check comes before the availability check, so even a hidden
            // opaque selector throws for this command.
            if (!hasAlpha) {
                throw new UnsupportedOperationException(
                        "colour selector has no alpha channel");
            }
            if (!isAvailable()) {
                return Outcome.NONE;
            }
            int value = colourAlpha.getAlpha();
            PopupHandle current = getOpenPopup();
            return selectColor(colour, value, current, "semantic");
        }
        return super.onSemanticAction(accepted);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        pickerOpen = false;
    }

    @Override
    protected void onUnmount() {
        handler = defaultHandler;
        openPopup = null;
        pickerOpen = false;
        changePending = false;
        stateMachine.reset();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean isFocused = isFocused();
        builder.put(SemanticProperties.focused, isFocused);
        builder.put(SemanticProperties.pressed, pickerOpen);
        // Colour and alpha are widened to long for the property map.
        long rgb = colour;
        builder.put(SemanticProperties.colorRgb, rgb);
        builder.put(SemanticProperties.colorPresentationText, text);
        if (hasAlpha) {
            long storedAlpha = alpha;
            builder.put(SemanticProperties.colorAlpha, storedAlpha);
        }
        SemanticPropertyMap properties = builder.build();
        SemanticId nodeSemantic = getSemanticId();
        String semanticName = getLabel();
        // The enabled flag follows isChainShown alone, not the effective visibility used by
        // isAvailable.
        boolean semanticEnabled = isChainShown();
        Set<SemanticRole> nodeStates = hasAlpha ? alphaStates : opaqueStates;
        return new SemanticsNode(nodeSemantic, Role.COLOUR_SELECTOR, semanticName,
                semanticEnabled, properties, nodeStates);
    }

    /**
     * Arguments are validated before the popup identity check, so bad values throw even from a
     * stale popup; a popup that is not the tracked one, or is no longer open, yields no outcome.
     */
    Outcome selectFromPopup(PopupHandle popup, int colourValue, int value, String origin) {
        PopupHandle pending = Objects.requireNonNull(popup, "popup");
        int rgb = Colours.requireOpaqueRgb(colourValue);
        int newAlpha = toAlpha(value);
        String pendingOrigin = Objects.requireNonNull(origin, "origin");
        if (openPopup != pending || !pending.getState().isOpen()) {
            return Outcome.NONE;
        }
        return selectColor(rgb, newAlpha, pending, pendingOrigin);
    }

    void onPopupClosed(PopupHandle popup) {
        PopupHandle closed = Objects.requireNonNull(popup, "popup");
        // Only the tracked popup is forgotten, so a late close of an older popup leaves a newer
        // one tracked.
        if (openPopup == closed) {
            openPopup = null;
        }
    }

    private Outcome openPicker() {
        // hasPopup is true only while the tracked popup is still open, which keeps a second picker
        // from opening.
        if (hasPopup()) {
            return Outcome.NONE;
        }
        String label = getLabel();
        String pickerName = label + " picker";
        ColorPicker picker =
                new ColorPicker(this, pickerSemantic, pickerName, colour,
                        alpha, hasAlpha);
        String popupName = label + " picker popup";
        PopupSurfaceBuilder surfaceBuilder =
                PopupSurface.newBuilder(popupSemantic, popupName, picker);
        surfaceBuilder.withAnchor(this);
        PopupSurface surface = surfaceBuilder.build();
        CalendarPopupSpec request =
                new CalendarPopupSpec(popupId, this, surface, picker);
        PopupHandle popup = requireHost().createSkinnedNode(request);
        // The picker is bound to its popup before the open outcome is taken.
        picker.bindPopup(popup);
        Outcome openOutcome = popup.createOpenOutcome();
        // The popup is tracked only if it reports open right away; otherwise its open outcome is
        // still returned.
        if (popup.getState().isOpen()) {
            openPopup = popup;
        }
        return openOutcome;
    }

    private ActionResult openPickerIfAvailable() {
        return ActionResult.of(isAvailable() ? openPicker()
                : Outcome.NONE);
    }

    /**
     * The change event is posted even when nothing changed. For example, if the selector holds
     * colour 0xFF0000 with alpha 0xFF and the same pair is selected, the result is NONE, yet the
     * handler still receives the event and an open popup is still closed.
     */
    private Outcome selectColor(int newColour, int value, PopupHandle popup, String origin) {
        int previousColour = colour;
        int previousAlpha = alpha;
        boolean changed = previousColour != newColour
                || previousAlpha != value;
        if (changed) {
            setValues(newColour, value);
        }
        ChangeEvent changeEvent =
                new ChangeEvent(previousColour, newColour, previousAlpha,
                        value);
        AlignedSkinBase completion =
                new AlignedSkinBase(handler, changeEvent);
        // The origin is prefixed, so "semantic" becomes "selectColor:semantic".
        String pendingOrigin = "selectColor:" + origin;
        postCallback(pendingOrigin, newColour, completion);
        Outcome result = changed ? changedResult : Outcome.NONE;
        if (popup != null && popup.getState().isOpen()) {
            result = result.combine(popup.closePopup());
        }
        return result;
    }

    private PopupHandle getOpenPopup() {
        PopupHandle handle = openPopup;
        return handle != null && handle.getState().isOpen()
                ? handle
                : null;
    }

    /**
     * Colour, alpha and text are set together here; the constructor sets them directly.
     */
    final void setValues(int rgb, int alphaValue) {
        colour = rgb;
        alpha = alphaValue;
        text = formatValue(rgb, alphaValue);
    }

    private String formatValue(int rgb, int alphaValue) {
        return hasAlpha
                ? Colours.toHexStringWithAlpha(rgb, alphaValue)
                : Colours.toHexString(rgb);
    }

    /**
     * Range checking is done by requireAlpha. On a selector without alpha, 0xFF passes and 0x80
     * throws IllegalStateException naming the label.
     */
    private int toAlpha(int value) {
        int ordinal = Colours.requireAlpha(value);
        if (!hasAlpha && ordinal != 0xFF) {
            String label = getLabel();
            throw new IllegalStateException("colour selector \""
                    + label + "\" has no alpha channel");
        }
        return ordinal;
    }

    private boolean isAvailable() {
        // Available means shown through the parent chain and effectively visible; input and
        // selection paths check this first.
        return isChainShown()
                && effectiveVisibility().isVisible();
    }

    /**
     * Registers readable names for the selector and its two private surfaces in a new
     * AccessibilityNames instance.
     */
    private static void registerSurfaces(SemanticId id, String value, SemanticId popup,
            SemanticId picker) {
        AccessibilityNames registry = new AccessibilityNames();
        String owner = "colour selector \"" + value + "\"";
        registry.register(id, owner);
        registry.register(popup, "private popup surface of " + owner);
        registry.register(picker, "private colour picker of " + owner);
    }
}
