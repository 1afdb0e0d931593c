/*
 * A two-state button control whose checked flag changes through user input or through write
 * actions, and whose label, image and size come from a pluggable ToggleContent. Pointer release,
 * Enter or Space, and a semantic BlurCommand all funnel into writeAndGetTimestamp. That method
 * flips checked directly or through an attached CompositeSynchronizer, then schedules the toggle
 * handler on the host peer. Programmatic setters instead hand write actions to scheduleWrite or
 * writeInBatch, keyed by the semantic id plus a property suffix. A TransitionController tracks the
 * press animation, and static helpers inset, centre and aspect-fit rectangles with saturating int
 * arithmetic for painting.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToggleControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinDefaults;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CorePaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FullPaletteInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneSetInterpolator;
import java.util.Objects;
import java.util.Set;

public final class ToggleButton2 extends BaseControl implements TimedTransitionControl {
    /**
     * Built once by createStyleSpec and shared through toggleButtonType. It is declared first
     * because static fields initialise in textual order; placed below toggleButtonType, the family
     * would receive null.
     */
    private static final ItemSchema styleSpec = createStyleSpec();

    public static final SkinFamily<ToggleControlView> toggleButtonType =
            new SkinFamily<>("toggleButton", ToggleButton2.class, ToggleControlView.class, ToggleControlView::new, styleSpec);

    static final ContentUpdater noOpHandler = new NoOpToggleHandler();
    /**
     * Outcome returned whenever checked or pressed actually changes, invalidating both paint and
     * semantics.
     */
    static final ApplicationFramework.UserInterface.Toolkit.Core.Outcome changeResult = ApplicationFramework.UserInterface.Toolkit.Core.Outcome.of(ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.PAINT, ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.SEMANTICS);

    /**
     * Fixed role set attached to every node built by createSemanticNode.
     */
    private static final Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole> semanticFlags =
            Set.of(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.INTERACTIVE, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.CHECKABLE);

    final ToggleContent content;

    /**
     * Press animation state, fed by hover and hold events and advanced through the
     * TimedTransitionControl methods below.
     */
    private final TransitionController pressState = new TransitionController(this, this);
    /**
     * Volatile because isChecked reads it without assertHostAccess.
     */
    volatile boolean checked;
    /**
     * Set when a pointer moves over an interactive toggle. It is cleared by a drag end, a popup
     * release, a focus change or unmount, and only a drag end that finds it set can toggle.
     */
    private boolean pressed;

    /**
     * Receives a ToggleChange from a host-scheduled task after each user toggle; swapped for
     * noOpHandler on unmount.
     */
    ContentUpdater toggleHandler;

    /**
     * When non-null, checked writes go through it instead of assigning the field, and
     * writeAndGetTimestamp relies on it to update checked.
     */
    CompositeSynchronizer synchronization;

    /**
     * Allowed once, and only before the control is mounted; the check runs before the field is
     * assigned.
     */
    void attachComposite(CompositeSynchronizer synchronizer) {
        requireUnattached();
        synchronization = Objects.requireNonNull(synchronizer, "synchronization");
    }

    /**
     * Throws if a synchronizer is already attached or if the control has left the not-yet-mounted
     * state.
     */
    void requireUnattached() {
        ControlMountState mountState = getLifecycle();
        if (synchronization == null && mountState.isNotYetMounted()) {
            return;
        }
        throw new IllegalStateException("toggle already belongs to a composite or is mounted");
    }

    /**
     * Only a toggle that was never mounted may release its content.
     */
    void detachContent() {
        if (!getLifecycle().isNotYetMounted()) {
            throw new IllegalStateException("a mounted toggle keeps its rail");
        }
        content.onDetach();
    }

    /**
     * Host-thread setter that returns UNCHANGED when the value already matches, so a repeated
     * write triggers no invalidation.
     */
    Outcome applyChecked(boolean value) {
        assertHostAccess();
        if (checked == value) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
        }
        checked = value;
        return changeResult;
    }

    /**
     * Content and the builder's handler must both be non-null; the builder's noOpHandler default
     * satisfies the handler check.
     */
    ToggleButton2(ToggleButtonBuilder builder, ToggleContent content, boolean initialChecked) {
        super(builder.semanticId, builder.semanticName, builder.style, builder.bindings);
        registerSkinFamily(toggleButtonType);
        this.content = Objects.requireNonNull(content, "content");
        checked = initialChecked;
        toggleHandler = Objects.requireNonNull(builder.toggleHandler, "toggleHandler");
    }

    public static ToggleButtonBuilder builder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId, String semanticName) {
        return new ToggleButtonBuilder(semanticId, semanticName);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return toggleButtonType;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getText() {
        assertHostAccess();
        return content.getText();
    }

    public ImageSource getImage() {
        assertHostAccess();
        return content.getImage();
    }

    /**
     * States are registered first, then the tokens (some with an interpolator), then per-token
     * pairs of state sets. For example, disabledSurface lists DISABLED in its first set, while
     * surface lists SELECTED and DISABLED in its second.
     */
    private static ItemSchema createStyleSpec() {
        StyleSheetBuilder builder = ItemSchema.builder();
        builder.add(ControlState.FOCUSED);
        builder.add(ControlState.HOVER);
        builder.add(ControlState.PRESSED);
        builder.add(ControlState.SELECTED);
        builder.add(ControlState.DISABLED);
        builder.add(ThemeTokens.gradientSheenAppearance, ThemeInterpolator.INSTANCE);
        builder.add(ThemeTokens.surface);
        builder.add(ThemeTokens.accent);
        builder.add(ThemeTokens.selection);
        builder.add(ThemeTokens.disabledSurface);
        builder.add(ThemeTokens.text);
        builder.add(ThemeTokens.accentForeground);
        builder.add(ThemeTokens.disabledForeground);
        builder.add(ThemeTokens.focus);
        builder.add(ThemeTokens.controlFillAppearance, FullPaletteInterpolator.INSTANCE);
        builder.add(ThemeTokens.accentFillAppearance, AccentFillInterpolator.INSTANCE);
        builder.add(ThemeTokens.elevationEdgeAppearance, AccentPaletteInterpolator.INSTANCE);
        builder.add(ThemeTokens.controlStrokeAppearance, CorePaletteInterpolator.INSTANCE);
        builder.add(ThemeTokens.toggleFaceAppearance, ToneSetInterpolator.INSTANCE);
        builder.add(ThemeTokens.checkedToggleFaceAppearance, ToneSetInterpolator.INSTANCE);

        ControlStateSet selectedAndDisabled = ControlStateSet.of(ControlState.SELECTED, ControlState.DISABLED);
        ControlStateSet disabled = ControlStateSet.of(ControlState.DISABLED);
        ControlStateSet pressed = ControlStateSet.of(ControlState.PRESSED);
        ControlStateSet pressedAndDisabled = ControlStateSet.of(ControlState.PRESSED, ControlState.DISABLED);
        builder.add(ThemeTokens.surface, ControlStateSet.NONE, selectedAndDisabled);
        builder.add(ThemeTokens.accent, ControlStateSet.NONE, disabled);
        builder.add(ThemeTokens.selection, pressed, selectedAndDisabled);
        builder.add(ThemeTokens.disabledSurface, disabled, ControlStateSet.NONE);
        builder.add(ThemeTokens.text, ControlStateSet.NONE, disabled);
        builder.add(ThemeTokens.accentForeground, ControlStateSet.NONE, disabled);
        builder.add(ThemeTokens.disabledForeground, disabled, ControlStateSet.NONE);
        builder.add(ThemeTokens.focus, ControlStateSet.NONE, pressedAndDisabled);
        builder.add(ThemeTokens.elevationEdgeAppearance, ControlStateSet.NONE, pressedAndDisabled);

        return builder.build();
    }

    /**
     * Reads checked without assertHostAccess, which is why the field is volatile.
     */
    public boolean isChecked() {
        return checked;
    }

    boolean buildSemanticNode() {
        assertHostAccess();
        return pressed;
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    /**
     * Resets the content's text at once. The new text is applied only when the scheduled
     * ReplaceTextAction runs, under the key semantic id plus ".text".
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> setText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource checkedText = Objects.requireNonNull(text, "value");
        content.resetText();
        return scheduleWrite(semanticId() + ".text", new ReplaceTextAction(this, checkedText));
    }

    /**
     * Same as the single-write setter, but the action joins the given batch instead of being
     * scheduled alone.
     */
    public void setText(UiBatch batch, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource checkedText = Objects.requireNonNull(text, "value");
        content.resetText();
        writeInBatch(checkedBatch, semanticId() + ".text", new ReplaceTextAction(this, checkedText));
    }

    /**
     * Mirrors setText for the image, using ImageToggleAction under the ".image" key.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> setImage(ImageSource image) {
        ImageSource checkedImage = Objects.requireNonNull(image, "value");
        content.resetImage();
        return scheduleWrite(semanticId() + ".image", new ImageToggleAction(this, checkedImage));
    }

    public void setImage(UiBatch batch, ImageSource image) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ImageSource checkedImage = Objects.requireNonNull(image, "value");
        content.resetImage();
        writeInBatch(checkedBatch, semanticId() + ".image", new ImageToggleAction(this, checkedImage));
    }

    /**
     * The CheckedChangeAction sets the value when it runs and never schedules the toggle handler,
     * so only user-driven toggles notify it.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> setChecked(boolean value) {
        return scheduleWrite(semanticId() + ".checked", new CheckedChangeAction(this, value));
    }

    public void setChecked(UiBatch batch, boolean value) {
        writeInBatch(Objects.requireNonNull(batch, "batch"), semanticId() + ".checked", new CheckedChangeAction(this, value));
    }

    /**
     * Handler replacement is deferred the same way, through a ContentSwitchAction under the
     * ".toggleHandler" key.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> setToggleHandler(ContentUpdater handler) {
        ContentUpdater checkedHandler = Objects.requireNonNull(handler, "value");
        return scheduleWrite(semanticId() + ".toggleHandler", new ContentSwitchAction(this, checkedHandler));
    }

    void applySkin(PaintContext2 context, ToggleControlSkin skin) {
        content.paintSkin(this, context, skin);
    }

    /**
     * Measurement is delegated wholly to the content after null checks.
     */
    Size measureCore(LayoutContext context, Constraints constraints) {
        LayoutContext checkedContext = Objects.requireNonNull(context, "context");
        Constraints checkedConstraints = Objects.requireNonNull(constraints, "constraints");
        return content.measure(checkedContext, checkedConstraints);
    }

    void paintLabel(PaintContext2 context, ArgbColor foreground) {
        PaintContext2 checkedContext = Objects.requireNonNull(context, "context");
        ArgbColor checkedForeground = Objects.requireNonNull(foreground, "foreground");
        content.paint(this, checkedContext, checkedForeground);
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * Hover refreshes the press transition, holding sets its desired state from the flag, and
     * hover end deactivates it.
     */
    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onHoverAt(int x, int y) {
        return pressState.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean flag) {
        return pressState.setDesired(flag);
    }

    @Override
    protected Outcome onHoverEnd() {
        return pressState.deactivate();
    }

    float getPressProgress() {
        return pressState.getProgress();
    }

    /**
     * Advances the press transition to the given time value; isAnimating and finishAnimation
     * likewise delegate to the controller.
     */
    @Override
    public Outcome seekTo(long l) {
        return pressState.advance(l);
    }

    @Override
    public boolean isAnimating() {
        return pressState.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return pressState.finish();
    }

    /**
     * Marks the press only when the control is interactive, and returns changeResult even if
     * pressed was already set.
     */
    @Override
    protected Outcome onPointerMoved(int x, int y) {
        if (!canInteract()) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
        }
        pressed = true;
        return changeResult;
    }

    /**
     * Acts as the release. It clears pressed and toggles only when the pointer ended inside and
     * the control is still interactive; otherwise it just invalidates so the pressed look is
     * removed.
     */
    @Override
    protected Outcome onPointerDragged(int x, int y, boolean inside) {
        if (!pressed) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
        }
        pressed = false;
        return inside && canInteract() ? writeAndGetTimestamp("pointer") : changeResult;
    }

    /**
     * Cancels a pending press without toggling.
     */
    @Override
    protected Outcome onPopupRelease() {
        if (!pressed) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
        }
        pressed = false;
        return changeResult;
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent input) {
        return toggleFromKeyboard();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent input) {
        return toggleFromKeyboard();
    }

    /**
     * Enter and Space both land here; a non-interactive toggle returns UNCHANGED wrapped in an
     * ActionResult.
     */
    private ActionResult toggleFromKeyboard() {
        return ActionResult.of(canInteract() ? writeAndGetTimestamp("keyboard") : ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED);
    }

    /**
     * Key events with Ctrl, Alt or Meta held yield an empty result; Shift alone still passes on to
     * dispatchKeyTo.
     */
    @Override
    protected ActionResult onKeyEventBase(InputEvent input) {
        InputEvent checkedInput = Objects.requireNonNull(input, "input");
        return !checkedInput.hasCtrl() && !checkedInput.hasAlt() && !checkedInput.hasMeta() ? dispatchKeyTo(checkedInput) : ActionResult.empty();
    }

    /**
     * Only a BlurCommand toggles, and only while the control is interactive; every other command
     * returns UNCHANGED.
     */
    @Override
    protected Outcome onSemanticAction(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified command) {
        return Objects.requireNonNull(command, "command") instanceof ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand && canInteract()
                ? writeAndGetTimestamp("semantic")
                : ApplicationFramework.UserInterface.Toolkit.Core.Outcome.UNCHANGED;
    }

    /**
     * Gaining focus and losing focus both cancel a press.
     */
    @Override
    protected void onFocusChanged(boolean focused) {
        pressed = false;
    }

    /**
     * Drops the user handler, the press flag and the press animation, so an unmounted toggle keeps
     * no pending interaction.
     */
    @Override
    protected void onUnmount() {
        toggleHandler = noOpHandler;
        pressed = false;
        pressState.reset();
    }

    /**
     * The node is a snapshot of focused, pressed and checked at call time; the SEMANTICS part of
     * changeResult is what marks it as stale.
     */
    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode createSemanticNode() {
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder builder = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.focused, Boolean.valueOf(focused));
        builder.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.pressed, Boolean.valueOf(pressed));
        builder.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.checked, Boolean.valueOf(checked));
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap properties = builder.build();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId id = semanticId();
        String label = getLabel();
        boolean chainShown = isChainShown();
        return new ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode(id, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role.TOGGLE_BUTTON, label, chainShown, properties, semanticFlags);
    }

    // Flips the checked state (directly or through the composite) and schedules the handler if it changed.
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome writeAndGetTimestamp(String s) {
        // previous is kept so that the synchronizer's effect on checked can be compared
        // afterwards.
        boolean previous = checked;
        boolean next = !previous;
        ApplicationFramework.UserInterface.Toolkit.Core.Outcome result = changeResult;
        // The synchronizer is asked to notify the owner, and its outcome is merged into
        // changeResult.
        if (synchronization != null) {
            result = result.merge(synchronization.synchronize(next, true));
        } else {
            checked = next;
        }
        // checked is reread because, on the synchronized path, only the synchronizer can change
        // it; if it still equals previous, no handler task is scheduled.
        boolean current = checked;
        if (previous == current) {
            return result;
        }
        // The handler is read at toggle time, so the task uses whichever handler was set when the
        // toggle happened.
        ContentUpdater handler = toggleHandler;
        ToggleChange change = new ToggleChange(previous, current);
        ToggleChangeTask task = new ToggleChangeTask(handler, change);
        ControlPeer peer = requireHost();
        String canonical = semanticId().canonicalForm();
        // The task is keyed by the canonical semantic id and named after the source
        // ("toggle:pointer", "toggle:keyboard" or "toggle:semantic"). It is tagged 1 for checked
        // and 0 for unchecked.
        long value = current ? 1L : 0L;
        peer.scheduleTask(canonical, "toggle:" + s, value, task);
        return result;
    }

    private boolean canInteract() {
        return isChainShown() && effectiveVisibility().isVisible();
    }

    /**
     * Insets the bounds by the theme spacing and takes an icon area no larger than the rail icon
     * extent, centred on each axis that is not aligned top or left. The image is then
     * aspect-fitted inside it. Example: bounds (0,0,40,30) with spacing 4 give inner (4,4,32,22);
     * extent 16 gives icon (12,7,16,16); a 32x16 image fits to (12,11,16,8).
     */
    static void paintToggle(ToggleButton2 button, PaintContext2 context, ImageSource image, boolean alignTop, boolean alignLeft) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = button.getBounds();
        Theme theme = context.getTheme().toBuilder();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect inner = insetRect(bounds, theme.get(ThemeTokens.spacing).intValue());
        int width = inner.width();
        int height = inner.height();
        int x = inner.x();
        int y = inner.y();
        Integer extent = theme.get(ThemeTokens.toggleButtonRailIconExtent);
        int min = Math.min(extent.intValue(), width);
        int min1 = Math.min(extent.intValue(), height);
        int x1 = clampToInt(x + (alignLeft ? 0L : (width - min) / 2L));
        int y1 = clampToInt(y + (alignTop ? 0L : (height - min1) / 2L));
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect icon = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(x1, y1, min, min1);
        // An empty icon area skips drawing entirely.
        if (icon.isEmpty()) {
            return;
        }
        // fitRect throws if the image reports a non-positive width or height.
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect imageBounds = image.bounds();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect fitted = fitRect(icon, imageBounds.width(), imageBounds.height());
        // Nothing is drawn when the fitted area misses the clip.
        if (!context.intersectsClip(fitted)) {
            return;
        }
        // The last argument is 1.0 when the chain is shown and 0.45 otherwise.
        context.drawContent(image, fitted, button.isChainShown() ? 1.0F : 0.45F);
    }

    /**
     * Border width from the theme's skin defaults; insetRight returns the focus width the same
     * way.
     */
    private static int insetLeft(Theme theme) {
        return SkinDefaults.forTheme(theme).getBorderWidth(theme);
    }

    private static int insetRight(Theme theme) {
        return SkinDefaults.forTheme(theme).getFocusWidth(theme);
    }

    /**
     * Insets both sides horizontally and centres a band at most maxHeight tall. Example: bounds
     * (0,0,100,40), inset 8 and maxHeight 20 give (8,10,84,20). With a height of 12, the offset
     * becomes max(0,-4)=0 and the height stays 12.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect centerRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds, int inset, int maxHeight) {
        int width = bounds.width();
        int height = bounds.height();
        int x = bounds.x();
        int y = bounds.y();
        int x1 = clampToInt((long) x + clampMax(width, inset));
        int w1 = subtractClamped(width, 2L * inset);
        int y1 = clampMax(height, Math.max(0L, ((long) height - maxHeight) / 2L));
        int y2 = clampToInt((long) y + y1);
        int h1 = Math.min(maxHeight, subtractClamped(height, y1));
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(x1, y2, w1, h1);
    }

    /**
     * Shrinks every side by inset, flooring each size at zero. Example: (10,10,6,50) with inset 4
     * gives (14,14,0,42).
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect insetRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds, int inset) {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int x1 = clampToInt((long) x + clampMax(width, inset));
        int w1 = subtractClamped(width, 2L * inset);
        int y1 = clampToInt((long) y + clampMax(height, inset));
        int h1 = subtractClamped(height, 2L * inset);
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(x1, y1, w1, h1);
    }

    // Largest rectangle with the source's aspect ratio, centred inside bounds.
    static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect fitRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds, int sourceWidth, int sourceHeight) {
        // Non-positive source sizes are rejected before any division by them.
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            throw new IllegalArgumentException("source dimensions must be positive");
        }
        // Empty bounds come back unchanged.
        if (bounds.isEmpty()) {
            return bounds;
        }
        // Compares aspect ratios by cross-multiplying in long instead of dividing. If
        // bounds.height*sourceWidth <= bounds.width*sourceHeight, the height limits the fit and
        // the width is derived from it.
        long crossA = (long) bounds.height() * sourceWidth;
        long crossB = (long) bounds.width() * sourceHeight;
        int fitsWidth = crossA <= crossB ? 1 : 0;
        // Division truncates, and Math.max keeps a derived side at least 1. Example: bounds 100x50
        // with a 40x40 source give 2000 <= 4000, so the width is 2000/40=50 and the height is 50.
        long fitWidthLong = fitsWidth != 0 ? Math.max(1L, crossA / sourceHeight) : bounds.width();
        long fitHeightLong = fitsWidth != 0 ? bounds.height() : Math.max(1L, crossB / sourceWidth);
        int fitWidth = Math.toIntExact(fitWidthLong);
        int fitHeight = Math.toIntExact(fitHeightLong);
        // Centres the fitted size; in the example above, left is x+(100-50)/2 = x+25.
        long left = bounds.x() + (bounds.width() - fitWidth) / 2L;
        long top = bounds.y() + (bounds.height() - fitHeight) / 2L;
        int x = clampToInt(left);
        int y = clampToInt(top);
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(x, y, fitWidth, fitHeight);
    }

    /**
     * Floors the result at zero, so an inset larger than the size yields an empty side instead of
     * a negative one.
     */
    private static int subtractClamped(int i, long l) {
        return Math.toIntExact(Math.max(0L, i - l));
    }

    /**
     * Limits l to the range 0..i; for example, clampMax(6, 8) is 6 and clampMax(6, -3) is 0.
     */
    private static int clampMax(int i, long l) {
        return Math.toIntExact(Math.min(i, Math.max(0L, l)));
    }

    // Saturates a long to the int range.
    private static int clampToInt(long l) {
        if (l < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (l > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        // Both bounds are checked above, so toIntExact cannot throw here.
        return Math.toIntExact(l);
    }
}
