package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FocusCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlDecoration;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * Base class of toolkit controls: identity, mount lifecycle, state writes,
 * layout, paint, semantics and input hooks.
 */
public abstract class BaseControl {
    /** Root transformation used by the public semantic collection entry points. */
    private static final UnaryOperator<SemanticsNode> defaultRootTransformation =
            new IdentityOperator();

    /** Skin family used when a control declares none of its own. */
    private static final SkinFamily<BaseControl> fallbackFamily =
            new SkinFamily<>("controlFallback", BaseControl.class);

    /** Placeholder identity for controls that have not been given one by a layout. */
    static final SemanticId unattachedSemanticId = createUnattachedId();

    /** Phase name for paint failures. */
    static final String paintPhase = "paint";

    /** Phase name for measurement failures. */
    static final String measurePhase = "measure";

    /** Phase name for arrangement failures. */
    static final String arrangePhase = "arrange";

    /** Substitute width and height used when a failed control has no bounds. */
    static final int fallbackExtent = 24;

    /** Base inset around the failure label. */
    static final int focusInset = 4;

    /** Replaceable while this control still carries the placeholder identity. */
    volatile SemanticId semanticId;
    /** True only for the placeholder identity. */
    private final boolean unattachedLayout;
    /**
     * Taken from the name's isRightToLeft flag at construction; refreshText does nothing when this
     * is false.
     */
    private final boolean usesTextContent;
    private volatile String labelText;
    private final ControlSkinInstance<?> skinRegistry;
    private ControlSkinView skinBinding;
    /** Theme style name. Empty means use the type default. */
    private volatile String styleName;
    /**
     * False makes every mutator that calls requireOwnership throw; the protected constructors
     * always pass true.
     */
    private final boolean ownsState;
    ControlPeer host;
    private volatile BaseControl parent;
    private MeasurementCache layoutState;
    /**
     * -1 means no change recorded for the current context revision; see updateRevision.
     */
    private int changeIndex = -1;
    private int lastRevision;
    /**
     * passMark marks this control for a pass; propagatedMark is set on its ancestors by
     * setPassMark.
     */
    private int passMark;
    private int propagatedMark;
    volatile ControlMountState lifecycle = ControlMountState.NOT_YET_MOUNTED;
    volatile boolean shown;
    volatile Optional<String> authoredTooltipText;
    /** One-entry memo of the last built tooltip. */
    private TooltipMemo tooltipCache;
    volatile ControlVisibility visibility;
    private volatile boolean collapsed;
    volatile Choice tooltip;
    /**
     * Zero-sized until arrange assigns bounds; reset by clearBounds and finishUnmount.
     */
    private Rect bounds = new Rect(0, 0, 0, 0);
    /**
     * Set by clearBounds, cleared by arrange and finishUnmount; an unarranged control and its
     * subtree are left out of focus traversal.
     */
    private boolean unarranged;
    private boolean focused;
    /** Whether the pointer is over the control; kept by {@link #pointerEntered}/{@link #pointerExited}. */
    private boolean hovered;
    /** Whether a pointer press on the control is in progress. */
    private boolean pressed;
    /** True once {@link #setLabel} has replaced the content-derived label. */
    private boolean labelAuthored;
    /**
     * Held weakly, and only compared by identity on update.
     */
    private WeakReference<TextSource> textSource;
    private boolean repaintPending;
    /** Memo for getThemeMetrics, keyed by the theme's tokens. */
    private volatile ThemeContext themeMetrics;
    /** Active contained failure, tagged with the host generation it occurred in. */
    private CellDataSource failure;
    /** Summary of the last reported failure, used to detect repeats. */
    private String lastFailureSummary;
    /** Host latched at unmount for writes that arrive afterwards. */
    private volatile WeakReference<ControlPeer> previousHost;
    /** Latch so only the first detached write is reported. */
    private volatile boolean writeWarned;
    volatile PendingRequest focusGrant;
    volatile ControlPeer pendingHost;
    volatile long sequence;

    /**
     * Creates an element.
     *
     * @param semanticId  stable identity
     * @param name        initial name
     */
    protected BaseControl(SemanticId semanticId, String name) {
        this(semanticId, name, Alignment.DEFAULT, null);
    }

    /**
     * Creates an element with an initial state.
     *
     * @param semanticId   stable identity
     * @param name         initial name
     * @param initialState initial state
     */
    protected BaseControl(SemanticId semanticId, String name, Alignment initialState) {
        this(semanticId, name, initialState, null);
    }

    /**
     * Creates an element optionally bound to one skin instance.
     *
     * @param semanticId   stable identity
     * @param name         initial name
     * @param initialState initial state
     * @param skinRegistry skin registry, or null
     */
    protected BaseControl(SemanticId semanticId, String name, Alignment initialState,
                          ControlSkinInstance<?> skinRegistry) {
        this(semanticId, name, initialState, skinRegistry, true);
    }

    /** Creates a control whose direct mutators may be disabled. */
    BaseControl(SemanticId semanticId, String name, Alignment initialState, boolean ownsState) {
        this(semanticId, name, initialState, null, ownsState);
    }

    /** @see #BaseControl(SemanticId, String, Alignment, ControlSkinInstance) */
    private BaseControl(SemanticId semanticId, String name, Alignment initialState,
                        ControlSkinInstance<?> skinRegistry, boolean ownsState) {
        this(semanticId, FormattedText.of(name), initialState, skinRegistry, ownsState);
    }

    /** Creates a control from formatted name text. */
    BaseControl(SemanticId semanticId, FormattedText name) {
        this(semanticId, name, Alignment.DEFAULT, null, true);
    }

    /** Creates a control from formatted name text with an initial state. */
    BaseControl(SemanticId semanticId, FormattedText name, Alignment initialState) {
        this(semanticId, name, initialState, null, true);
    }

    /** Creates a control from formatted name text whose direct mutators may be disabled. */
    BaseControl(SemanticId semanticId, FormattedText name, Alignment initialState,
                boolean ownsState) {
        this(semanticId, name, initialState, null, ownsState);
    }

    /** Creates a control from formatted name text, optionally skinned. */
    BaseControl(SemanticId semanticId, FormattedText name,
                Alignment initialState,
                ControlSkinInstance<?> skinRegistry) {
        this(semanticId, name, initialState, skinRegistry, true);
    }

    /** Shared initialization. */
    private BaseControl(SemanticId semanticId, FormattedText name, Alignment initialState,
                        ControlSkinInstance<?> skinRegistry,
                        boolean ownsState) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Reference comparison: only the shared placeholder instance counts, not an equal identity
        // built elsewhere.
        unattachedLayout = semanticId == unattachedSemanticId;
        usesTextContent = name.isRightToLeft();
        labelText = name.getText();
        this.skinRegistry = skinRegistry;
        this.ownsState = ownsState;
        Alignment snapshot = Objects.requireNonNull(initialState, "initialState");
        styleName = snapshot.styleName();
        shown = snapshot.shown();
        authoredTooltipText = snapshot.authoredTooltip();
        visibility = snapshot.visibility();
    }

    /** Returns this control's identity. */
    public final SemanticId getSemanticId() {
        return semanticId;
    }

    /** Same as {@link #isUnattachedLayout()}: the id is derived from the parent's. */
    final boolean isSemanticIdDerived() {
        return unattachedLayout;
    }

    /** Whether this element still carries the placeholder identity. */
    final boolean isUnattachedLayout() {
        return unattachedLayout;
    }

    /** Derives a layout identity under the given parent for a placeholder-identified control. */
    final SemanticId layoutSemanticId(SemanticId parent, long ordinal) {
        // A control with a real identity keeps it whatever the parent and ordinal.
        if (!unattachedLayout) {
            return semanticId;
        }
        // Example: parent P, class Button and ordinal 3 give P.appendPrivate("layout.Button.3").
        // When that equals the current identity, the current instance is returned so identity
        // comparisons keep holding.
        SemanticId generated = parent.appendPrivate(
                "layout." + getClass().getSimpleName() + "." + ordinal);
        return generated.equals(semanticId) ? semanticId : generated;
    }

    /** Replaces the placeholder identity. */
    final void setSemanticId(SemanticId semanticId) {
        // Ignored for controls not created with the placeholder, so an assigned identity never
        // changes here.
        if (unattachedLayout) {
            this.semanticId = semanticId;
        }
    }

    private static SemanticId createUnattachedId() {
        return SemanticId.of("Toolkit").appendPrivate("unattached layout");
    }

    /** Re-reads the label from the content source unless a label was set explicitly. */
    final void refreshText() {
        // Skipped for controls without text content and after an explicit label.
        if (!usesTextContent || labelAuthored) {
            return;
        }
        TextSource source = createTextSource();
        if (source == null) {
            labelText = "";
            return;
        }
        TextBuilder target = new TextBuilder();
        source.writeTo(target);
        // Only the builder's used range is copied, starting at its offset.
        labelText = new String(target.getBuffer(), target.offset(), target.length());
    }

    /** Content source for the label; null means an empty label. */
    TextSource createTextSource() {
        return null;
    }

    Optional<AccessKey> semanticValue() {
        return AccessKey.NONE;
    }

    Outcome defaultOutcome() {
        return Outcome.NONE;
    }

    final void reportSemantics() {
        // Returns before touching the host when there is no value, so an unattached control
        // without one does not throw.
        if (semanticValue().isEmpty()) {
            return;
        }
        requireHost().detach(this);
    }

    /** Semantic value, exposed only while mounting or mounted on an attached host. */
    final Optional<AccessKey> visibleSemanticValue() {
        Optional<AccessKey> semanticValue = semanticValue();
        // Empty unless a value exists, the control is mounting or mounted and its host reports
        // attached; the host is consulted only after the first two pass.
        return semanticValue.isEmpty() || !inMountLifetime(lifecycle)
                || !requireHost().isAttached()
                ? AccessKey.NONE
                : semanticValue;
    }

    /** Writes the semantic value's text as the access key attribute. */
    final void writeSemanticAttribute(SemanticsBuilder target) {
        Optional<AccessKey> semanticValue = semanticValue();
        if (semanticValue.isEmpty()) {
            return;
        }
        String handle = String.valueOf(semanticValue.orElseThrow().text());
        target.put(SemanticProperties.accessKey, handle);
    }

    /** Returns the current text label. */
    public final String getLabel() {
        return labelText;
    }

    /**
     * Sets the accessible name.
     *
     * @param name accessible name
     * @return future of the timestamp at which the change applies
     * @throws IllegalArgumentException if {@code name} is null or blank
     */
    public final UiFuture<Long> setNameAsync(String name) {
        requireOwnership();
        String semanticName = requireSemanticName(name);
        return scheduleWrite(
                semanticId + ".semanticName", new NameSetAction(this, semanticName));
    }

    /** Alias of {@link #setNameInBatch(UiBatch, String)}. */
    public final void setName(UiBatch handle, String name) {
        setNameInBatch(handle, name);
    }

    /** Submits a name update inside an open batch. */
    public final void setNameInBatch(UiBatch handle, String name) {
        requireOwnership();
        UiBatch open = Objects.requireNonNull(handle, "batch");
        String semanticName = requireSemanticName(name);
        writeInBatch(open, semanticId + ".semanticName", new NameSetAction(this, semanticName));
    }

    /** Whether a label change reports semantic and paint invalidation instead of a general change. */
    protected boolean suppressesLabelChange() {
        return false;
    }

    /** Current lifecycle stage. */
    public final ControlMountState getLifecycle() {
        return lifecycle;
    }

    /** Whether this element is mounting on the supplied host. */
    final boolean isHostedBy(ControlPeer host) {
        return this.host == host && inMountLifetime(lifecycle);
    }

    /** Area of the root element's bounds. */
    protected final long getBoundsArea() {
        assertHostAccess();
        BaseControl root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        Rect rb = root.bounds;
        return (long) rb.width() * rb.height();
    }

    /** Returns the current bounds. */
    public final Rect getBounds() {
        assertHostAccess();
        return bounds;
    }

    public final boolean isShown() {
        return shown;
    }

    /** Whether this element and all its ancestors are shown and can render. */
    public final boolean isChainShown() {
        for (BaseControl element = this; element != null; element = element.parent) {
            if (!element.shown || !element.canRender()) {
                return false;
            }
        }
        return true;
    }

    /** Aliases of isShown and isChainShown under the names callers use. */
    public boolean isVisible() {
        return isShown();
    }

    public final boolean isDisplayed() {
        return isChainShown();
    }

    public final boolean isShowing() {
        return isChainShown();
    }

    /** The visibility after merging with the ancestors; {@code isActive} reads it as shown. */
    public final ControlVisibility effectiveState() {
        return effectiveVisibility();
    }

    /** The visibility set on this control alone. */
    public final ControlVisibility localState() {
        return getVisibility();
    }

    /** The mount lifecycle, under the names callers use. */
    public final ControlMountState lifetime() {
        return getLifecycle();
    }

    public final ControlMountState state() {
        return getLifecycle();
    }

    public final boolean isDisposed() {
        return getLifecycle().isDisposed();
    }

    public final boolean isFocusTraversable() {
        return isFocusEligible();
    }

    public final boolean hasFocus() {
        return isFocused();
    }

    /** Whether the control takes no input or is not shown, so it must give up focus. */
    public final boolean isSuppressed() {
        return !acceptsInput() || !isChainShown();
    }

    public final boolean isFocusEnabled() {
        return acceptsInput();
    }

    protected boolean canRender() {
        return true;
    }

    boolean allowsMount() {
        return true;
    }

    /** Whether this element can receive focus. */
    protected boolean isFocusable() {
        return false;
    }

    protected boolean isTabStop() {
        return false;
    }

    /** Whether this element can currently take focus in its live hierarchy. */
    final boolean isFocusableNow() {
        if (!acceptsInput()) {
            return false;
        }
        if (!effectiveVisibility().isShown()) {
            return false;
        }
        // A chain-shown control that allows mount passes here without isFocusable being consulted;
        // isFocusEligible adds that check.
        if (isChainShown() && allowsMount()) {
            return true;
        }
        // This path admits a focusable control whose own shown flag is set but which fails
        // canRender or allowsMount, as long as its parent's chain is shown.
        if (!isFocusable() || !shown) {
            return false;
        }
        BaseControl ancestor = parent;
        return ancestor == null || ancestor.isChainShown();
    }

    /** Whether this element is focusable and can currently take focus. */
    final boolean isFocusEligible() {
        if (!isFocusable()) {
            return false;
        }
        return isFocusableNow();
    }

    /** This element's own visibility. */
    public final ControlVisibility getVisibility() {
        return visibility;
    }

    /** Visibility combined over this element and its ancestors. */
    public final ControlVisibility effectiveVisibility() {
        ControlVisibility visibility = ControlVisibility.VISIBLE;
        for (BaseControl current = this; current != null; current = current.parent) {
            // A collapsed or unavailable control counts as COLLAPSED at its level whatever its own
            // visibility; mergeWithAncestor folds each level in, from this control upward.
            boolean gated = current.collapsed || current.isUnavailable();
            visibility = visibility.mergeWithAncestor(gated
                    ? ControlVisibility.COLLAPSED : current.visibility);
        }
        return visibility;
    }

    /** Whether this element takes part in layout under the given context. */
    final boolean isArrangeable(LayoutContext context) {
        // Outside a layout pass the combined visibility alone decides.
        if (!context.isLayoutPass()) {
            return effectiveVisibility().isLaidOut();
        }
        ControlVisibility visibility = ControlVisibility.VISIBLE;
        BaseControl current = this;
        while (current != null) {
            // In a layout pass, collapse or unavailability anywhere up the chain excludes the
            // control, whatever the visibility values.
            if (current.collapsed || current.isUnavailable()) {
                return false;
            }
            boolean hiddenTab = current.parent instanceof ContainerElement owner
                    && owner.acceptsChild(current);
            // HiddenTabContent controls, and controls their ContainerElement parent reports
            // through acceptsChild, contribute no visibility of their own, so their own hidden
            // state does not keep them out of layout.
            if (!(current instanceof HiddenTabContent) && !hiddenTab) {
                visibility = visibility.mergeWithAncestor(current.visibility);
            }
            current = current.parent;
        }
        return visibility.isLaidOut();
    }

    /**
     * Writes this element's collapse flag.
     *
     * @param collapsed whether the element should be collapsed
     * @return whether the state changed
     */
    final boolean setCollapsed(boolean collapsed) {
        assertHostAccess();
        if (this.collapsed == collapsed) {
            return false;
        }
        // The host is told before the flag changes, and only on an actual change.
        requireHost().attach(this);
        this.collapsed = collapsed;
        return true;
    }

    /** Sets this element's collapse flag on behalf of its parent while that parent is mounting. */
    final void setChildCollapse(BaseControl child, boolean collapsed) {
        // Throws unless child is this control's parent and that parent is exactly MOUNTING. Unlike
        // setCollapsed, the flag is written with no host access check or notification.
        if (parent != child || child.lifecycle != ControlMountState.MOUNTING) {
            throw new IllegalStateException(
                    "only an attaching parent sets a child's backend collapse: " + semanticId);
        }
        this.collapsed = collapsed;
    }

    final void clearCollapse() {
        collapsed = false;
    }

    /**
     * Sets whether the element accepts input.
     *
     * @param enabled whether input is accepted
     * @return future of the timestamp at which the change applies
     */
    public final UiFuture<Long> setEnabledAsync(boolean enabled) {
        requireOwnership();
        return scheduleWrite(semanticId + ".enabled",
                new TargetSetAction(this, enabled, Optional.empty()));
    }

    /** Adds an enabled-state update to an open batch. */
    public final void setEnabledInBatch(UiBatch handle, boolean enabled) {
        requireOwnership();
        writeInBatch(handle, semanticId + ".enabled",
                new TargetSetAction(this, enabled, Optional.empty()));
    }

    /**
     * Disables this element with the supplied reason.
     *
     * @param reason disabled explanation
     * @return future of the timestamp at which the change applies
     */
    public final UiFuture<Long> disableWithReason(CharSequence reason) {
        requireOwnership();
        Optional<String> disabledReason = Alignment.disabledReasonOf(reason);
        // Shares the ".enabled" key with setEnabledAsync, so both write the same state slot.
        return scheduleWrite(semanticId + ".enabled",
                new TargetSetAction(this, false, disabledReason));
    }

    /** Adds disablement with a reason to an open batch. */
    public final void disableWithReasonInBatch(UiBatch handle, CharSequence reason) {
        requireOwnership();
        Optional<String> disabledReason = Alignment.disabledReasonOf(reason);
        writeInBatch(handle, semanticId + ".enabled",
                new TargetSetAction(this, false, disabledReason));
    }

    /**
     * Requests focus for this element.
     *
     * @return future of the timestamp at which the change applies
     */
    public final UiFuture<Long> requestFocus() {
        // Focus writes skip requireOwnership, so composite-owned controls can still request focus.
        return scheduleWrite(semanticId + ".focus", new TargetClearAction(this));
    }

    /** Requests focus inside an open batch. */
    public final void requestFocusInBatch(UiBatch handle) {
        writeInBatch(handle, semanticId + ".focus", new TargetClearAction(this));
    }

    /**
     * Moves focus to another element of the same window content.
     *
     * @param target element to receive focus
     * @return future of the timestamp at which the change applies
     */
    public final UiFuture<Long> transferFocusTo(BaseControl target) {
        BaseControl checked = resolveFocusTarget(target);
        String key = semanticId + ".transferFocus";
        if (checked == null) {
            return writeAndGetTimestamp(key);
        }
        return scheduleWrite(key, new DirectChangeWatcher(this, checked));
    }

    /** Records a focus transfer in an open batch. */
    public final void transferFocusInBatch(UiBatch handle, BaseControl target) {
        UiBatch open = Objects.requireNonNull(handle, "batch");
        BaseControl checked = resolveFocusTarget(target);
        String key = semanticId + ".transferFocus";
        if (checked == null) {
            // As in writeInBatch, the batch must still be open even when the transfer is dropped.
            open.ensureOpen();
            warnStaleWrite(key);
            return;
        }
        writeInBatch(open, key, new DirectChangeWatcher(this, checked));
    }

    private BaseControl resolveFocusTarget(BaseControl target) {
        BaseControl checked = Objects.requireNonNull(target, "target");
        // If either side is unmounting or unmounted, the transfer becomes a stale write (null). Otherwise
        // both must resolve to the same host, or IllegalArgumentException is thrown.
        if (hasLeftMountLifetime(lifecycle) || hasLeftMountLifetime(checked.lifecycle)) {
            return null;
        }
        if (getHostSnapshot() != checked.getHostSnapshot()) {
            throw new IllegalArgumentException("focus target belongs to another window content");
        }
        return checked;
    }

    /**
     * Sets this element's own visibility.
     *
     * @param visibility next visibility
     * @return future of the timestamp at which the change applies
     */
    public final UiFuture<Long> setVisibilityAsync(ControlVisibility visibility) {
        requireOwnership();
        ControlVisibility target = Objects.requireNonNull(visibility, "value");
        return scheduleWrite(semanticId + ".visibility",
                new GuardedTracker(this, target));
    }

    /** Applies a visibility value; returns whether it changed. */
    final boolean applyVisibility(ControlVisibility visibility) {
        assertHostAccess();
        ControlVisibility next = Objects.requireNonNull(visibility, "value");
        if (this.visibility == next) {
            return false;
        }
        this.visibility = next;
        return true;
    }

    /** Sets the label explicitly. */
    public final Outcome setLabel(String label) {
        assertHostAccess();
        return applyLabel(requireSemanticName(label));
    }

    /** Adds a visibility update to an open batch. */
    public final void setVisibilityInBatch(UiBatch handle, ControlVisibility visibility) {
        requireOwnership();
        Objects.requireNonNull(handle, "batch");
        ControlVisibility target = Objects.requireNonNull(visibility, "value");
        writeInBatch(handle, semanticId + ".visibility",
                new GuardedTracker(this, target));
    }

    /** Outcome of a visibility transition. */
    Outcome combineVisibility(ControlVisibility previous, ControlVisibility next) {
        return next.transitionFrom(previous);
    }

    /** Adapts an outcome passed down from the parent. */
    Outcome passOutcome(Outcome outcome) {
        return outcome;
    }

    /** Returns this element's own tooltip. */
    public final Choice getTooltip() {
        return tooltip;
    }

    /** Resolves the tooltip including the effective tooltip text. */
    final Choice resolveTooltip() {
        return buildTooltip(effectiveTooltipText());
    }

    /** Appends the text to the base tooltip, memoized. */
    private Choice buildTooltip(Optional<String> text) {
        Choice base = baseTooltip();
        // An empty text drops the memo, so the next text rebuilds from the current base.
        if (text.isEmpty()) {
            if (tooltipCache != null) {
                tooltipCache = null;
            }
            return base;
        }
        String value = text.orElseThrow();
        TooltipMemo cache = tooltipCache;
        // One-entry memo keyed on base and text; any other pair rebuilds and replaces it.
        if (cache != null && cache.matches(base, value)) {
            return cache.result();
        }
        Choice result = appendTooltip(base, value);
        tooltipCache = new TooltipMemo(base, value, result);
        return result;
    }

    private static Choice appendTooltip(Choice base, String text) {
        if (base == null) {
            return Choice.of(text);
        }
        // Example: base text "Save" with text "Read only" gives summary "Save\nRead only". The
        // detail gets the same suffix and the presentation is kept.
        String summary = base.text() + "\n" + text;
        String detail = base.detail() + "\n" + text;
        var presentation = base.presentation();
        return new Choice(summary, presentation, detail);
    }

    Choice baseTooltip() {
        return tooltip;
    }

    /** First reason text found on this element or its ancestors. */
    final Optional<String> effectiveTooltipText() {
        // Walking upward, the nearest reason wins. A hidden control offers its authored tooltip
        // text, and a shown control that cannot render offers ownTooltipText; shown, renderable
        // controls offer nothing.
        for (BaseControl element = this; element != null; element = element.parent) {
            if (!element.shown) {
                Optional<String> text = element.authoredTooltipText;
                if (text.isPresent()) {
                    return text;
                }
            } else if (!element.canRender()) {
                Optional<String> reason = element.ownTooltipText();
                if (reason.isPresent()) {
                    return reason;
                }
            }
        }
        return Optional.empty();
    }

    protected Optional<String> ownTooltipText() {
        return Optional.empty();
    }

    boolean hidesSemantics() {
        return false;
    }

    boolean isUnavailable() {
        return false;
    }

    final boolean hasEffectiveTooltipText() {
        return effectiveTooltipText().isPresent();
    }

    /**
     * Sets the tooltip before the element is mounted.
     *
     * @throws NullPointerException if {@code tooltip} is null
     */
    public final void setTooltip(Choice tooltip) {
        requireOwnership();
        Choice descriptor = Objects.requireNonNull(tooltip, "value");
        // Authored tooltips are fixed before mounting; later changes go through setTooltipAsync or
        // setTooltipInBatch.
        if (!lifecycle.isNotYetMounted()) {
            throw new IllegalStateException(
                    "an authored tooltip must be applied before the mount lifetime: " + semanticId);
        }
        this.tooltip = descriptor;
    }

    /** Sets the tooltip text before the element is mounted. */
    public final void setTooltipText(CharSequence tooltip) {
        setTooltip(Choice.of(tooltip));
    }

    /** Replaces this element's tooltip. */
    public final UiFuture<Long> setTooltipAsync(Choice tooltip) {
        requireOwnership();
        Choice descriptor = Objects.requireNonNull(tooltip, "value");
        return scheduleWrite(semanticId + ".tooltip", new CachedDirtyTracker(this, descriptor));
    }

    /** Submits a tooltip update in an open batch. */
    public final void setTooltipInBatch(UiBatch handle, Choice tooltip) {
        requireOwnership();
        Objects.requireNonNull(handle, "batch");
        Choice descriptor = Objects.requireNonNull(tooltip, "value");
        writeInBatch(handle, semanticId + ".tooltip",
                new CachedDirtyTracker(this, descriptor));
    }

    /** Applies a tooltip value. */
    final Outcome applyTooltip(Choice tooltip) {
        Choice checked = Objects.requireNonNull(tooltip, "value");
        // An equal tooltip reports no change. Before mounting the value is stored without any
        // invalidation.
        if (checked.equals(this.tooltip)) {
            return Outcome.NONE;
        }
        this.tooltip = checked;
        if (lifecycle.isNotYetMounted()) {
            return Outcome.NONE;
        }
        Outcome semanticsOutcome = Outcome.of(InvalidationKind.SEMANTICS);
        // A WindowContent host can add its own outcome for the resolved tooltip.
        if (requireHost() instanceof WindowContent window) {
            semanticsOutcome = semanticsOutcome.merge(window.tooltipOutcomeFor(this, resolveTooltip()));
        }
        return semanticsOutcome;
    }

    /** Clears this element's tooltip. */
    public final UiFuture<Long> clearTooltipAsync() {
        requireOwnership();
        return scheduleWrite(semanticId + ".tooltip", new CachedDirtyTracker(this, null));
    }

    /** Submits a tooltip clear in an open batch. */
    public final void clearTooltipInBatch(UiBatch handle) {
        requireOwnership();
        Objects.requireNonNull(handle, "batch");
        writeInBatch(handle, semanticId + ".tooltip",
                new CachedDirtyTracker(this, null));
    }

    /** Reports the anchor at a coordinate; null by default. */
    protected NodeAnchor locateAt(int x, int y) {
        return null;
    }

    /** Tooltip for a located anchor; null by default. */
    protected Choice tooltipForHit(NodeAnchor hit) {
        return null;
    }

    /**
     * Asks the window for this element's popup request outcome.
     *
     * @return outcome from the window, or none when not hosted by a window
     */
    protected final Outcome resolvePopupRequest() {
        if (requireHost() instanceof WindowContent layer) {
            return layer.popupRequestFor(this);
        }
        return Outcome.NONE;
    }

    private void requireOwnership() {
        if (!ownsState) {
            throw new UnsupportedOperationException(
                    "control state is owned by its composite: " + semanticId);
        }
    }

    static String requireSemanticName(String semanticName) {
        // "   " is rejected as well as null and "".
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        return semanticName;
    }

    /** Whether the element accepts input. */
    public boolean acceptsInput() {
        return false;
    }

    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ORDINARY;
    }

    public boolean isFocusableSemantic() {
        return acceptsInput();
    }

    boolean isPassThrough() {
        return false;
    }

    /** Collects focus targets in traversal order. */
    public final List<BaseControl> getFocusTargets() {
        assertHostAccess();
        ArrayList<BaseControl> targets = new ArrayList<>();
        collectFocusTargets(targets);
        // Returned as an unmodifiable copy.
        return List.copyOf(targets);
    }

    final void collectFocusTargets(List<BaseControl> targets) {
        // An unarranged control contributes nothing, and neither does its subtree.
        if (isUnarranged()) {
            return;
        }
        // Pre-order: a control is listed before its children.
        if (isFocusableNow() && isFocusableSemantic()) {
            targets.add(this);
        }
        // Children are visited only when the container allows an empty topology, and then only
        // those canAdoptChild accepts.
        if (this instanceof ContainerElement container
                && container.allowsEmptyTopology()) {
            for (BaseControl child : container.getLiveChildren()) {
                if (container.canAdoptChild(child)) {
                    child.collectFocusTargets(targets);
                }
            }
        }
    }

    /** Whether this element has focus. */
    public final boolean isFocused() {
        assertHostAccess();
        return focused;
    }

    public boolean isSemanticRoot() {
        return false;
    }

    /** Attaches to the host and runs the mount hook; a failing hook unmounts again. */
    final void mountOn(ControlPeer newHost, BaseControl parent) {
        attachTo(newHost, parent);
        // A failing onMount is unwound through the ordinary unmount path, with the lifecycle first
        // set to MOUNTED; the mount failure is then rethrown.
        try {
            onMount();
            lifecycle = ControlMountState.MOUNTED;
        } catch (RuntimeException | Error mountFailure) {
            lifecycle = ControlMountState.MOUNTED;
            Throwable cleanupFailure = unmount(false);
            // Throwable.addSuppressed rejects the throwable itself, hence the identity check.
            if (cleanupFailure != null && cleanupFailure != mountFailure) {
                mountFailure.addSuppressed(cleanupFailure);
            }
            throw mountFailure;
        }
    }

    /** Mount hook. */
    protected void onMount() {
    }

    /** Unmount hook. */
    protected void onUnmount() {
    }

    /** Detach notification. */
    void onDetach() {
    }

    Throwable captureUnmountError() {
        return null;
    }

    /** Returns the host, or throws when not attached. */
    final ControlPeer requireHost() {
        ControlPeer value = host;
        if (value == null) {
            throw new IllegalStateException("control is not attached: " + semanticId);
        }
        return value;
    }

    final ControlSkinInstance<?> getSkinRegistry() {
        return skinRegistry;
    }

    /**
     * Resolves this element's skin view from its declared family.
     *
     * @param family family declared by this control
     * @param <V>    view type
     * @return the skin view
     * @throws IllegalArgumentException if {@code family} is not this control's family
     */
    protected final <V> V getSkinView(SkinFamily<V> family) {
        SkinFamily<V> selected = Objects.requireNonNull(family, "family");
        SkinFamily<?> declared = resolveSkinFamily();
        // Reference comparison: the family passed in must be the very instance getSkinFamily returns.
        if (selected != declared) {
            throw new IllegalArgumentException(
                    "a control's skin view comes from its own family "
                            + declared.getName() + ", not " + selected.getName());
        }
        return selected.resolveValue(this);
    }

    final ControlSkinView getSkinBinding() {
        return skinBinding;
    }

    final void setSkinBinding(ControlSkinView skinBinding) {
        this.skinBinding = skinBinding;
    }

    /** Passes a family to the skin registry, if any. */
    protected final void registerSkinFamily(SkinFamily<?> family) {
        SkinFamily<?> selected = Objects.requireNonNull(family, "family");
        ControlSkinInstance<?> skin = skinRegistry;
        // Without a skin registry the family goes unchecked.
        if (skin != null) {
            skin.checkFamily(selected);
        }
    }

    /** Skin family of this control. */
    protected SkinFamily<?> getSkinFamily() {
        // Overrides declare the control's family; resolveSkinFamily rejects null and validates the
        // result against this control.
        return fallbackFamily;
    }

    BaseControl getOwnerControl() {
        return this;
    }

    final SkinFamily<?> resolveSkinFamily() {
        SkinFamily<?> family =
                Objects.requireNonNull(getSkinFamily(), "skinFamily result");
        family.validate(this);
        return family;
    }

    /**
     * Checks that this control is mounted and lets the host verify access.
     *
     * @throws IllegalStateException if the control is not mounted
     */
    protected final void assertHostAccess() {
        // Throws when not mounted; release then lets the host run its own access check.
        getHostChecked().assertAccess();
    }

    /**
     * Schedules a write.
     *
     * @return completion future; 0 when there is no previous host
     */
    protected final UiFuture<Long> scheduleWrite(String key, ControlAction dispatcher) {
        // null means writes are no longer accepted; the returned future completes at once instead
        // of failing.
        ControlRequest request = prepareWrite(dispatcher, null);
        if (request == null) {
            return writeAndGetTimestamp(key);
        }
        return request.host.lookupLong(key, request);
    }

    /** Variant that runs direct requests like {@link #scheduleWrite} and others in this control's context. */
    protected final UiFuture<Long> scheduleWriteOnOwner(String key,
                                                          ControlAction dispatcher) {
        ControlRequest request = prepareWrite(dispatcher, null);
        if (request == null) {
            return writeAndGetTimestamp(key);
        }
        // Direct requests use the plain lookup; all others run in this control's context.
        return request.direct
                ? request.host.lookupLong(key, request)
                : request.host.lookupLongInContext(this, key, request);
    }

    /** Adds a write to a batch. */
    protected final void writeInBatch(UiBatch handle, String stateKey,
                                      ControlAction dispatcher) {
        UiBatch batch = Objects.requireNonNull(handle, "batch");
        ControlRequest request = prepareWrite(dispatcher, batch);
        if (request == null) {
            // ensureOpen still runs for a dropped write, so a closed batch fails the same way
            // whether or not the write is accepted.
            batch.ensureOpen();
            warnStaleWrite(stateKey);
            return;
        }
        batch.addMutation(stateKey, request);
    }

    /** Result of a rejected write: the previous host's start time, or 0. */
    private UiFuture<Long> writeAndGetTimestamp(String key) {
        // Completes with the released host's start time on its scheduler, or with 0 when no host
        // was latched or it is no longer reachable.
        warnStaleWrite(key);
        ControlPeer released = getPreviousHost();
        if (released == null) {
            return UiFuture.completed(0L);
        }
        long timestamp = released.getStartTime();
        UiScheduler owner = released.owner();
        return UiFuture.completedOn(timestamp, owner);
    }

    private ControlPeer getPreviousHost() {
        WeakReference<ControlPeer> reference = previousHost;
        return reference == null ? null : reference.get();
    }

    /** Reports the first write made after the control left its window. */
    private void warnStaleWrite(String key) {
        // The latch is set before checking for a latched host, so a write with no previous host
        // still uses up the single notice.
        synchronized (this) {
            if (writeWarned) {
                return;
            }
            writeWarned = true;
        }
        ControlPeer releasedHost = getPreviousHost();
        if (releasedHost == null) {
            return;
        }
        String ownerKey = semanticId.canonicalForm();
        StaleWriteNotice warning = new StaleWriteNotice(releasedHost, ownerKey,
                "a write after the control left its window did nothing: " + key);
        UiScheduler owner = releasedHost.owner();
        // Runs inline on the owner thread; from any other thread it is posted, and a rejected post
        // only loses the notice.
        if (owner.isOwnerThread()) {
            warning.run();
        } else {
            try {
                owner.post(warning);
            } catch (RuntimeException rejected) {
                // The notice is informational; a rejected post is ignored.
            }
        }
    }

    /** Creates the request for a write, or null when the control is gone. */
    private ControlRequest prepareWrite(ControlAction dispatcher,
                                          UiBatch batch) {
        ControlRequest request;
        synchronized (this) {
            // A control that is unmounting or unmounted accepts no writes; callers turn null
            // into a stale-write notice.
            if (hasLeftMountLifetime(lifecycle)) {
                return null;
            }
            ControlPeer writeHost = resolveHostFor(batch);
            if (batch != null) {
                writeHost.setPlacement(batch);
            }
            // Host choice and request creation happen under one lock, so the request targets the
            // host that matches the lifecycle seen here.
            request = new ControlRequest(this, dispatcher, writeHost, batch);
        }
        // Runs after the lock is released, so the target's locks and its children's locks are
        // never taken while this one is held.
        BaseControl observedTarget = dispatcher.getTarget();
        if (observedTarget != null) {
            observedTarget.grantOwnership(request.pending);
        }
        return request;
    }

    protected final Outcome getHostOutcome() {
        return getHostChecked().invalidationOnAttach(this);
    }

    /** Whether a host is set. */
    protected final boolean isHosted() {
        return host != null;
    }

    /** Theme the host applies to this control. */
    protected final Theme getHostLayoutContext() {
        return requireHost().getSkinSource().themeFor(this);
    }

    protected final TextClipboard getHostTextSystem() {
        return requireHost().getTextContext();
    }

    /**
     * Asks the host for the outcome of focusing {@code target}.
     *
     * @throws NullPointerException if {@code target} is null
     */
    public final Outcome canFocus(BaseControl target) {
        BaseControl other = Objects.requireNonNull(target, "target");
        return requireHost().invalidationOnAttach(other);
    }

    /** Semantic properties the host holds for the given identity. */
    protected final SemanticPropertyMap resolveSemanticFor(SemanticId producer) {
        SemanticId requestedProducer = Objects.requireNonNull(producer, "id");
        return requireHost().getSemanticsFor(requestedProducer);
    }

    protected final boolean isHostSizing() {
        return requireHost().isTransient();
    }

    /** Whether this control awaits an arrange or a repaint. */
    public boolean isDirty() {
        return unarranged || repaintPending;
    }

    protected final boolean isHostDirty() {
        return requireHost().isDroppable();
    }

    /** Reports a diagnostic event for this control to the host. */
    protected final void reportDiagnostic(DiagnosticType type, String detail, long value) {
        DiagnosticType checkedType = Objects.requireNonNull(type, "type");
        String checkedDetail = Objects.requireNonNull(detail, "detail");
        String ownerKey = semanticId.canonicalForm();
        requireHost().reportDiagnostic(checkedType, ownerKey, checkedDetail, value);
    }

    /**
     * Reports a diagnostic of a control-level kind under the window's type for it: a model text
     * request (TEXT) as MODEL_REQUEST, a presenter event (EVENT) as VIRTUAL_PRESENTERS and a
     * presentation cache counter (COUNTER) as PRESENTATION_CACHE, as the tables report theirs.
     */
    protected final void reportDiagnostic(DiagnosticKind kind, String detail, long value) {
        DiagnosticKind checkedKind = Objects.requireNonNull(kind, "kind");
        DiagnosticType type;
        if (checkedKind == DiagnosticKind.TEXT) {
            type = DiagnosticType.MODEL_REQUEST;
        } else if (checkedKind == DiagnosticKind.EVENT) {
            type = DiagnosticType.VIRTUAL_PRESENTERS;
        } else {
            type = DiagnosticType.PRESENTATION_CACHE;
        }
        reportDiagnostic(type, detail, value);
    }

    /**
     * Whether the window runs animations (its hover animations are on); a control whose host does
     * not finishes a transition at once instead of animating it. False while unmounted.
     */
    public final boolean isHostBusy() {
        return host instanceof WindowContent window && window.enabled;
    }

    /** Hands a delivery for this control to the host. */
    public final void postDelivery(String detail, long time, Runnable delivery) {
        String checkedDetail = Objects.requireNonNull(detail, "detail");
        Runnable checkedDelivery = Objects.requireNonNull(delivery, "delivery");
        String ownerKey = semanticId.canonicalForm();
        requireHost().postDelivery(ownerKey, checkedDetail, time, checkedDelivery);
    }

    /** The material family (control style) of the window's theme; FLAT while unmounted. */
    protected final MaterialFamily getControlStyle() {
        // instanceof is false for a null host, so an unmounted control gets the defaults.
        if (host instanceof WindowContent window) {
            return window.getSkinSource().getTokens().get(ThemeTokens.materialFamily);
        }
        return MaterialFamily.FLAT;
    }

    protected final ControlDecoration getControlDecoration() {
        if (host instanceof WindowContent window) {
            return window.getSkinSource().getTokens().get(ThemeTokens.controlDecoration);
        }
        return ControlDecoration.DEFAULT;
    }

    /** Registers this control's animation with its window. */
    public final void startAnimation() {
        ValueProvider animation = requireAnimation();
        // Throws when not mounted; hosts other than a window ignore the request.
        ControlPeer peer = getHostChecked();
        peer.assertAccess();
        if (peer instanceof WindowContent window) {
            window.addPendingItem(animation);
        }
    }

    /** Current animation time of the window. */
    protected final long getAnimationTime() {
        ControlPeer peer = getHostChecked();
        peer.assertAccess();
        if (peer instanceof WindowContent window) {
            return window.getFrameTime();
        }
        throw new IllegalStateException("animation time requires a window");
    }

    /** Removes this control's animation from its window, if still mounted. */
    protected final void stopAnimation() {
        ValueProvider animation = requireAnimation();
        // Stopping never throws for an unmounted control; it simply does nothing.
        if (liveHostOrNull() instanceof WindowContent window) {
            window.removePendingItem(animation);
        }
    }

    /** Registers this control's cadence with its window. */
    protected final void startCadence() {
        TimedValueProvider cadence = requireCadence();
        ControlPeer peer = getHostChecked();
        peer.assertAccess();
        if (peer instanceof WindowContent window) {
            window.addPendingCallback(cadence);
        }
    }

    /** Removes this control's cadence from its window, if still mounted. */
    protected final void stopCadence() {
        TimedValueProvider cadence = requireCadence();
        if (liveHostOrNull() instanceof WindowContent window) {
            window.removePendingCallback(cadence);
        }
    }

    /** Host unless the control is gone; null when gone or unset. */
    private ControlPeer liveHostOrNull() {
        ControlPeer current;
        synchronized (this) {
            // An unmounting or unmounted lifecycle yields null; release runs after the lock is dropped.
            if (hasLeftMountLifetime(lifecycle)) {
                return null;
            }
            current = host;
        }
        if (current != null) {
            current.assertAccess();
        }
        return current;
    }

    public final boolean isWindowActive() {
        if (host instanceof WindowContent window) {
            return window.isActive();
        }
        return false;
    }

    protected final boolean isWindowFlagged() {
        if (host instanceof WindowContent window) {
            return window.isScrollBarsAlwaysShown();
        }
        return false;
    }

    private ValueProvider requireAnimation() {
        if (this instanceof ValueProvider animation) {
            return animation;
        }
        throw new IllegalStateException("control does not implement ValueProvider: " + semanticId);
    }

    private TimedValueProvider requireCadence() {
        if (this instanceof TimedValueProvider cadence) {
            return cadence;
        }
        throw new IllegalStateException("control does not implement TimedValueProvider: " + semanticId);
    }

    /** Asks the window to close its content. */
    protected final UiFuture<Long> closeWindowContent() {
        if (requireHost() instanceof WindowContent window) {
            return window.closeContent();
        }
        throw new IllegalStateException("control host cannot close window content: " + semanticId);
    }

    /**
     * Measures this control for the supplied width and reports the height.
     *
     * @return measured height
     * @throws IllegalArgumentException if {@code availableWidth} is negative
     * @throws NullPointerException     if {@code context} is null
     */
    public final int measureHeightForWidth(LayoutContext context, int availableWidth) {
        Objects.requireNonNull(context, "context");
        if (availableWidth < 0) {
            throw new IllegalArgumentException("availableWidth must be non-negative");
        }
        return measureWithin(context, Constraints.ofWidth(availableWidth)).height();
    }

    /**
     * Measures this element for the given constraints. Non-arrangeable elements are
     * zero-sized.
     *
     * @param context     current measurement context
     * @param constraints proposed width and height ranges
     * @return measured size
     * @throws NullPointerException if {@code context} or {@code constraints} is null
     */
    public final Size measureWithin(LayoutContext context, Constraints constraints) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        // Throws when unattached, before arrangeability is checked.
        requireHost().assertAccess();
        // Non-arrangeable controls measure as zero, passed through constraints.sizeOf.
        if (!isArrangeable(context)) {
            return constraints.sizeOf(0, 0);
        }
        return measureCore(context, constraints);
    }

    /** Theme style name, or the empty string when none is set. */
    public final String getStyleName() {
        return styleName;
    }

    /**
     * Sets the theme style name.
     *
     * @param style style name known to the theme, or empty for none
     * @return {@code true} if the value was changed
     * @throws NullPointerException     if {@code style} is null
     * @throws IllegalArgumentException if {@code style} is blank but not empty,
     *                                  or unknown to the theme
     */
    public final boolean setStyleName(String style) {
        assertHostAccess();
        Objects.requireNonNull(style, "name");
        // Rejects whitespace-only names; the empty string clears the style.
        if (!style.isEmpty() && style.isBlank()) {
            throw new IllegalArgumentException(
                    "a style name must be empty or nonblank");
        }
        // An unchanged name returns false before the theme lookup, so the current name is accepted
        // even if the theme no longer lists it.
        if (styleName.equals(style)) {
            return false;
        }
        if (!style.isEmpty()
                && !requireHost().getSkinSource().styleNamesFor(this).contains(style)) {
            throw new IllegalArgumentException(
                    "Unknown theme style for " + semanticId + ": " + style);
        }
        styleName = style;
        return true;
    }

    /** Measures through the theme, with caching and failure containment. */
    private Size measureCore(LayoutContext context, Constraints constraints) {
        // An active recoverable failure bypasses both the measurement cache and the theme.
        if (isFailureFallback()) {
            return fallbackSize(constraints);
        }
        Size cachedSize = context.cachedMeasure(this, constraints);
        if (cachedSize != null) {
            return cachedSize;
        }
        // Every beginMeasure is closed: by recordMeasure on an accepted size, otherwise by
        // abandonMeasure in the finally block, including the fallback and rethrow paths.
        context.beginMeasure(this, constraints);
        boolean completed = false;
        // enterTheme returns the theme it replaces, and the finally block restores it, so a
        // failing or rethrown measurement never leaves the context in this control's theme.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme measurementTheme = context.enterTheme(getHostLayoutContext().getTokens());
        try {
            Size size = requireHost().getSkinSource().measure(this, context, constraints);
            if (size == null) {
                // Thrown inside the try so the catch below treats a null or out-of-range result
                // like any other failure: contained when the context can recover, rethrown
                // otherwise.
                throw measureFailure("returned null", constraints, null);
            }
            if (constraints.accepts(size)) {
                context.recordMeasure(this, constraints, size);
                completed = true;
                return size;
            }
            throw measureFailure(describeMeasureMismatch(constraints, size), constraints, size);
        } catch (RuntimeException | Error failure) {
            // Without recovery the original failure propagates unchanged. With recovery it is
            // recorded as recoverable and the fallback size is returned.
            if (!context.canRecover()) {
                throw failure;
            }
            recordFailure(measurePhase, failure, true);
            return fallbackSize(constraints);
        } finally {
            context.enterTheme(measurementTheme);
            if (!completed) {
                context.abandonMeasure(this, constraints);
            }
        }
    }

    /** Size used for a failed control: its current bounds, or the fallback extent. */
    private Size fallbackSize(Constraints constraints) {
        // Example: bounds 0 wide and 30 high propose 24 by 30, which then passes through
        // constraints.sizeOf.
        return constraints.sizeOf(
                bounds.width() > 0 ? bounds.width() : fallbackExtent,
                bounds.height() > 0 ? bounds.height() : fallbackExtent);
    }

    protected boolean hasCustomMeasure() {
        // The area is the root's, not this control's; the walk ends at the first control without a
        // parent.
        return false;
    }

    /**
     * Measures element-provided content within the supplied constraints.
     *
     * @param context     measurement context
     * @param constraints proposed constraints
     * @return measured size; zero by default
     */
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        return constraints.sizeOf(0, 0);
    }

    private IllegalStateException measureFailure(String summary,
                                                 Constraints constraints,
                                                 Size size) {
        String type = getClass().getName();
        return new IllegalStateException(
                "control measurement " + summary
                        + " for " + type + " [" + semanticId + "]: result=" + size
                        + ", constraints=" + constraints);
    }

    /** Describes which dimension of a measured size violates the constraints. */
    private static String describeMeasureMismatch(Constraints constraints,
                                                    Size size) {
        // Only called after constraints.accepts rejected the size; the final return covers the
        // case where the width is in range.
        SizeRange requestedWidth = constraints.widthRange();
        SizeRange requestedHeight = constraints.heightRange();
        int actualWidth = size.width();
        int actualHeight = size.height();
        boolean invalidWidth = !requestedWidth.contains(actualWidth);
        boolean invalidHeight = !requestedHeight.contains(actualHeight);
        if (invalidWidth && invalidHeight) {
            return "returned width " + actualWidth + " outside " + requestedWidth
                    + " and height " + actualHeight + " outside " + requestedHeight;
        }
        if (invalidWidth) {
            return "returned width " + actualWidth + " outside " + requestedWidth;
        }
        return "returned height " + actualHeight + " outside " + requestedHeight;
    }

    /**
     * Arranges content within {@code newBounds}. A control that is not laid out
     * has its bounds cleared instead.
     *
     * @param newBounds new bounds
     * @param context   current layout context
     * @throws NullPointerException if {@code newBounds} is null
     */
    public final void arrange(Rect newBounds, LayoutContext context) {
        requireHost().assertAccess();
        // A control that is not laid out has its bounds cleared and runs no arrange hook.
        if (!effectiveVisibility().isLaidOut()) {
            clearBounds();
            return;
        }
        // Bounds are assigned before onArrange, so the hook and onBoundsCleared see the new area.
        bounds = Objects.requireNonNull(newBounds, "newBounds");
        unarranged = false;
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme arrangementTheme = context.enterTheme(getHostLayoutContext().getTokens());
        try {
            // With an active recoverable failure only onBoundsCleared runs; completeArrange is
            // still called on every path that does not throw.
            if (isFailureFallback()) {
                onBoundsCleared();
            } else {
                arrangeGuarded(context);
            }
            context.completeArrange(this);
        } finally {
            context.enterTheme(arrangementTheme);
        }
    }

    /** Runs {@link #onArrange} with failure containment. */
    private void arrangeGuarded(LayoutContext context) {
        try {
            onArrange(context);
        } catch (RuntimeException | Error failure) {
            if (!context.canRecover()) {
                throw failure;
            }
            recordFailure(arrangePhase, failure, true);
            onBoundsCleared();
        }
    }

    /** Lets the given theme arrange this control, with failure containment. */
    final void arrangeWith(Theme theme, LayoutContext context) {
        // Skipped while a recoverable failure is active; a contained failure drops bounds-derived
        // state through onBoundsCleared.
        if (isFailureFallback()) {
            return;
        }
        try {
            theme.paint(this, context);
        } catch (RuntimeException | Error failure) {
            if (!context.canRecover()) {
                throw failure;
            }
            recordFailure(arrangePhase, failure, true);
            onBoundsCleared();
        }
    }

    /** Clears bounds and marks the element as unarranged. */
    public final void clearBounds() {
        requireHost().assertAccess();
        // layoutState is dropped along with the bounds.
        bounds = new Rect(0, 0, 0, 0);
        unarranged = true;
        layoutState = null;
        onBoundsCleared();
    }

    /** Hook run when bounds-derived state should be dropped. */
    protected void onBoundsCleared() {
    }

    final boolean isUnarranged() {
        return unarranged;
    }

    BaseControl resolveFocusProxy(BaseControl source) {
        return null;
    }

    /**
     * Hook invoked by {@link #arrange(Rect, LayoutContext)} after bounds are
     * assigned. The default implementation is a no-op.
     *
     * @param context current layout context
     */
    protected void onArrange(LayoutContext context) {
    }

    /**
     * Paints the element. Hidden elements and elements outside the clip are skipped.
     *
     * @param context paint context
     * @throws NullPointerException if {@code context} is null
     */
    public final void paint(PaintContext2 context) {
        Objects.requireNonNull(context, "context");
        if (!effectiveVisibility().isShown()) {
            return;
        }
        if (!context.intersectsClip(bounds)) {
            return;
        }

        // The scroll shortcut is tried only when no repaint was requested; a pending repaint
        // forces a full paint.
        if (!repaintPending && context.tryScrollElement(this)) {
            return;
        }

        // setCurrentElement returns the previous element. The finally block restores it and pops
        // the clip pushed next, so nested paints stay balanced even when painting throws.
        BaseControl saved = context.setCurrentElement(this);
        context.pushClipRect(bounds);
        try {
            if (hasActiveFailure()) {
                paintFocusRing(context);
            } else {
                paintContent(context);
            }
            // Cleared only after painting returns normally; markDirty then asks the context for
            // another pass.
            if (repaintPending) {
                repaintPending = false;
                context.markDirty();
            }
        } finally {
            context.popClip();
            context.exitElement(saved);
        }
    }

    /** Paints through the theme, falling back to the failure placeholder on error. */
    private void paintContent(PaintContext2 context) {
        // Clip depth, surface depth and transform state are captured before any painting, so a
        // failed paint can unwind the context to exactly this point before drawing the
        // placeholder.
        int clip = context.getClipDepth();
        int surface = context.getSurfaceDepth();
        boolean transform = context.isInTransform();
        try {
            Theme skin = requireHost().getSkinSource();
            skin.layout(this, context);
            paintBody(context);
            skin.layoutSkin(this, context);
        } catch (RuntimeException | Error failure) {
            // Without auto-release the failure propagates unchanged and no placeholder is drawn.
            if (!context.isAutoRelease()) {
                throw failure;
            }
            try {
                // If unwinding itself fails, the paint failure is rethrown with the cleanup
                // failure suppressed, and nothing is recorded.
                context.unwindTo(clip, surface, transform);
            } catch (RuntimeException | Error cleanup) {
                failure.addSuppressed(cleanup);
                throw failure;
            }
            // Recorded as not recoverable, so only painting falls back to the placeholder.
            recordFailure(paintPhase, failure, false);
            paintFocusRing(context);
        }
    }

    /** Draws the failure placeholder: a filled, outlined box with a label or a cross. */
    private void paintFocusRing(PaintContext2 context) {
        int width = bounds.width();
        int height = bounds.height();
        // An empty area draws nothing, not even the fill.
        if (width <= 0 || height <= 0) {
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = context.getTheme().getTokens();
        ArgbColor background = theme.get(ThemeTokens.background);
        ArgbColor focus = theme.get(ThemeTokens.error);
        context.fillBounds(bounds, background);
        context.strokeBounds(bounds, focus, 1);
        // The cross is drawn only when the label does not fit.
        if (paintLabel(context, focus)) {
            return;
        }
        int left = bounds.left();
        int top = bounds.top();
        // Right and bottom are inclusive: left 10 and width 24 give right 33, so the cross runs
        // corner pixel to corner pixel.
        int right = left + width - 1;
        int bottom = top + height - 1;
        context.strokeLine(left, top, right, bottom, focus, 1);
        context.strokeLine(left, bottom, right, top, focus, 1);
    }

    /** Centers the host's default presentation text in the bounds if it fits. */
    private boolean paintLabel(PaintContext2 context, ArgbColor focus) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = context.getTheme().getTokens();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int cueInset = ThemeMetrics.insetFor(theme, focusInset);
        String text = requireHost().defaultPresentation().getText();
        char[] glyphs = text.toCharArray();
        TextMeasurer2 measurer = context.getTextMeasurer();
        int textWidth = measurer.measureWidth(font, glyphs, 0, glyphs.length);
        int textHeight = measurer.measureLineHeight(font);
        int areaWidth = bounds.width();
        int areaHeight = bounds.height();
        // The text must fit with the inset on both sides: text 60 wide with inset 4 needs an area
        // at least 68 wide.
        if (textWidth + 2 * cueInset > areaWidth
                || textHeight + 2 * cueInset > areaHeight) {
            return false;
        }
        // Example: left 0, area 100 wide and text 60 wide give labelX 20. Vertically, the centered
        // ascent box is moved down by the font's descent.
        int labelX = bounds.left() + (areaWidth - textWidth) / 2;
        int labelY = bounds.top() + (areaHeight - textHeight) / 2
                + measurer.measureBaseline(font);
        context.drawText(TextSource.of(text), labelX, labelY, font, focus);
        return true;
    }

    /** Whether a recorded failure belongs to the current host generation; stale ones are dropped. */
    final boolean hasActiveFailure() {
        CellDataSource active = failure;
        if (active == null) {
            return false;
        }
        ControlPeer host = this.host;
        // A failure stays active only while the host's end time equals the epoch it was recorded
        // with. With no host or a different value, this query also clears the record.
        if (host != null && host.getEndTime() == active.epoch()) {
            return true;
        }
        failure = null;
        return false;
    }

    private boolean isFailureFallback() {
        // Paint failures are recorded as not recoverable and switch only painting to the
        // placeholder. Measure and arrange failures also replace measurement with the fallback
        // size and skip onArrange.
        return hasActiveFailure() && failure.recoverable();
    }

    /** Records a failure and reports it to the host, noting whether it differs from the last one. */
    private void recordFailure(String phase, Throwable failure, boolean recoverable) {
        ControlPeer host = requireHost();
        // The failure is tagged with the host's current end time; hasActiveFailure drops it as
        // soon as that value changes.
        long generation = host.getEndTime();
        CellDataSource previous = this.failure;
        // The recoverable flag is sticky. Once a recoverable failure is recorded, a later paint
        // failure (recorded with false) keeps the record recoverable, so measurement and
        // arrangement stay on the fallback path.
        boolean hard = recoverable || previous != null && previous.recoverable();
        this.failure = new CellDataSource(generation, hard);
        String summary = describeFailure(phase, failure);
        // lastFailureSummary is only written here and survives a cleared failure, so the same
        // failure recurring later is reported with statusChanged false.
        boolean statusChanged = !summary.equals(lastFailureSummary);
        lastFailureSummary = summary;
        host.reportFailure(this, phase, failure, statusChanged);
    }

    /** Phase, exception type and top stack frame, used to detect repeated failures. */
    private static String describeFailure(String phase, Throwable failure) {
        String type = failure.getClass().getName();
        StackTraceElement[] stack = failure.getStackTrace();
        return phase + "\n" + type + "\n"
                + (stack.length == 0 ? "" : stack[0].toString());
    }

    /** Clears the recorded failure and merges its outcome into {@code outcome}. */
    private Outcome applyFailureOutcome(Outcome outcome) {
        CellDataSource active = failure;
        if (active == null) {
            return outcome;
        }
        failure = null;
        return outcome.merge((active.recoverable()
                ? Outcome.RECOVERABLE_FAILURE
                : Outcome.FAILURE).merge(Outcome.CHANGED));
    }

    final int getChangeIndex() {
        return changeIndex;
    }

    final void updateRevision(int revision, int contextRevision) {
        // The first call in a new context revision records the revision; a repeat call in the same
        // context revision resets it to -1. Example: lastRevision 5, call (9, 6) gives 9, then
        // call (10, 6) gives -1.
        changeIndex = lastRevision == contextRevision ? -1 : revision;
        lastRevision = contextRevision;
    }

    final boolean matchesRevision(int contextRevision) {
        return lastRevision == contextRevision;
    }

    final void setPassMark(int mark) {
        passMark = mark;
        BaseControl ancestor = parent;
        // Stops at the first ancestor already carrying the mark. Each walk starts at the parent
        // and marks upward, so controls above such an ancestor already carry it, and marking stays
        // linear per pass.
        while (ancestor != null && ancestor.propagatedMark != mark) {
            ancestor.propagatedMark = mark;
            ancestor = ancestor.parent;
        }
    }

    final boolean matchesPassMark(int mark) {
        return passMark == mark;
    }

    final boolean matchesPropagatedMark(int mark) {
        return propagatedMark == mark;
    }

    /** Requests another paint pass. */
    protected final void requestRepaint() {
        repaintPending = true;
    }

    /** Remembers the text source and reports a diagnostic when it changes. */
    final void setTextSource(TextSource source) {
        // Compared by identity with the weakly held source; a cleared reference counts as null.
        if ((textSource == null ? null : textSource.get()) == source) {
            return;
        }
        textSource = new WeakReference<>(source);
        // Reported on every change of source.
        reportDiagnostic(DiagnosticType.RENDER, "textSourceCut", 0x10000L);
    }

    /** Forgets the painted text source when it is this one. */
    final void dropTextReference(TextSource source) {
        if (textSource != null && textSource.get() == source) {
            textSource = null;
        }
    }

    /**
     * Records the text source painted for this control; a clipped one is reported as cut. True
     * when it differs from the source recorded before, so the frame is painted again.
     */
    final boolean recordText(TextSource source, boolean clipped) {
        TextSource previous = textSource == null ? null : textSource.get();
        boolean changed = previous != source;
        if (clipped) {
            setTextSource(source);
        } else if (changed) {
            textSource = new WeakReference<>(source);
        }
        return changed;
    }

    boolean handlesTextCut(TextSource retired, boolean descendants) {
        return false;
    }

    /**
     * Paint hook; the default implementation is a no-op.
     *
     * @param context paint context
     */
    protected void onPrePaint(PaintContext2 context) {
    }

    /**
     * Element-specific paint hook; the default implementation is a no-op.
     *
     * @param context paint context
     */
    protected void onPaintContent(PaintContext2 context) {
    }

    /** Paints the element body; by default {@link #onPaintContent}. */
    protected void paintBody(PaintContext2 context) {
        onPaintContent(context);
    }

    /** Collects this element's semantic nodes. */
    public final void collectSemantics(List<SemanticsNode> destination) {
        collectSemanticsWith(destination, new ArrayList<>());
    }

    /** Collects semantic nodes and relationships. */
    public final void collectSemanticsWith(List<SemanticsNode> nodeDestination,
                                           List<SemanticRelationship> relationshipDestination) {
        collectSemanticsCore(nodeDestination, relationshipDestination, defaultRootTransformation);
    }

    /** Collects semantic nodes with a transformation applied to this element's node. */
    final void collectSemanticsCore(List<SemanticsNode> nodeDestination,
                                    List<SemanticRelationship> relationshipDestination,
                                    UnaryOperator<SemanticsNode> rootTransformation) {
        Objects.requireNonNull(nodeDestination, "nodeDestination");
        Objects.requireNonNull(relationshipDestination, "relationshipDestination");
        UnaryOperator<SemanticsNode> transformation =
                Objects.requireNonNull(rootTransformation, "rootTransformation");
        SemanticsNode rawSelf = buildSemanticNode();
        // The transformation may change anything except the identity; a changed ID throws.
        SemanticsNode self = Objects.requireNonNull(
                transformation.apply(rawSelf), "semantic root transformation result");
        SemanticId expectedId = rawSelf.id();
        if (!expectedId.equals(self.id())) {
            throw new IllegalStateException(
                    "semantic root transformation changed the control ID: " + expectedId);
        }
        // Order: this node, then nodes from addSemanticNodes, then child entries adjusted by
        // toSemanticNode.
        nodeDestination.add(self);
        addSemanticNodes(nodeDestination, relationshipDestination);
        List<LinkedEntry> children = getSemanticChildren();
        for (LinkedEntry member : children) {
            nodeDestination.add(toSemanticNode(member));
        }
    }

    /** Semantic node authored by the concrete element. */
    protected abstract SemanticsNode createSemanticNode();

    final SemanticsNode getSemanticNode() {
        return buildSemanticNode();
    }

    /** Authored node enriched with visibility, reasons, tooltip and failure text. */
    private SemanticsNode buildSemanticNode() {
        SemanticsNode node = createSemanticNode();
        String rawEffectiveVisibility = effectiveVisibility().inspectionName();
        SemanticPropertyMap authored = node.properties();
        SemanticId producer = node.id();
        SemanticPropertyMap contract = requireHost().getSemanticsFor(producer);
        SemanticPropertyMap nodeProperties = authored.with(SemanticProperties.effectiveVisibility,
                rawEffectiveVisibility, contract);
        boolean shown = isChainShown();
        // A disabled reason is looked up only when the chain is not shown.
        Optional<String> disabledReason = shown
                ? Optional.empty() : effectiveTooltipText();
        if (disabledReason.isPresent()) {
            String reason = disabledReason.orElseThrow();
            nodeProperties = nodeProperties.with(SemanticProperties.disabledReason, reason, contract);
        } else if (!shown && this.shown && !canRender() && hidesSemantics()) {
            nodeProperties = nodeProperties.with(SemanticProperties.busy, true, contract);
        }
        // Built through the tooltip memo with the disabled reason, so the reason also lands in the
        // description.
        Choice tooltip = buildTooltip(disabledReason);
        if (tooltip != null) {
            String description = joinSemanticText(tooltip.detail(),
                    authored.find(SemanticProperties.description).orElse(""));
            nodeProperties = nodeProperties.with(SemanticProperties.description, description, contract);
        }
        // Failure text is placed before the description built so far.
        if (hasActiveFailure()) {
            String summary = joinSemanticText(requireHost().defaultPresentation().getText(),
                    nodeProperties.find(SemanticProperties.description).orElse(""));
            nodeProperties = nodeProperties.with(SemanticProperties.description, summary, contract);
        }
        Role rawRole = node.role();
        // An explicitly set label overrides the authored node's label.
        String rawName = labelAuthored ? labelText : node.label();
        Set<SemanticRole> flags = node.flags();
        return new SemanticsNode(producer, rawRole, rawName, shown, nodeProperties, flags);
    }

    private static String joinSemanticText(String summary, String detail) {
        // Examples: ("A", "") and ("A", "A") give "A", ("", "B") gives "B", and ("A", "B") gives
        // "A; B".
        if (detail.isEmpty() || detail.equals(summary)) {
            return summary;
        }
        if (summary.isEmpty()) {
            return detail;
        }
        return summary + "; " + detail;
    }

    /** Adds further semantic nodes and relationships; by default only nodes. */
    protected void addSemanticNodes(List<SemanticsNode> relationshipSourceDestination,
                                    List<SemanticRelationship> edgeDestination) {
        addSemanticChildren(relationshipSourceDestination);
    }

    /** Adds further semantic nodes; none by default. */
    protected void addSemanticChildren(List<SemanticsNode> relationshipSourceDestination) {
    }

    /** Semantic child entries; none by default. */
    protected List<LinkedEntry> getSemanticChildren() {
        return List.of();
    }

    /** Finds a semantic child node by identity, or null. */
    final SemanticsNode findSemanticChild(SemanticId target) {
        for (LinkedEntry link : getSemanticChildren()) {
            if (link.node().id().equals(target)) {
                return toSemanticNode(link);
            }
        }
        return null;
    }

    /** Applies this element's hidden state and reason text to a child node. */
    private SemanticsNode toSemanticNode(LinkedEntry link) {
        SemanticsNode child = link.node();
        // Children pass through unchanged while this control's chain is shown.
        if (isChainShown()) {
            return child;
        }

        SemanticPropertyMap childProperties = child.properties();
        // A child's own disabled reason is kept; otherwise this control's effective reason is
        // added.
        Optional<String> disabled = childProperties.find(SemanticProperties.disabledReason)
                .isPresent() ? Optional.empty() : effectiveTooltipText();
        // Already hidden with nothing to add, so it is returned as is.
        if (!child.isChainShown() && disabled.isEmpty()) {
            return child;
        }
        if (disabled.isPresent()) {
            String disabledText = disabled.orElseThrow();
            childProperties = childProperties.with(SemanticProperties.disabledReason, disabledText);
            String description = childProperties.find(SemanticProperties.description).orElse("");
            // Example: description "Opens file" with reason "Busy" becomes "Opens file\nBusy".
            String aggregated = description.isEmpty()
                    ? disabledText : description + "\n" + disabledText;
            childProperties = childProperties.with(SemanticProperties.description, aggregated);
        }
        // A child adjusted here is always reported as not shown.
        return new SemanticsNode(child.id(), child.role(),
                child.label(), false, childProperties, child.flags());
    }

    /**
     * Finds the control with the given identity.
     *
     * @param accessibilityId identity to look for
     * @return this element if it has the identity, otherwise null
     */
    public BaseControl findControlById(SemanticId accessibilityId) {
        return semanticId.equals(accessibilityId) ? this : null;
    }

    /** Returns this element if it is shown and its bounds contain the point. */
    public BaseControl findControlAt(int eventX, int eventY) {
        if (!effectiveVisibility().isShown()) {
            return null;
        }
        return bounds.contains(eventX, eventY) ? this : null;
    }

    /**
     * Sets the focus state and notifies {@link #onFocusChanged} on change.
     *
     * @param value whether the element is focused
     */
    final void setFocused(boolean value) {
        if (focused == value) {
            return;
        }
        focused = value;
        onFocusChanged(value);
    }

    /**
     * Runs after this element's focus state changes; the default is a no-op.
     *
     * @param value whether the element is focused
     */
    protected void onFocusChanged(boolean value) {
    }

    /**
     * Pointer enter hook.
     *
     * @return outcome; none by default
     */
    protected Outcome onPointerEnter() {
        return Outcome.NONE;
    }

    /**
     * Handles pointer movement at the supplied coordinates.
     *
     * @return outcome; none by default
     */
    protected Outcome onPointerMoved(int x, int y) {
        return Outcome.NONE;
    }

    protected Outcome onPointerDown(PointerEvent input) {
        PointerEvent e = Objects.requireNonNull(input, "input");
        // Forwards the event coordinates to onPointerMoved.
        return onPointerMoved(e.x(), e.y());
    }

    protected Outcome onHoverAt(int deltaX, int deltaY) {
        return Outcome.NONE;
    }

    protected Outcome onPointerHeldAt(int deltaX, int deltaY, boolean shiftDown) {
        return Outcome.NONE;
    }

    protected Outcome onPointerDownWithFlag(PointerEvent input, boolean precise) {
        PointerEvent e = Objects.requireNonNull(input, "input");
        // The event's x and y arrive in onPointerHeldAt's delta parameters.
        return onPointerHeldAt(e.x(), e.y(), precise);
    }

    protected Outcome onHoverEnd() {
        return Outcome.NONE;
    }

    protected Outcome onPointerDragged(int deltaX, int deltaY, boolean shiftDown) {
        return Outcome.NONE;
    }

    protected Outcome onPointerDragWithFlag(PointerEvent input, boolean flag) {
        PointerEvent e = Objects.requireNonNull(input, "input");
        // The event's x and y arrive in onPointerDragged's delta parameters.
        return onPointerDragged(e.x(), e.y(), flag);
    }

    protected PointerResult onPointerHover(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        return PointerResult.none();
    }

    protected Outcome onPointerUp(PointerEvent input, boolean flag) {
        // The release reaches the drag hook with the flag (a Button runs its action there when
        // released inside).
        return onPointerDragWithFlag(Objects.requireNonNull(input, "input"), flag);
    }

    protected PointerResult onPointerUpResult(PointerEvent input, boolean flag) {
        Objects.requireNonNull(input, "input");
        return PointerResult.none();
    }

    protected Outcome onPointerCancel() {
        return Outcome.NONE;
    }

    /** A drag passes over this control: its answer says whether and how a drop would be taken. */
    protected ControlDragOverResult onDragOver(DragOverRequest input) {
        Objects.requireNonNull(input, "input");
        return ControlDragOverResult.empty();
    }

    /** The drag that passed over this control left it, or was dropped elsewhere. */
    protected Outcome onDragExited() {
        return Outcome.NONE;
    }

    /**
     * Takes a drop delivered to this element.
     *
     * @param input request
     * @return outcome; none by default
     * @throws NullPointerException if {@code input} is null
     */
    protected Outcome onDrop(DropRequest input) {
        Objects.requireNonNull(input, "input");
        return Outcome.NONE;
    }

    /**
     * Hands a specification for this control to the host.
     *
     * @param source specification
     * @throws NullPointerException if {@code source} is null
     */
    protected final void requestSpecification(DragOffer source) {
        DragOffer descriptor = Objects.requireNonNull(source, "specification");
        getHostChecked().applyInput(this, descriptor);
    }

    /**
     * Handles the result of a specification requested by this control.
     *
     * @param result result
     * @return outcome; none by default
     * @throws NullPointerException if {@code result} is null
     */
    protected Outcome onSpecificationResult(DragResult result) {
        Objects.requireNonNull(result, "result");
        return Outcome.NONE;
    }

    boolean acceptsPopup(BaseControl source, PopupHandle transfer) {
        return false;
    }

    /** Must be implemented by controls that accept a popup transfer. */
    Outcome transferPopup(PopupHandle transfer, boolean viaKeyboard) {
        // Reached when acceptsPopup admits a transfer that the subclass does not handle.
        throw new IllegalStateException(
                "control did not implement its admitted popup transfer: " + semanticId);
    }

    /**
     * Popup release hook.
     *
     * @return outcome; none by default
     */
    protected Outcome onPopupRelease() {
        return Outcome.NONE;
    }

    /** Wraps the key in an input event and dispatches it. */
    protected ActionResult dispatchKey(ControlKey key) {
        ControlKey checked = Objects.requireNonNull(key, "key");
        return dispatchKeyTo(new InputEvent(checked));
    }

    /**
     * Routes a key event to {@link #dispatchKey(ControlKey)}.
     *
     * @param input key event
     * @return dispatch result
     */
    protected ActionResult onKeyEventBase(InputEvent input) {
        Objects.requireNonNull(input, "input");
        return dispatchKey(input.key());
    }

    /** Lets the event's key dispatch to this element. */
    protected final ActionResult dispatchKeyTo(InputEvent input) {
        InputEvent checked = Objects.requireNonNull(input, "input");
        return checked.key().handleKey(this, checked);
    }

    /** Lets the event's key dispatch to this element on behalf of a focused descendant. */
    protected final ActionResult dispatchKeyFrom(BaseControl focus, InputEvent input) {
        BaseControl owner = Objects.requireNonNull(focus, "focusedDescendant");
        InputEvent checked = Objects.requireNonNull(input, "input");
        return checked.key().handleKeyWithFocus(this, owner, checked);
    }

    protected ActionResult onKeyDispatch(ControlKey key, InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyUp(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyDown(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyPageUp(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyPageDown(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyHome(InputEvent input) {
        return ActionResult.none();
    }

    /** Defaults to {@link #onKeyHome}. */
    protected ActionResult onKeyLineStart(InputEvent input) {
        // Default chains: line start goes to onKeyHome, word end to onKeyRight, delete to word end
        // to onKeyDelete, move backward to onKeyPageUp, move forward to onKeyPageDown. Overriding
        // a target changes both keys.
        return onKeyHome(input);
    }

    /** Defaults to {@link #onKeyRight}. */
    protected ActionResult onKeyWordEnd(InputEvent input) {
        return onKeyRight(input);
    }

    /** Defaults to {@link #onKeyDelete}. */
    protected ActionResult onKeyDeleteWordEnd(InputEvent input) {
        return onKeyDelete(input);
    }

    /** Defaults to {@link #onKeyPageUp}. */
    protected ActionResult onKeyMoveBackward(InputEvent input) {
        return onKeyPageUp(input);
    }

    /** Defaults to {@link #onKeyPageDown}. */
    protected ActionResult onKeyMoveForward(InputEvent input) {
        return onKeyPageDown(input);
    }

    protected ActionResult onKeyEnd(InputEvent input) {
        return ActionResult.none();
    }

    /**
     * Handles Enter, pressed with no modifier.
     *
     * @param command command
     * @param input   originating input
     * @return result; none by default
     */
    protected ActionResult onKeyEnter(UnmodifiedControlKey command,
                                      InputEvent input) {
        return ActionResult.none();
    }

    /**
     * Handles Space, pressed with no modifier.
     *
     * @return result; none by default
     */
    protected ActionResult onKeySpace(UnmodifiedControlKey command,
                                      InputEvent input) {
        return ActionResult.none();
    }

    /**
     * Handles character input. The default implementation is a no-op.
     *
     * @param input character input
     * @return result
     * @throws NullPointerException if {@code input} is null
     */
    protected InputResult onKeyFormat(CharInput input) {
        Objects.requireNonNull(input, "input");
        return InputResult.none();
    }

    protected ActionResult onKeyLeft(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyRight(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyBackspace(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyDelete(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyTab(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeySelectAll(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyCopy(InputEvent input) {
        return ActionResult.none();
    }

    /** Routes extended input to {@link #onKeyDelete}. */
    protected ActionResult onKeyCut(InputEvent input) {
        // Non-extended input is ignored.
        return input.isExtended() ? onKeyDelete(input) : ActionResult.none();
    }

    protected ActionResult onKeyPaste(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyUndo(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyRedo(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyEscape(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyContextMenu(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyFind(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyFindNext(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyDuplicate(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyCloseTab(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyExpandAll(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onKeyCollapseAll(InputEvent input) {
        return ActionResult.none();
    }

    /**
     * Intercepts a key result produced for a focused descendant. The default
     * returns it unchanged.
     *
     * @param focusedDescendant focused descendant
     * @param input             originating key input
     * @param result            descendant result
     * @return effective result
     */
    protected ActionResult onKeyChildResult(BaseControl focusedDescendant, InputEvent input,
                                            ActionResult result) {
        return result;
    }

    /** Handles a key event for a focused descendant. */
    protected ActionResult onKeyChildDispatch(BaseControl focusedDescendant, InputEvent input) {
        Objects.requireNonNull(focusedDescendant, "focusedDescendant");
        Objects.requireNonNull(input, "input");
        return ActionResult.none();
    }

    /** Alias of {@link #onKeyChildDispatch(BaseControl, InputEvent)}. */
    final ActionResult onDescendantKeyPress(BaseControl focusedDescendant, InputEvent input) {
        return onKeyChildDispatch(focusedDescendant, input);
    }

    /** Handles character input for a focused descendant. */
    protected InputResult onKeyChildFormat(BaseControl focusedDescendant, CharInput input) {
        Objects.requireNonNull(focusedDescendant, "focusedDescendant");
        Objects.requireNonNull(input, "input");
        return InputResult.none();
    }

    protected Outcome onFocusedChildPointer(BaseControl focusedDescendant) {
        Objects.requireNonNull(focusedDescendant, "focusedDescendant");
        return Outcome.NONE;
    }

    protected Outcome onAnchorPointer(BaseControl anchor) {
        Objects.requireNonNull(anchor, "anchor");
        return Outcome.NONE;
    }

    /**
     * Reports the scroll range for the given units.
     *
     * @param horizontalUnits horizontal units
     * @param verticalUnits   vertical units
     * @return range; none by default
     */
    protected HighlightRange getScrollOffset(int horizontalUnits, int verticalUnits) {
        return HighlightRange.none();
    }

    /** The pointer action (such as a context menu) at a position; alias of {@link #getScrollOffset}. */
    final HighlightRange pointerActionAt(int x, int y) {
        return getScrollOffset(x, y);
    }

    /**
     * Returns the content area.
     *
     * @return the bounds by default
     */
    protected Rect getContentBounds() {
        return getBounds();
    }

    /**
     * @return layout hook, or null by default
     */
    ContextMenuController getLayoutHook() {
        return null;
    }

    /**
     * @return render hook, or null by default
     */
    ControlCommandBinding getRenderHook() {
        return null;
    }

    /**
     * Public entry so code outside the class hierarchy can reach the protected hook.
     */
    public static ActionResult dispatchKeyStatic(BaseControl control, ControlKey key) {
        return control.dispatchKey(key);
    }

    protected static ActionResult dispatchKeyChildStatic(BaseControl control, InputEvent input) {
        return control.onKeyEventBase(input);
    }

    public static Outcome dispatchSemanticAction(
            BaseControl control, Identified action) {
        // A focus request moves the window's focus to a focusable target first; the control's
        // own handling (RangeSlider picks a thumb) follows, and a control without one is fine.
        if (action instanceof FocusCommand && control.requireHost() instanceof WindowContent window
                && Host.hasLayoutCapability(control)) {
            Outcome focused = window.focus(control);
            try {
                return focused.and(control.onSemanticAction(action));
            } catch (UnsupportedOperationException noFocusHandling) {
                return focused;
            }
        }
        return control.onSemanticAction(action);
    }

    protected static Outcome dispatchPointerStatic(BaseControl control, int eventX, int eventY) {
        return control.onPointerMoved(eventX, eventY);
    }

    protected static Outcome dispatchScrollStatic(BaseControl control, int eventX, int eventY,
                                                  boolean flag) {
        return control.onPointerDragged(eventX, eventY, flag);
    }

    protected static Outcome dispatchScrollFlagStatic(BaseControl control, int offsetX, int offsetY,
                                                       boolean preciseScroll) {
        return control.onPointerHeldAt(offsetX, offsetY, preciseScroll);
    }

    protected static Outcome dispatchIdleStatic(BaseControl control) {
        return control.onHoverEnd();
    }

    protected static Outcome dispatchPopupReleaseStatic(BaseControl control) {
        return control.onPopupRelease();
    }

    protected static HighlightRange dispatchOffsetStatic(BaseControl control, int deltaX, int deltaY) {
        return control.getScrollOffset(deltaX, deltaY);
    }

    /**
     * Handles a semantic action. The default rejects every action.
     *
     * @return action outcome
     * @throws UnsupportedOperationException unless overridden
     */
    protected Outcome onSemanticAction(Identified action) {
        // Every action throws unless a subclass overrides.
        SemanticRole role = action.getPayload();
        throw new UnsupportedOperationException("control does not implement semantic action "
                + role);
    }

    boolean isDismissable() {
        return false;
    }

    /** Returns the current parent. */
    final BaseControl getParent() {
        return parent;
    }

    /**
     * Window focus notification; the default ignores it.
     *
     * @param value whether the window is focused
     */
    void onWindowFocus(boolean value) {
    }

    final MeasurementCache getLayoutState() {
        return layoutState;
    }

    final void setLayoutState(MeasurementCache state) {
        layoutState = state;
    }

    /** Whether this element is {@code candidate} or one of its ancestors. */
    final boolean isAncestorOrSelfOf(BaseControl candidate) {
        // Walks candidate's parent chain; true when this control is on it, that is, when candidate
        // lies in this control's subtree.
        BaseControl current = candidate;
        while (current != null) {
            if (current == this) {
                return true;
            }
            current = current.parent;
        }
        return false;
    }

    /**
     * Whether {@code candidate} is a mounting element on the same host within
     * this element's subtree.
     *
     * @param candidate element to check
     * @return whether the subtree contains the candidate
     */
    public final boolean containsControl(BaseControl candidate) {
        assertHostAccess();
        // A null candidate, one not mounting or mounted, or one on another host is never contained.
        if (candidate == null || !inMountLifetime(candidate.lifecycle)) {
            return false;
        }
        if (candidate.host != host) {
            return false;
        }
        return isAncestorOrSelfOf(candidate);
    }

    /** Unmounts and returns the first failure from the unmount hooks. */
    final Throwable unmount(boolean removeFromParent) {
        if (!beginUnmount(removeFromParent)) {
            return null;
        }
        return finishUnmount();
    }

    /** Latches the host and enters the unmounting state. */
    final boolean beginUnmount(boolean removeFromParent) {
        // The check and the state change share one lock, so only one caller gets true. Later calls
        // return false and unmount does nothing.
        synchronized (this) {
            if (!inMountLifetime(lifecycle)) {
                return false;
            }
            if (removeFromParent) {
                requireHost().assertAccess();
            }
            // The host is latched weakly, so writes arriving after unmount can still find its
            // start time and owner without keeping it reachable.
            previousHost = new WeakReference<>(host);
            lifecycle = ControlMountState.UNMOUNTING;
        }
        // onDetach runs outside the lock, after the lifecycle has become UNMOUNTING.
        onDetach();
        return true;
    }

    /** Runs the unmount hooks, resets state and returns the first failure. */
    final Throwable finishUnmount() {
        // Returns null without running any hook unless beginUnmount made the lifecycle UNMOUNTING.
        if (!lifecycle.isUnmounting()) {
            return null;
        }
        Throwable failure;
        // Both hooks always run and each catch takes Throwable, including Error. The first failure
        // is returned and later ones are added to it as suppressed.
        try {
            failure = captureUnmountError();
        } catch (Throwable captured) {
            failure = captured;
        }
        try {
            onUnmount();
        } catch (Throwable captured) {
            failure = mergeThrowable(failure, captured);
        }
        // State is reset only after the hooks, so onUnmount still sees the host, parent and
        // bounds.
        focused = false;
        bounds = new Rect(0, 0, 0, 0);
        unarranged = false;
        // Mirrors incrementPending in attachTo. Only placeholder-identified controls mounted on a
        // WindowContent are counted, so both sides must use the same condition.
        if (unattachedLayout && host instanceof WindowContent layer) {
            layer.decrementPending();
        }
        // host and parent are cleared before UNMOUNTED is published.
        host = null;
        parent = null;
        lifecycle = ControlMountState.UNMOUNTED;
        return failure;
    }

    /**
     * Sets host and parent and enters the mounting state.
     *
     * @param parentHost new host
     * @param newParent  new parent
     */
    private void attachTo(ControlPeer parentHost, BaseControl newParent) {
        ControlPeer checkedHost = Objects.requireNonNull(parentHost, "newHost");
        synchronized (this) {
            // A control has a single mount lifetime. An unmounting or unmounted state throws
            // ControlUnmountedException, and any other state except NOT_YET_MOUNTED throws
            // IllegalStateException, so an unmounted control cannot be mounted again.
            ControlMountState current = lifecycle;
            if (hasLeftMountLifetime(current)) {
                throw new ControlUnmountedException(semanticId);
            }
            if (!current.isNotYetMounted()) {
                throw new IllegalStateException(
                        "control has already entered a mount lifetime: " + semanticId);
            }
            host = checkedHost;
            if (unattachedLayout && checkedHost instanceof WindowContent layer) {
                layer.incrementPending();
            }
            parent = newParent;
            lifecycle = ControlMountState.MOUNTING;
        }
    }

    private synchronized ControlPeer getHostSnapshot() {
        return resolveHostFor(null);
    }

    /** Host a write targets: a pending request's host before mounting, else the mounted host. */
    private synchronized ControlPeer resolveHostFor(UiBatch originatingHandle) {
        // Before mounting, a write goes to the host of a pending request: for a batch, the batch's
        // own request for this control; otherwise only a completed, non-cancelled focusGrant. With
        // neither, checkMounted throws.
        if (lifecycle.isNotYetMounted()) {
            PendingRequest origin = focusGrant;
            // The stored grant is reused only when it came from the same batch; otherwise the
            // batch is asked for its mutation result.
            if (originatingHandle != null &&
                    (origin == null || origin.handle != originatingHandle)) {
                origin = originatingHandle.findMutationResult(this);
            }
            if (originatingHandle != null && origin != null
                    && !origin.cancelled) {
                return origin.task;
            }
            if (focusGrant != null && focusGrant.done &&
                    !focusGrant.cancelled) {
                return focusGrant.task;
            }
        }
        checkMounted();
        return host;
    }

    /** Records a pending request on this element and its children. */
    private void grantOwnership(PendingRequest p) {
        synchronized (this) {
            // Grants are recorded only before mounting. A completed request replaces any grant; an
            // incomplete one only fills a missing or cancelled slot.
            if (lifecycle.isNotYetMounted() && (p.done || focusGrant == null
                    || focusGrant.cancelled)) {
                focusGrant = p;
            }
        }
        if (this instanceof ContainerElement container) {
            // Propagates recursively to every child returned by children, so the whole subtree
            // resolves writes to the same pending host.
            for (BaseControl child : container.children()) {
                child.grantOwnership(p);
            }
        }
    }

    private boolean isSelfOrDescendant(BaseControl accessibilityId) {
        if (this == accessibilityId) {
            return true;
        }
        if (this instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                if (child.isSelfOrDescendant(accessibilityId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clears the given pending request from this element and its children. */
    private void revokeOwnership(PendingRequest p) {
        synchronized (this) {
            // Clears only this exact grant, so a request recorded since is kept.
            if (focusGrant == p) {
                focusGrant = null;
            }
        }
        if (this instanceof ContainerElement container) {
            for (BaseControl child : container.children()) {
                child.revokeOwnership(p);
            }
        }
    }

    private synchronized ControlPeer getHostChecked() {
        checkMounted();
        return host;
    }

    private void checkMounted() {
        ControlMountState current = lifecycle;
        if (hasLeftMountLifetime(current)) {
            throw new ControlUnmountedException(semanticId);
        }
        if (!inMountLifetime(current)) {
            throw new IllegalStateException("control is not mounted: " + semanticId);
        }
    }

    /** MOUNTING or MOUNTED: the control is on its host and may be read and written. */
    static boolean inMountLifetime(ControlMountState state) {
        return state.isMounting() || state.isMounted();
    }

    /** UNMOUNTING or UNMOUNTED: the control's single mount lifetime is over or ending. */
    private static boolean hasLeftMountLifetime(ControlMountState state) {
        return state.isUnmounting() || state == ControlMountState.UNMOUNTED;
    }

    private static Throwable mergeThrowable(Throwable primary, Throwable secondary) {
        if (primary == null) {
            return secondary;
        }
        // addSuppressed throws IllegalArgumentException on self-suppression, so an identical
        // secondary is skipped.
        if (primary != secondary) {
            primary.addSuppressed(secondary);
        }
        return primary;
    }

    private Outcome applyLabel(String label) {
        String previous = labelText;
        // The authored node label is consulted only before the first explicit label; after that
        // labelText is the reference.
        String descriptorLabel = labelAuthored
                ? labelText : createSemanticNode().label();
        labelText = label;
        // From here on refreshText no longer replaces the label from content.
        labelAuthored = true;
        // No change is reported only when both the current label and the node's label already
        // equal the new one.
        if (previous.equals(label) && descriptorLabel.equals(label)) {
            return Outcome.NONE;
        }
        return suppressesLabelChange()
                ? Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT)
                : Outcome.CHANGED;
    }

    // Names the other parts of the toolkit call these members by; each delegates to the one body.

    public final SemanticId semanticId() {
        return getSemanticId();
    }

    public final BaseControl parent() {
        return parent;
    }

    public final BaseControl parentControl() {
        return parent;
    }

    public final Rect bounds() {
        return getBounds();
    }

    public final ControlMountState mountState() {
        return lifecycle;
    }

    public final boolean isMounted() {
        return lifecycle.isMounted();
    }

    public final boolean isAttached() {
        return lifecycle.isAttached();
    }

    /** The enabled flag that setEnabledAsync writes. */
    public final boolean isEnabled() {
        return shown;
    }

    public final ControlVisibility visibility() {
        return visibility;
    }

    public final boolean participates(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean participatesIn(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean participatesInLayout(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isIncluded(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isLaidOut(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isLayoutVisible(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isMeasurable(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isParticipating(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isPresent(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean isVisibleIn(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean shouldMeasure(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean canMeasure(LayoutContext context) {
        return isArrangeable(context);
    }

    public final boolean hasContent(LayoutContext context) {
        return isArrangeable(context);
    }

    /** Drops the arrangement of a child that is left out of layout. */
    public final void clearLayout() {
        clearBounds();
    }

    public final void clearArrangement() {
        clearBounds();
    }

    public final void resetLayout() {
        clearBounds();
    }

    final boolean isAttachedTo(ControlPeer window) {
        return isHostedBy(window);
    }

    /** Hands the result of a drag this control started to {@link #onSpecificationResult}. */
    final Outcome onDragFinished(DragResult result) {
        return onSpecificationResult(result);
    }

    public final MeasurementCache measurementCache() {
        return layoutState;
    }

    /** Whether {@code candidate} lies in this element's subtree. */
    public final boolean isAncestorOf(BaseControl candidate) {
        return isAncestorOrSelfOf(candidate);
    }

    /**
     * Whether this control belongs to the popup: it is the popup's anchor or lies inside it, or it
     * lies inside the popup's own surface.
     */
    final boolean belongsTo(BaseControl anchor, PopupHandle popup) {
        return (anchor != null && anchor.isAncestorOf(this))
                || popup.getSpecification().surface().isAncestorOf(this);
    }

    /**
     * The hover handling this control lends the popups it anchors, such as a menu that opens its
     * submenus on hover; null when it has none.
     */
    HoverOwner hoverOwner() {
        return null;
    }

    /** Whether the point lies inside this control's bounds. */
    public final boolean contains(int x, int y) {
        return getBounds().contains(x, y);
    }

    public final boolean contains(BaseControl candidate) {
        return containsControl(candidate);
    }

    public final BaseControl find(SemanticId id) {
        return findControlById(id);
    }

    public final BaseControl findById(SemanticId id) {
        return findControlById(id);
    }

    public final BaseControl findDescendant(SemanticId id) {
        return findControlById(id);
    }

    public final BaseControl hitTestAt(int x, int y) {
        return findControlAt(x, y);
    }

    public final SemanticsNode getSemantics() {
        return getSemanticNode();
    }

    /** Whether this control carries the pass mark {@code mark} itself. */
    final boolean hasOwnFlags(int mark) {
        return matchesPassMark(mark);
    }

    /** Whether a control below this one carries the pass mark {@code mark}. */
    final boolean hasSubtreeFlags(int mark) {
        return matchesPropagatedMark(mark);
    }

    final boolean hasHost() {
        return liveHostOrNull() != null;
    }

    final ControlPeer host() {
        return requireHost();
    }

    /** Pointer entered at (x, y): the hover hook. */
    final Outcome pointerEntered(int x, int y) {
        hovered = true;
        return onHoverAt(x, y);
    }

    /** Pointer left: the idle hook. */
    final Outcome pointerExited() {
        hovered = false;
        return onHoverEnd();
    }

    final Outcome pointerPressed(PointerEvent event, boolean pressBegan) {
        pressed = pressBegan;
        return onPointerDownWithFlag(event, pressBegan);
    }

    /**
     * The pointer moved while this control holds the press capture; {@code inside} tells whether
     * it is over the control. The controls take the drag in onPointerHeldAt (reached through
     * onPointerDownWithFlag); their onPointerDragged is the release.
     */
    final Outcome pointerDragged(PointerEvent event, boolean inside) {
        return onPointerDownWithFlag(event, inside);
    }

    final Outcome beginCapture(PointerEvent event) {
        pressed = true;
        return onPointerDown(event);
    }

    final Outcome releaseCapture() {
        pressed = false;
        return onPopupRelease();
    }

    final Outcome finishDeferred() {
        pressed = false;
        return onPointerCancel();
    }

    /** Whether the pointer is over this control, as the window last reported it. */
    public boolean isHovered() {
        return hovered;
    }

    /** Whether a pointer press on this control is in progress. */
    public boolean isPressed() {
        return pressed;
    }

    /** How this control stands towards the user now; a control not yet mounted has no focus. */
    public final InteractionState getInteractionState() {
        boolean focusedNow = inMountLifetime(lifecycle) && hasFocus();
        return new InteractionState(isFocusable(), focusedNow && effectiveVisibility().isShown(),
                isHovered(), isSelected());
    }

    /** Whether this control is the selected one of its group; a control with a selection overrides it. */
    public boolean isSelected() {
        return false;
    }

    /** Whether this control's own animation is still registered with its window. */
    public final boolean isTransitioning() {
        return this instanceof ValueProvider animation
                && liveHostOrNull() instanceof WindowContent window
                && window.attachedChildSet.contains(animation);
    }

    /** The motion timings of this control's theme. */
    public final Interpolator getThemeBrush() {
        return getThemeMetrics().theme().get(ThemeTokens.motion);
    }

    public final void postDiagnosticTask(String detail, long time, Runnable delivery) {
        postDelivery(detail, time, delivery);
    }

    public final void postCallback(String detail, long time, Runnable delivery) {
        postDelivery(detail, time, delivery);
    }

    public final void postAction(String detail, long time, Runnable delivery) {
        postDelivery(detail, time, delivery);
    }

    /** Marks this control as touched in the reuse pass {@code stamp}. */
    final void markReused(int stamp) {
        setPassMark(stamp);
    }

    /** Whether a paint pass stamped {@code mark} wrote this control into its child list. */
    final boolean paintedIn(int mark) {
        return matchesRevision(mark);
    }

    /** The index this control was written at in the last child list, or -1. */
    final int slot() {
        return getChangeIndex();
    }

    /** Drops the recorded contained failure. */
    final void clearFailures() {
        failure = null;
    }

    /** The enabled-and-focusable test used throughout focus handling. */
    final boolean providesLayout() {
        return isEnabled() && isFocusableNow();
    }

    /** Whether this control lives only briefly, so a closed one claims no semantic ID. */
    boolean isEphemeral() {
        return false;
    }

    /** Whether the focused control takes Tab itself instead of moving focus. */
    boolean handlesTabKey() {
        return false;
    }

    /** Same as {@link #resolveFocusProxy}: the control that takes focus in place of {@code descendant}. */
    final BaseControl scrollTargetFor(BaseControl descendant) {
        return resolveFocusProxy(descendant);
    }

    /** Notifies this ancestor that the subtree at {@code root} closed. */
    Outcome descendantClosed(BaseControl root) {
        return Outcome.NONE;
    }

    /** Same as {@link #collectSemanticsWith}. */
    public final void collectSemanticNodes(List<SemanticsNode> nodeDestination,
                                           List<SemanticRelationship> relationshipDestination) {
        collectSemanticsWith(nodeDestination, relationshipDestination);
    }

    /** Whether this control's own shown flag is clear. */
    public final boolean isHidden() {
        return !isShown();
    }

    /** The values derived from this control's theme, rebuilt only when that theme changes. */
    public final ThemeContext getThemeMetrics() {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens =
                requireHost().getSkinSource().themeFor(this).getTokens();
        ThemeContext cached = themeMetrics;
        if (cached == null || cached.theme() != tokens) {
            cached = new ThemeContext(tokens);
            themeMetrics = cached;
        }
        return cached;
    }
}
