package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;

import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * A control that wraps content and can take drops of transferable data.
 * <p>
 * Without a handler the zone is plain: content and no conduct, and it is not a
 * drop target. With one, it accepts drags that offer one of its accepted
 * formats, shows a hover state while such data is over it, and passes each
 * drop to the {@link ValueListener}.
 */
public final class DropZone extends ContainerElement implements ValueProvider
{
    /**
     * The skin family every drop zone shares.
     */
    public static final SkinFamily<DropZoneHost> dropZoneType =
        new SkinFamily<>("dropZone", DropZone.class, DropZoneHost.class, DropZoneHost::new);

    /**
     * The outcome of a change to the hover state: a repaint.
     */
    private static final Outcome settledResult =
        Outcome.of(InvalidationKind.PAINT);

    /**
     * The formats a zone that takes no drops accepts&mdash;none.
     */
    static final List<TransferFormat<?>> noFormats = List.of();

    /**
     * The content the zone wraps.
     */
    private final BaseControl content;

    /**
     * The formats the zone accepts drops in. Empty for a plain zone.
     */
    private final List<TransferFormat<?>> formats;

    /**
     * What the zone does with a drop. Null for a plain zone.
     */
    private final ValueListener handler;

    /**
     * Whether the zone currently shows a drag hovering over it.
     */
    private boolean dragActive;

    /**
     * How far the hover state has moved since {@link #dragBase}.
     */
    private long dragOffset;

    /**
     * The animation time {@link #dragOffset} is measured from.
     */
    private long dragBase;


    /**
     * Creates a plain zone&mdash;content and no conduct.
     */
    public DropZone(SemanticId semanticId, String semanticName, BaseControl content)
    {
        // A plain zone has the default alignment, the default appearance, no formats and no
        // handler, so it refuses every drag and ignores every drop.
        this(semanticId, semanticName, content, Alignment.DEFAULT, null, noFormats, null);
    }


    /**
     * Creates a zone. A plain zone has no formats and no handler.
     *
     * @param semanticId the semantic ID for accessibility
     * @param semanticName the human-readable name for accessibility
     * @param content the content the zone wraps&mdash;not null
     * @param style the style that sets the zone's alignment
     * @param factory which zone appearance to build&mdash;null for the default
     * @param acceptedFormats the formats the zone accepts drops in, empty for
     *     a plain zone
     * @param handler what the zone does with a drop, null for a plain zone
     */
    DropZone(SemanticId semanticId, String semanticName, BaseControl content,
             Alignment style, ControlSkinInstance<DropZoneHost> factory,
             List<TransferFormat<?>> acceptedFormats,
             ValueListener handler)
    {
        super(semanticId, semanticName, content, Role.DROP_TARGET, style, factory);
        registerSkinFamily(dropZoneType);
        // Java runs the super call first, so this check can only come after the content has
        // already been handed to the superclass.
        this.content = Objects.requireNonNull(content, "content");
        // The list is stored as given, without a copy.
        this.formats = acceptedFormats;
        this.handler = handler;
    }

    /**
     * Creates a builder for a drop zone around the given content.
     *
     * @param semanticId the semantic ID for accessibility
     * @param semanticName the human-readable name for accessibility
     * @param content the content the drop zone wraps&mdash;not null
     * @return a builder for a drop zone
     * @throws NullPointerException if semanticId, semanticName, or content is null
     */
    public static DropZoneBuilder builder(SemanticId semanticId, String semanticName, BaseControl content)
    {
        return new DropZoneBuilder(semanticId, semanticName, content);
    }

    /**
     * Every zone answers with the one shared skin family.
     */
    @Override
    protected SkinFamily<?> getSkinFamily()
    {
        return dropZoneType;
    }

    /**
     * Returns the content the zone wraps.
     */
    public BaseControl getContent()
    {
        return this.content;
    }

    /**
     * Returns whether the zone currently shows a drag hovering over it.
     */
    public boolean isDragActive()
    {
        // Reads of the hover state go through the host-access assertion first.
        assertHostAccess();
        return this.dragActive;
    }

    /**
     * Returns how far the hover state has moved.
     */
    long getDragOffset()
    {
        assertHostAccess();
        return this.dragOffset;
    }

    /**
     * Schedules a change to whether a hover is being shown.
     *
     * @param active true when qualifying data is hovering over the zone
     * @return a future completing when the change took effect
     */
    public UiFuture<Long> dragActiveSignal(boolean active)
    {
        // The change does not happen here; it runs later as a task, and the debug name labels it.
        return scheduleWrite(
            getSemanticId() + ".dragActive",
            new SetDragActiveTask(this, active));
    }

    /**
     * Records within a batch whether a hover is being shown.
     *
     * @param batch the batch to record the change into
     * @param active true when qualifying data is hovering over the zone
     * @throws NullPointerException if {@code batch} is null
     */
    public void setDragActive(UiBatch batch, boolean active)
    {
        // The same change as above, but recorded into the batch instead of being scheduled on its
        // own.
        writeInBatch(
            Objects.requireNonNull(batch, "batch"),
            getSemanticId() + ".dragActive",
            new SetDragActiveTask(this, active));
    }

    @Override
    public boolean isSemanticRoot()
    {
        // The zone is a semantic root only if its content is laid out and is itself a semantic
        // root.
        return this.content.effectiveVisibility().isLaidOut() && this.content.isSemanticRoot();
    }

    /**
     * Measures the content inside the padding on each side and returns the
     * padded size. The padding is the focus width from the theme. Each bound
     * of the constraints shrinks by twice the padding; a missing upper bound
     * stays missing.
     */
    Size measureCore(LayoutContext layoutContext, Constraints constraints)
    {
        assertHostAccess();

        final var padding = getPadding(layoutContext.getTheme());
        // With no padding, the content gets the zone's own constraints and no range is shrunk.
        if (padding == 0)
        {
            return this.content.measureWithin(layoutContext, constraints);
        }

        // Example: with padding 2, a width range of 10..50 becomes 6..46. A content that measures
        // 30 wide then comes back as 34.
        final var innerWidth = shrinkRange(constraints.width(), 2 * padding);
        final var innerHeight = shrinkRange(constraints.height(), 2 * padding);
        final var inner = new Constraints(innerWidth, innerHeight);
        final var contentSize = this.content.measureWithin(layoutContext, inner);

        // The sums use long so they cannot wrap. Constraining clamps the padded size back into the
        // outer range, so a small content still yields at least the zone's minimum.
        return constraints.constrain(contentSize.width() + 2L * padding, contentSize.height() + 2L * padding);
    }

    @Override
    protected void onArrange(LayoutContext layoutContext)
    {
        final var bounds = getBounds();
        final var padding = getPadding(layoutContext.getTheme());
        if (padding == 0)
        {
            this.content.arrange(bounds, layoutContext);
            return;
        }

        // Example: with width 3 and padding 2, the inset is min(2, 1) = 1 and the inner width is
        // 0.
        final var width = bounds.width();
        final var height = bounds.height();

        // Inset the origin by the padding, but never past the middle of the bounds.
        final var innerX = bounds.x() + Math.min(padding, width / 2);
        final var innerY = bounds.y() + Math.min(padding, height / 2);

        // The content gets what is left after the padding on both sides, never negative.
        final var innerWidth = Math.max(0, width - 2 * padding);
        final var innerHeight = Math.max(0, height - 2 * padding);
        final var inner = new Rect(innerX, innerY, innerWidth, innerHeight);
        this.content.arrange(inner, layoutContext);
    }

    /**
     * Returns the focus width the theme's skin gives, used as the padding.
     */
    private static int getPadding(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme)
    {
        return PlatformStyle.fromTheme(theme).getFocusWidth(theme);
    }

    /**
     * Reduces each bound of {@code range} by {@code amount}, keeping the cap
     * absent or present.
     */
    private static SizeRange shrinkRange(SizeRange range, int amount)
    {
        // The minimum never drops below zero, and the maximum never drops below the new minimum,
        // so the range stays valid. Example: 4..10 shrunk by 6 gives 0..4, and 8..9 shrunk by 12
        // gives 0..0.
        final var minimum = Math.max(0, range.getMinimum() - amount);
        final OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty())
        {
            // An uncapped range stays uncapped.
            return SizeRange.atLeast(minimum);
        }
        return SizeRange.between(minimum, Math.max(minimum, maximum.getAsInt() - amount));
    }

    /**
     * Returns the formats the zone accepts drops in, empty for a plain zone.
     */
    public List<TransferFormat<?>> getFormats()
    {
        return this.formats;
    }

    /**
     * Answers a drag over the zone. A drag offering a format the zone accepts
     * is accepted as a copy and shows the hover state; any other drag, and
     * every drag over a plain zone, is refused.
     */
    @Override
    protected ControlDragOverResult onDragOver(DragOverRequest request)
    {
        final var input = Objects.requireNonNull(request, "input");
        // A plain zone refuses before it looks at the data.
        if (this.handler == null)
        {
            return ControlDragOverResult.empty();
        }

        final var accepted = input.getData().matching(this.formats);
        // With no format in common, the drag is refused and the hover state is left as it is.
        if (accepted.isEmpty())
        {
            return ControlDragOverResult.empty();
        }

        // Copy is the preferred mode. Showing the hover state happens while the result is built,
        // so every accepted drag-over sets it. Repeats after the first give no outcome.
        return ControlDragOverResult.of(
            input.resolveMode(TransferMode.COPY),
            accepted,
            setDragState(true));
    }

    /**
     * Clears the hover state.
     */
    @Override
    protected Outcome onDragExited()
    {
        // A plain zone never shows a hover state, so there is nothing to clear.
        if (this.handler == null)
        {
            return Outcome.NONE;
        }
        return setDragState(false);
    }

    /**
     * Hands the dropped data, its mode and whether the drag started in this application to the
     * handler in a posted task.
     */
    @Override
    protected Outcome onDrop(DropRequest request)
    {
        final var input = Objects.requireNonNull(request, "input");
        // A plain zone drops the data without telling anyone.
        if (this.handler == null)
        {
            return Outcome.NONE;
        }

        final var content = input.getData();
        final var mode = input.getMode();
        // DragController hands a drop only to the zone that accepted the drag, with the content
        // narrowed to the formats it accepted.
        final var drop = new DropEvent(content, mode, input.local());
        final var task = new DeliverDropTask(this.handler, drop);
        final var reason = "drop:" + mode + " " + content.getFormats();
        // The handler runs in a posted task, not inside this call.
        postDiagnosticTask(reason, 1L, task);
        // A drop does not clear the hover state.
        return Outcome.NONE;
    }

    /**
     * Sets the hover offset for the given animation time.
     */
    @Override
    public Outcome advanceTo(long animationTime)
    {
        // Example: with a base of 1000 and a time of 1250, the offset is 250.
        this.dragOffset = animationTime - this.dragBase;
        return settledResult;
    }

    /**
     * Returns true while the hover state is shown.
     */
    @Override
    public boolean needsFrame()
    {
        // The animation counts as running only while the hover state is shown.
        return this.dragActive;
    }

    /**
     * Resets the hover offset.
     */
    @Override
    public Outcome currentValue()
    {
        // Only the offset resets; the base stays where it is.
        this.dragOffset = 0L;
        return settledResult;
    }

    /**
     * A zone leaving the tree stops its animation.
     */
    @Override
    protected void onUnmount()
    {
        stopAnimation();
    }

    /**
     * Shows or clears the hover state.
     *
     * @param active whether the hover state shows
     * @return a repaint when the state changed, otherwise no outcome
     */
    Outcome setDragState(boolean active)
    {
        // An unchanged state gives no outcome, so repeated drag-over events neither repaint nor
        // restart the animation.
        if (this.dragActive == active)
        {
            return Outcome.NONE;
        }
        this.dragActive = active;
        // Offset and base restart together, so the offset counts from this change.
        this.dragOffset = 0L;
        this.dragBase = getAnimationTime();
        // An animation starts only when the hover state turns on and isHostBusy is true. Clearing
        // the hover state starts none.
        if (active && isHostBusy())
        {
            startAnimation();
        }
        return settledResult;
    }
}
