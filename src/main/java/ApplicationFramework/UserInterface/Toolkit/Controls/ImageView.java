package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;
import java.util.Set;

/**
 * Displays an image. The content is replaced through scheduled writes; a
 * draggable view starts an image drag on press-and-drag.
 */
public final class ImageView extends BaseControl {

    /** The pixel slop, in both axes, before a press drags instead of clicks. */
    public static final int DRAG_THRESHOLD = 4;

    /** The skin family of image views. */
    public static final SkinFamily<ImageViewSource> TYPE =
            new SkinFamily<>("imageView", ImageView.class,
                    ImageViewSource.class, ImageViewSource::new);

    /**
     * Package-private so that ImageContentUpdate can swap it in place, and replaced only through
     * scheduled or batched writes.
     */
    ImageSource content;
    /** Whether a press armed a drag (only when the view is draggable). */
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /** Creates a standalone image view seeded with {@code initialContent}. */
    public ImageView(SemanticId semanticId, String semanticName,
            ImageSource initialContent) {
        super(semanticId, semanticName, Alignment.DEFAULT);
        // This constructor always leaves the view non-draggable.
        this.content = Objects.requireNonNull(initialContent,
                "initialContent");
        this.draggable = false;
    }

    ImageView(ImageViewBuilder builder) {
        super(
                builder.semanticId,
                builder.name,
                builder.insets,
                builder.binding);
        registerSkinFamily(TYPE);
        this.content = Objects.requireNonNull(
                builder.content,
                "initialContent");
        this.draggable = builder.draggable;
    }

    /** Starts a fluent builder for a standalone image view. */
    public static ImageViewBuilder builder(
            SemanticId semanticId,
            String semanticName,
            ImageSource initialContent) {
        return new ImageViewBuilder(
                semanticId,
                semanticName,
                initialContent);
    }

    /** @return the current image-source reference (read) */
    public ImageSource content() {
        assertHostAccess();
        return content;
    }

    /** Schedules a replacement of the image. */
    public UiFuture<Long> updateContent(ImageSource nextContent) {
        ImageSource next = Objects.requireNonNull(nextContent, "value");
        // The write is keyed by the view's semantic id plus ".content".
        return scheduleWrite(
                semanticId()
                        + ".content",
                new ImageContentUpdate(this, next));
    }

    /** Records the image replacement in an existing write batch. */
    public void updateContentIn(
            UiBatch batch,
            ImageSource nextContent) {
        UiBatch uiBatch = Objects.requireNonNull(
                batch,
                "batch");
        ImageSource next = Objects.requireNonNull(nextContent, "value");
        writeInBatch(
                uiBatch,
                semanticId() + ".content",
                new ImageContentUpdate(this, next));
    }

    /** Whether a press may arm a drag. */
    private final boolean draggable;

    /** @return whether a press-and-drag emits the image as a drag source */
    public boolean isDraggable() {
        return draggable;
    }

    /** A draggable view takes the pointer's presses; a viewer lets them pass to what lies beneath. */
    @Override
    public boolean acceptsInput() {
        return draggable;
    }

    /**
     * Press: when draggable, arms a drag at the press position; otherwise
     * nothing (a viewer).
     */
    @Override
    protected Outcome onPointerDown(PointerEvent input) {
        PointerEvent event = Objects.requireNonNull(input, "input");
        // The press position is always recorded, but only a draggable view arms the drag.
        dragging = draggable;
        dragStartX = event.x();
        dragStartY = event.y();
        return Outcome.NONE;
    }

    /**
     * Motion past the threshold while a drag is armed requests a drag carrying
     * a copy of the image.
     */
    @Override
    protected Outcome onPointerDownWithFlag(PointerEvent input,
            boolean repeated) {
        PointerEvent event = Objects.requireNonNull(input, "input");
        if (!dragging) {
            return Outcome.NONE;
        }
        int dx = Math.abs(event.x() - dragStartX);
        int dy = Math.abs(event.y() - dragStartY);
        // A drag starts once either axis moves 4 pixels or more. For example, dx 3 and dy 5 starts
        // a drag, while dx 3 and dy 3 does not.
        if (dx < DRAG_THRESHOLD && dy < DRAG_THRESHOLD) {
            return Outcome.NONE;
        }
        // The drag is disarmed before the request, so one press yields at most one drag request.
        dragging = false;
        // Copy the pixels into a transfer image and request a drag carrying it.
        TransferImage pixels =
                TransferImage.copyFrom(
                        content.raster(),
                        content.bounds());
        requestSpecification(
                DragOffer.of(
                        TransferContent.of(
                                TransferFormat.IMAGE,
                                pixels)));
        return Outcome.NONE;
    }

    @Override
    protected Outcome onPointerDragWithFlag(PointerEvent input,
            boolean repeated) {
        // Any drag or popup release disarms a pending drag, so only motion before it can start
        // one.
        dragging = false;
        return Outcome.NONE;
    }

    @Override
    protected Outcome onPopupRelease() {
        dragging = false;
        return Outcome.NONE;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(
                semanticId(),
                Role.IMAGE,
                getLabel(),
                isChainShown(),
                SemanticPropertyMap.empty(),
                Set.of());
    }
}
