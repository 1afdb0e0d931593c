/*
 * Holds a colour being picked inside a popup, kept both as packed RGB and as hue, saturation and
 * brightness, plus an optional alpha and a pending typed hex entry. A pointer move hit-tests the
 * current layout and records the part in dragMode. Holds then update the colour continuously; a
 * drag end over the same part activates reset, confirm or the hex field, and a popup release
 * cancels, undoing an eyedropper pick. Keys nudge saturation and brightness, step hue or alpha,
 * and type hex digits. Confirming hands colour and alpha to the selector through the bound popup,
 * and the semantics tree mirrors the state with opacity and eyedropper child nodes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ColourAlphaCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.OpaqueColourCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ToggleCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyleFlags;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ColorPicker extends KeyBindingsControl {

    public static final SkinFamily<PickerAccessor> COLOR_PICKER_TYPE = new SkinFamily<>(
            "colorPicker",
            ColorPicker.class,
            PickerAccessor.class,
            PickerAccessor::new);

    /**
     * Screen step per arrow key, which the layout converts into saturation and brightness deltas.
     */
    static final int ARROW_STEP = 4;

    /**
     * Degrees added or removed per page key; shiftHue wraps the result into 0..359.
     */
    static final int HUE_STEP = 15;

    /**
     * Alpha step per shifted page key; setAlphaCommand clamps the result to 0..255.
     */
    static final int ALPHA_STEP = 16;

    private static final Set<SemanticRole> PLAIN_SEMANTICS = Set.of(
            SemanticRole.FOCUS, SemanticRole.ACTIVATE, SemanticRole.SET_COLOUR);

    private static final Set<SemanticRole> ALPHA_SEMANTICS = Set.of(
            SemanticRole.FOCUS, SemanticRole.ACTIVATE, SemanticRole.SET_COLOUR, SemanticRole.SET_ALPHA);

    private static final Set<SemanticRole> OPACITY_SEMANTICS = Set.of(SemanticRole.SET_VALUE);

    private static final Set<SemanticRole> NO_CHILD_SEMANTICS = Set.of();

    /**
     * Returned by every state change, so the skin repaints and the semantics tree is rebuilt.
     */
    private static final Outcome DEFAULT_RESPONSE =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    private static final char HEX_PREFIX = '#';

    /**
     * Receives confirmed colours through the bound popup and is told when that popup goes away on
     * unmount.
     */
    private final ColourSelector selector;

    /**
     * Opaque RGB restored by reset and published as the default colour in semantics.
     */
    private final int baseColour;

    private final boolean hasAlpha;

    private final int defaultAlpha;

    private final SemanticId alphaKey;

    private final SemanticId eyedropperKey;

    /**
     * Digits typed so far, upper-cased; at most six, or eight when the picker has an alpha
     * channel.
     */
    private final StringBuilder hexBuffer = new StringBuilder(8);

    /**
     * Replaced on every arrange; until then the empty default layout answers all geometry and
     * hit-test queries.
     */
    private ColorPickerLayout layout = DefaultColorPickerLayout.empty();

    /**
     * The popup opening this picker confirms into; null until bindPopup and again after unmount.
     */
    private PopupHandle popupValue;

    private int colour;

    private int alpha;

    /**
     * Formatted current colour, with alpha when hasAlpha; rebuilt whenever colour or alpha
     * changes.
     */
    private String hexText;

    private int hue;

    private int saturation;

    private int brightness;

    // Part under the pointer: 0 none, 1 saturation/brightness area, 2 hue strip, 3 reset,
    // 4 confirm, 5 hex field, 6 alpha slider, 7 eyedropper
    private int dragMode = 0;

    /**
     * Colour at the moment an eyedropper press began, restored if the popup release cancels the
     * pick.
     */
    private int dragStartColour;

    /**
     * True once hex entry has started by '#', a digit or activating the hex field, even with an
     * empty buffer.
     */
    private boolean hexEntered;

    /**
     * Opaque picker: default alpha 0xFF and no alpha channel.
     */
    ColorPicker(ColourSelector selector, SemanticId id, String label, int colour) {
        this(selector, id, label, colour, 0xFF, false);
    }

    ColorPicker(ColourSelector selector, SemanticId id, String label, int colour,
                int defaultAlpha, boolean hasAlpha) {
        super(id, label, Alignment.DEFAULT, false);
        this.selector = Objects.requireNonNull(selector, "selector");
        baseColour = Colours.requireOpaqueRgb(colour);
        this.defaultAlpha = Colours.requireAlpha(defaultAlpha);
        this.hasAlpha = hasAlpha;
        alphaKey = id.appendPrivate("alpha");
        eyedropperKey = id.appendPrivate("eyedropper");
        // Alpha is set before applyColourValue, because formatColour reads it when building
        // hexText.
        alpha = this.defaultAlpha;
        applyColourValue(baseColour);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return COLOR_PICKER_TYPE;
    }

    int getBaseColour() {
        checkAccess();
        return baseColour;
    }

    int getColour() {
        checkAccess();
        return colour;
    }

    boolean hasAlphaChannel() {
        checkAccess();
        return hasAlpha;
    }

    int getDefaultAlpha() {
        checkAccess();
        return defaultAlpha;
    }

    int getAlpha() {
        checkAccess();
        return alpha;
    }

    String getHexText() {
        checkAccess();
        return hexText;
    }

    int getHue() {
        checkAccess();
        return hue;
    }

    int getSaturation() {
        checkAccess();
        return saturation;
    }

    int getBrightness() {
        checkAccess();
        return brightness;
    }

    String getHexInput() {
        checkAccess();
        return hexBuffer.toString();
    }

    boolean isHexEntered() {
        checkAccess();
        return hexEntered;
    }

    Rect getSvBounds() {
        checkAccess();
        return layout.getSvBounds();
    }

    Rect getHueBounds() {
        checkAccess();
        return layout.getHueBounds();
    }

    Rect getAlphaBounds() {
        checkAccess();
        return layout.getAlphaBounds();
    }

    Rect getEyedropperBounds() {
        checkAccess();
        return layout.getEyedropperBounds();
    }

    boolean isEyedropperActive() {
        checkAccess();
        return dragMode == 7;
    }

    Rect getThumbBounds() {
        checkAccess();
        return layout.getThumbBounds();
    }

    Rect getHexTrackBounds() {
        checkAccess();
        return layout.getHexTrackBounds();
    }

    Rect getAlphaTrackBounds() {
        checkAccess();
        return layout.getAlphaTrackBounds();
    }

    int getSaturationX() {
        checkAccess();
        return layout.saturationToX(saturation, brightness);
    }

    int getSaturationY() {
        checkAccess();
        return layout.saturationToY(saturation, brightness);
    }

    int getHueY() {
        checkAccess();
        return layout.hueToY(hue);
    }

    int getHueX() {
        checkAccess();
        return layout.hueToX(hue);
    }

    int getAlphaX() {
        checkAccess();
        return layout.alphaToX(alpha);
    }

    int getAlphaY() {
        checkAccess();
        return layout.alphaToY(alpha);
    }

    boolean isConfirmPressed() {
        checkAccess();
        return dragMode == 4;
    }

    boolean isResetPressed() {
        checkAccess();
        return dragMode == 3;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    @Override
    protected void onArrange(LayoutContext context) {
        final Theme theme = context.getTheme();
        final Rect bounds = getBounds();
        // The layout reserves eyedropper space only when the host supplies a colour source.
        final boolean resolverBound = getEyedropperSource() != null;
        // Skins that flag themselves scrollable get the themed layout; all others build the
        // default layout from the row height and spacing tokens.
        if (SkinStyleFlags.forTheme(theme).isScrollable()) {
            layout = ThemedColorPickerLayout.create(bounds, theme, hasAlpha, resolverBound);
            return;
        }
        final int rowHeight = theme.get(ThemeTokens.rowHeight);
        final int spacing = theme.get(ThemeTokens.spacing);
        layout = DefaultColorPickerLayout.create(bounds, rowHeight, spacing, hasAlpha, resolverBound);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        // The hit result is a part code in the form described on dragMode; 0 means the point is
        // over no part.
        final int hit = layout.hitTest(x, y);
        if (hit == 0) {
            return Outcome.NONE;
        }
        dragMode = hit;
        if (hit == 7) {
            // Remember the colour so a cancelled eyedropper pick can be rolled back in
            // onPopupRelease.
            dragStartColour = colour;
        }
        // Sliding parts (area, hue strip, alpha slider, eyedropper) take effect at once; buttons
        // only mark themselves pressed until the drag ends.
        return DEFAULT_RESPONSE.merge(pointerSelect(x, y));
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean flag) {
        if (dragMode == 0) {
            return Outcome.NONE;
        }
        return pointerSelect(x, y);
    }

    /**
     * Ends a press: the mode is cleared first, and the part is activated only if the gesture still
     * counts as dragging, the control can interact, and the end point hits the same part.
     */
    @Override
    protected Outcome onPointerDragged(int x, int y, boolean dragging) {
        final int previousMode = dragMode;
        if (previousMode == 0) {
            return Outcome.NONE;
        }
        dragMode = 0;
        if (!dragging || !canInteract() || layout.hitTest(x, y) != previousMode) {
            return DEFAULT_RESPONSE;
        }
        return DEFAULT_RESPONSE.merge(activatePart(previousMode, "pointer"));
    }

    @Override
    protected Outcome onPopupRelease() {
        // Cancels the current press; only an eyedropper press undoes its effect, restoring
        // dragStartColour and dropping any typed hex.
        if (dragMode == 0) {
            return Outcome.NONE;
        }
        final boolean wasEyedropper = dragMode == 7;
        dragMode = 0;
        if (wasEyedropper && colour != dragStartColour) {
            hexBuffer.setLength(0);
            hexEntered = false;
            applyColourValue(dragStartColour);
        }
        return DEFAULT_RESPONSE;
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent input) {
        final InputEvent event = Objects.requireNonNull(input, "input");
        // Shift with neither Control nor Alt goes through dispatchKeyTo on alpha pickers, where
        // the Home, End and page handlers read Shift to act on alpha.
        final boolean plain = event.isShiftDown() && !event.isControlDown() && !event.isAltDown();
        if (hasAlpha && plain) {
            return dispatchKeyTo(event);
        }
        return super.onKeyEventBase(event);
    }

    @Override
    protected ActionResult onMoveLeft(InputEvent input) {
        return dragSvDelta(-ARROW_STEP, 0);
    }

    @Override
    protected ActionResult onMoveRight(InputEvent input) {
        return dragSvDelta(ARROW_STEP, 0);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent input) {
        // Screen steps: up is a negative y step, which the layout turns into more brightness.
        return dragSvDelta(0, -ARROW_STEP);
    }

    @Override
    protected ActionResult onKeyDown(InputEvent input) {
        return dragSvDelta(0, ARROW_STEP);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent input) {
        // Shift+Home sets alpha to 0; plain Home sets saturation to 0 while keeping hue and
        // brightness.
        return input.isShiftDown() ? setAlphaCommand(0) : setSaturationCommand(0);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent input) {
        return input.isShiftDown() ? setAlphaCommand(0xFF) : setSaturationCommand(0xFF);
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent input) {
        // Example: alpha 250 with Shift is clamped from 266 to 255; plain PageUp turns hue 350
        // into 5.
        return input.isShiftDown() ? setAlphaCommand(alpha + ALPHA_STEP) : shiftHue(HUE_STEP);
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent input) {
        return input.isShiftDown() ? setAlphaCommand(alpha - ALPHA_STEP) : shiftHue(-HUE_STEP);
    }

    @Override
    protected ActionResult onActivate(UnmodifiedControlKey key, InputEvent input) {
        return onKeyboardCommit();
    }

    @Override
    protected ActionResult onActivateRelease(UnmodifiedControlKey key, InputEvent input) {
        return onKeyboardCommit();
    }

    @Override
    protected ActionResult onKeyBackspace(InputEvent input) {
        // Only trims the typed buffer; the colour already applied is left as it is.
        if (!canInteract() || hexBuffer.isEmpty()) {
            return ActionResult.unhandled();
        }
        hexBuffer.deleteCharAt(hexBuffer.length() - 1);
        return ActionResult.handled(DEFAULT_RESPONSE);
    }

    @Override
    protected ActionResult onKeyDelete(InputEvent input) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        return ActionResult.handled(resetColour());
    }

    @Override
    protected InputResult onKeyFormat(CharInput charInput) {
        final CharInput input = Objects.requireNonNull(charInput, "input");
        if (!canInteract() || input.hasModifiers()) {
            return InputResult.unhandled();
        }
        final int code = input.codePoint();
        if (code == HEX_PREFIX) {
            hexBuffer.setLength(0);
            hexEntered = true;
            return InputResult.handled(DEFAULT_RESPONSE);
        }
        // Any other character is left unhandled and the pending entry stays unchanged.
        if (!Colours.isHexDigit(code)) {
            return InputResult.unhandled();
        }
        hexEntered = true;
        final int limit = hasAlpha ? 8 : 6;
        // A full buffer from an earlier entry is cleared, so the next digit begins a new value
        // rather than being rejected.
        if (hexBuffer.length() >= limit) {
            hexBuffer.setLength(0);
        }
        hexBuffer.append(Character.toUpperCase((char) code));
        if (hexBuffer.length() < limit) {
            return InputResult.handled(DEFAULT_RESPONSE);
        }
        // Example with alpha: after typing "80FF0000", alpha is parsed from the full buffer and
        // the colour from its last six digits, "FF0000". Alpha is stored first so the new hexText
        // includes it; the buffer is kept until the next digit or action clears it.
        if (hasAlpha) {
            alpha = Colours.parseRgbaHex(hexBuffer);
            applyColourValue(Colours.parseRgbHex(hexBuffer.subSequence(2, limit)));
            return InputResult.handled(DEFAULT_RESPONSE);
        }
        applyColourValue(Colours.parseRgbHex(hexBuffer));
        return InputResult.handled(DEFAULT_RESPONSE);
    }

    @Override
    protected Outcome onSemanticAction(Identified semanticCommand) {
        final Identified command = Objects.requireNonNull(semanticCommand, "command");
        final SemanticId id = command.getSemanticId();
        // Commands addressed to the opacity child node are routed separately, and only when that
        // node exists.
        if (hasAlpha && alphaKey.equals(id)) {
            return handleAlphaCommand(command);
        }
        if (command instanceof BlurCommand) {
            // Losing focus through semantics confirms the current colour, as the confirm button
            // does.
            return canInteract() ? writeAndGetTimestamp("semantic") : Outcome.NONE;
        }
        if (command instanceof final OpaqueColourCommand opaque) {
            if (!canInteract()) {
                return Outcome.NONE;
            }
            final int newColour = opaque.colour();
            // Repeating the current colour is a no-op only if nothing is typed; otherwise the
            // typed digits are discarded and a repaint is still reported.
            if (newColour == colour && hexBuffer.isEmpty()) {
                return Outcome.NONE;
            }
            hexBuffer.setLength(0);
            applyColourValue(newColour);
            return DEFAULT_RESPONSE;
        }
        if (command instanceof final ColourAlphaCommand alphaCommand) {
            if (!hasAlpha) {
                throw new UnsupportedOperationException("colour picker has no alpha channel");
            }
            if (!canInteract()) {
                return Outcome.NONE;
            }
            final int newAlpha = alphaCommand.alpha();
            // Discarding pending hex entry counts as a change even when the alpha value itself is
            // unchanged.
            final boolean changed = hexEntered || !hexBuffer.isEmpty();
            hexBuffer.setLength(0);
            hexEntered = false;
            final Outcome outcome = applyAlpha(newAlpha);
            return changed ? DEFAULT_RESPONSE : outcome;
        }
        return super.onSemanticAction(command);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Any press in progress is dropped without activation when focus changes.
        dragMode = 0;
    }

    @Override
    protected void onUnmount() {
        // The field is cleared before the selector is told, so the picker is already unbound
        // during that callback.
        final PopupHandle popup = popupValue;
        popupValue = null;
        dragMode = 0;
        hexBuffer.setLength(0);
        hexEntered = false;
        if (popup != null) {
            selector.onPopupClosed(popup);
        }
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        final SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.FOCUSED, isFocused());
        // Any active press, of any part, is exposed as pressed.
        builder.put(SemanticProperties.PRESSED, dragMode != 0);
        builder.put(SemanticProperties.COLOUR, (long) colour);
        builder.put(SemanticProperties.COLOUR_TEXT, hexText);
        builder.put(SemanticProperties.DEFAULT_COLOUR, (long) baseColour);
        builder.put(SemanticProperties.HUE, (long) hue);
        builder.put(SemanticProperties.SATURATION, (long) saturation);
        builder.put(SemanticProperties.BRIGHTNESS, (long) brightness);
        final String hex = hexBuffer.toString();
        builder.put(SemanticProperties.HEX_INPUT, hex);
        builder.put(SemanticProperties.HEX_EDITING, hexEntered);
        // Alpha properties and the SET_ALPHA action are published only for alpha pickers.
        if (hasAlpha) {
            builder.put(SemanticProperties.ALPHA, (long) alpha);
            builder.put(SemanticProperties.DEFAULT_ALPHA, (long) defaultAlpha);
        }
        final SemanticPropertyMap properties = builder.build();
        return new SemanticsNode(getId(), Role.COLOUR_PICKER, getLabel(), isChainShown(), properties,
                hasAlpha ? ALPHA_SEMANTICS : PLAIN_SEMANTICS);
    }

    @Override
    protected List<LinkedEntry> getSemanticChildren() {
        // An empty eyedropper rectangle means the layout reserved no eyedropper, so no node is
        // built for it.
        final Rect bounds = layout.getEyedropperBounds();
        final boolean hasEyedropper = !bounds.isEmpty();
        if (hasAlpha && hasEyedropper) {
            // When both exist, the opacity slider comes before the eyedropper.
            return List.of(buildOpacityNode(), buildEyedropperNode(bounds));
        }
        if (hasAlpha) {
            return List.of(buildOpacityNode());
        }
        if (hasEyedropper) {
            return List.of(buildEyedropperNode(bounds));
        }
        return List.of();
    }

    private LinkedEntry buildEyedropperNode(Rect bounds) {
        final SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.PRESSED, dragMode == 7);
        final SemanticPropertyMap properties = builder.build();
        final SemanticsNode node =
                new SemanticsNode(
                        eyedropperKey,
                        Role.BUTTON,
                        getLabel() + " eyedropper",
                        isChainShown(),
                        properties,
                        NO_CHILD_SEMANTICS);
        return new LinkedEntry(node, bounds);
    }

    /**
     * Exposes the alpha slider as a 0..255 slider child whose id is the alphaKey that
     * onSemanticAction routes to handleAlphaCommand.
     */
    private LinkedEntry buildOpacityNode() {
        final SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.PRESSED, dragMode == 6);
        builder.put(SemanticProperties.MIN_VALUE, 0L);
        builder.put(SemanticProperties.VALUE, (long) alpha);
        builder.put(SemanticProperties.MAX_VALUE, 255L);
        final SemanticPropertyMap properties = builder.build();
        final SemanticsNode node =
                new SemanticsNode(
                        alphaKey,
                        Role.SLIDER,
                        getLabel() + " opacity",
                        isChainShown(),
                        properties,
                        OPACITY_SEMANTICS);
        return new LinkedEntry(node, layout.getAlphaBounds());
    }

    /**
     * A picker serves one popup opening; a second binding throws rather than replacing the first.
     */
    void bindPopup(PopupHandle popup) {
        if (popupValue != null) {
            throw new IllegalStateException("colour picker is already bound to a popup opening");
        }
        popupValue = Objects.requireNonNull(popup, "value");
    }

    /**
     * Maps the pointer into the value of the part being dragged; button and hex-field modes
     * produce no change here.
     */
    private Outcome pointerSelect(int x, int y) {
        if (dragMode == 1) {
            final int s = layout.pointToSaturation(x, y);
            final int b = layout.pointToBrightness(x, y);
            // The saturation/brightness area keeps hue; the hue strip keeps saturation and
            // brightness.
            return setColour(hue, s, b);
        }
        if (dragMode == 2) {
            return setColour(layout.pointToHue(x, y), saturation, brightness);
        }
        if (dragMode == 6) {
            return applyAlpha(layout.pointToAlpha(x, y));
        }
        if (dragMode == 7) {
            return pickFromEyedropper(x, y);
        }
        return Outcome.NONE;
    }

    private Outcome pickFromEyedropper(int x, int y) {
        final IndexResolver resolver = getEyedropperSource();
        if (resolver == null) {
            return Outcome.NONE;
        }
        final int sampled = resolver.resolve(x, y);
        // A resolver result of -1 means nothing could be sampled there, and the colour stays.
        if (sampled == -1) {
            return Outcome.NONE;
        }
        final int sampledRgb = Colours.requireOpaqueRgb(sampled);
        final boolean changed = hexEntered || !hexBuffer.isEmpty();
        hexBuffer.setLength(0);
        hexEntered = false;
        if (sampledRgb == colour) {
            // Picking the same colour still repaints when it discarded typed hex digits.
            return changed ? DEFAULT_RESPONSE : Outcome.NONE;
        }
        applyColourValue(sampledRgb);
        return DEFAULT_RESPONSE;
    }

    private IndexResolver getEyedropperSource() {
        return getRequireHost().getIndexResolver();
    }

    /**
     * Runs on release over the same part: 4 confirms, 3 resets, 5 starts hex entry with an empty
     * buffer; a second activation of 5 while entering does nothing.
     */
    private Outcome activatePart(int mode, String source) {
        if (mode == 4) {
            return writeAndGetTimestamp(source);
        }
        if (mode == 3) {
            return resetColour();
        }
        if (mode == 5) {
            if (hexEntered) {
                return Outcome.NONE;
            }
            hexEntered = true;
            hexBuffer.setLength(0);
            return DEFAULT_RESPONSE;
        }
        return Outcome.NONE;
    }

    /**
     * The layout turns the screen step into saturation and brightness deltas, which are clamped;
     * for example saturation 253 plus 4 becomes 255.
     */
    private ActionResult dragSvDelta(int dx, int dy) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        final int deltaS = layout.deltaSvX(dx, dy);
        final int deltaV = layout.deltaSvY(dx, dy);
        final int clampedS = Colours.clamp(saturation + deltaS, 0, 255);
        final int clampedV = Colours.clamp(brightness + deltaV, 0, 255);
        return ActionResult.handled(setColour(hue, clampedS, clampedV));
    }

    private ActionResult setSaturationCommand(int value) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        return ActionResult.handled(setColour(hue, value, brightness));
    }

    private ActionResult shiftHue(int delta) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        // floorMod keeps hue in 0..359 both ways: 350 + 15 gives 5, and 5 - 15 gives 350.
        return ActionResult.handled(setColour(Math.floorMod(hue + delta, 360), saturation, brightness));
    }

    private ActionResult setAlphaCommand(int value) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        return ActionResult.handled(applyAlpha(Colours.clamp(value, 0, 255)));
    }

    /**
     * Activate press and release both confirm; when the picker cannot interact the key is still
     * consumed.
     */
    private ActionResult onKeyboardCommit() {
        if (!canInteract()) {
            return ActionResult.handled(Outcome.NONE);
        }
        // With alpha, entry only applies itself at eight digits, so a six-digit RGB entry is
        // applied here before confirming.
        if (hasAlpha && hexBuffer.length() == 6) {
            applyColourValue(Colours.parseRgbHex(hexBuffer));
        }
        return ActionResult.handled(writeAndGetTimestamp("keyboard"));
    }

    private Outcome handleAlphaCommand(Identified command) {
        if (command instanceof final ToggleCommand toggle) {
            if (!canInteract()) {
                return Outcome.NONE;
            }
            final long value = toggle.value();
            // Out-of-range slider values are rejected with an exception instead of being clamped.
            if (value < 0L || value > 255L) {
                throw new InvalidSemanticArgumentException("an alpha is between 0 and 255");
            }
            return applyAlpha(Math.toIntExact(value));
        }
        return super.onSemanticAction(command);
    }

    private Outcome resetColour() {
        // A no-op only when colour, alpha and the hex entry state are all already at their
        // defaults.
        if (colour == baseColour && alpha == defaultAlpha && hexBuffer.isEmpty() && !hexEntered) {
            return Outcome.NONE;
        }
        hexBuffer.setLength(0);
        hexEntered = false;
        alpha = defaultAlpha;
        applyColourValue(baseColour);
        return DEFAULT_RESPONSE;
    }

    /**
     * Without a bound popup there is nowhere to confirm to, so nothing happens.
     */
    private Outcome writeAndGetTimestamp(String source) {
        final PopupHandle popup = popupValue;
        if (popup == null) {
            return Outcome.NONE;
        }
        return selector.selectFromPopup(popup, colour, alpha, source);
    }

    /**
     * Sets colour from HSV, the reverse of applyColourValue; identical HSV is a no-op, and any
     * change discards typed hex digits.
     */
    private Outcome setColour(int newHue, int newSaturation, int newBrightness) {
        final boolean sameHue = hue == newHue;
        final boolean sameSaturation = saturation == newSaturation;
        final boolean sameBrightness = brightness == newBrightness;
        if (sameHue && sameSaturation && sameBrightness) {
            return Outcome.NONE;
        }
        hue = newHue;
        saturation = newSaturation;
        brightness = newBrightness;
        final int rgb = Colours.fromHsv(hue, saturation, brightness);
        colour = rgb;
        hexText = formatColour(rgb);
        hexBuffer.setLength(0);
        hexEntered = false;
        return DEFAULT_RESPONSE;
    }

    /**
     * Alpha changes rebuild hexText because it embeds alpha when the picker has an alpha channel.
     */
    private Outcome applyAlpha(int newAlpha) {
        if (alpha == newAlpha) {
            return Outcome.NONE;
        }
        alpha = newAlpha;
        hexText = formatColour(colour);
        hexBuffer.setLength(0);
        hexEntered = false;
        return DEFAULT_RESPONSE;
    }

    private String formatColour(int value) {
        if (hasAlpha) {
            return Colours.toHexStringWithAlpha(value, alpha);
        }
        return Colours.toHexString(value);
    }

    /**
     * Derives hue, saturation and brightness from an RGB value but leaves the hex buffer alone, so
     * callers clear it when needed.
     */
    private void applyColourValue(int value) {
        colour = value;
        hexText = formatColour(value);
        hue = Colours.hue(value);
        saturation = Colours.saturation(value);
        brightness = Colours.value(value);
    }

    /**
     * Interaction needs the control chain shown and the effective visibility enabled; every input
     * path checks this first.
     */
    private boolean canInteract() {
        return isChainShown() && effectiveVisibility().isEnabled();
    }

    private void checkAccess() {
        assertHostAccess();
    }

    private SemanticId getId() {
        return getSemanticId();
    }

    private ControlPeer getRequireHost() {
        return requireHost();
    }

    /**
     * Aliases for getSaturationX and getSaturationY, including their access check.
     */
    int getSvX() {
        return getSaturationX();
    }

    int getSvY() {
        return getSaturationY();
    }
}
