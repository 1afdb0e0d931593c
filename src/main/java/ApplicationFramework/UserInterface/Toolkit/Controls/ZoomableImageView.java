/*
 * Displays an image source that can be zoomed around an anchor point and panned, keeping the zoom
 * mode, its resolved percentage and two pan offsets as shared state. Pointer, wheel, keyboard and
 * semantic input feed two paths. applyZoom changes the mode, re-anchors the offsets and posts a
 * ZoomChangeEvent to the current zoom handler; moveTo clamps and stores new offsets. The public
 * setters do not assign anything directly; they schedule or batch write tasks keyed by the
 * semantic id. After layout, onArrange recomputes the percentage and clamps the offsets, and
 * displayedWidth, displayedHeight and centerOffset turn that state into the painted image
 * rectangle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.HorizontalScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollOffsetCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

/**
 * Image display that zooms around the pointer, the wheel or the keyboard and pans by
 * dragging or by keys.
 *
 * <p>Create a view with {@link #newBuilder(SemanticId, String, ImageSource)}.</p>
 */
public final class ZoomableImageView extends BaseControl
        implements SpanSource {
    /// Skin-view family identifier.
    public static final SkinFamily<ZoomableImageContext> TYPE = new SkinFamily<>("zoomableImageView", ZoomableImageView.class, ZoomableImageContext.class, ZoomableImageContext::new);

    /**
     * Explicit zoom percentages in strictly ascending order. zoomStep scans them forwards and
     * backwards and depends on that order, so 5 and 3200 are the limits a step can reach.
     */
    static final int[] ZOOM_LEVELS = new int[] { 5, 10, 25, 33, 50, 67, 100, 150, 200, 300, 400, 600, 800, 1200, 1600, 2400, 3200 };
    /**
     * Shared handler installed by the builder by default, and again by onUnmount.
     */
    static final InputHandler NO_OP_HANDLER = new NoOpZoomHandler();
    /**
     * Returned when the visible image or its offsets changed: it repaints and refreshes semantics
     * without a new layout.
     */
    static final Outcome REDRAW_RESULT = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * Only refreshes semantics. It is used when a drag starts or ends, because the dragging flag
     * is part of the semantics node even though nothing has moved yet.
     */
    private static final Outcome CONSUMED_RESULT = Outcome.of(InvalidationKind.SEMANTICS);
    static final Outcome FULL_REDRAW_RESULT =
            Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Actions advertised on the semantics node built in createSemanticNode.
     */
    private static final Set<SemanticRole> SUPPORTED_ACTIONS = Set.of(
            SemanticRole.FOCUS,
            SemanticRole.SCROLL_HORIZONTAL,
            SemanticRole.SCROLL_VERTICAL,
            SemanticRole.ZOOM);
    /**
     * Percentage used before the first arrange, the fit percentage reported for empty bounds, and
     * the upper cap of any fit percentage.
     */
    private static final int DEFAULT_ZOOM_PERCENT = 100;
    private static final int ZOOM_STEP_DIVISOR = 10;

    ImageSource content;
    ImageZoom zoom;
    /**
     * Resolved percentage for the current mode. In fit mode it depends on the bounds, so onArrange
     * and applyZoom refresh it. zoomStep steps from this value.
     */
    int zoomPercent = DEFAULT_ZOOM_PERCENT;
    /**
     * ZoomHandlerTask replaces this directly, and onUnmount resets it to NO_OP_HANDLER.
     */
    InputHandler zoomHandler;
    /**
     * Pan offsets into the scaled image. moveTo and clampOffsets keep them within 0 and the
     * maximum offset.
     */
    private int offsetX;
    private int offsetY;
    /**
     * True from a single press until the drag ends, a popup release, focus loss or unmount. While
     * it is set, applyZoom also re-bases the drag fields below.
     */
    private boolean dragging;
    /**
     * Pointer position and pan offsets captured when the drag began. Each drag move is computed
     * relative to these values rather than accumulated.
     */
    private int dragStartX;
    private int dragStartY;
    private int dragOriginX;
    private int dragOriginY;
    /**
     * Last pointer position and whether the pointer is still over the view. getCell anchors wheel
     * zoom there, and otherwise at the bounds centre.
     */
    private boolean pointerActive;
    private int pointerX;
    private int pointerY;

    /**
     * Reached only through ZoomableImageViewBuilder.build, which has already validated the
     * identity and the source. zoomPercent stays at the default until onArrange resolves it.
     */
    ZoomableImageView(ZoomableImageViewBuilder builder) {
        super(builder.semanticId, builder.semanticName, builder.layout, builder.overlay);
        registerSkinFamily(TYPE);
        content = builder.content;
        zoom = builder.zoom;
        zoomHandler = builder.zoomHandler;
    }

    /**
     * Starts a zoomable-image-view builder.
     */
    public static ZoomableImageViewBuilder newBuilder(SemanticId semanticId, String semanticName, ImageSource content) {
        return new ZoomableImageViewBuilder(semanticId, semanticName, content);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /**
     * Returns the displayed image source.
     */
    public ImageSource getImage() {
        assertHostAccess();
        return content;
    }

    /**
     * Returns the current zoom mode.
     */
    public ImageZoom getZoom() {
        assertHostAccess();
        return zoom;
    }

    /**
     * Returns the current zoom percentage.
     */
    public int getZoomPercent() {
        assertHostAccess();
        return zoomPercent;
    }

    /**
     * Returns the bounds of the displayed image.
     */
    public Rect getImageBounds() {
        assertHostAccess();
        // Example: bounds starting at x 0 with width 200 and an image 100 wide give imageX 50,
        // centred. An image 400 wide with offsetX 30 gives imageX -30, so the visible part starts
        // 30 pixels into the image.
        Rect bounds = getBounds();
        int imageWidth = displayedWidth();
        int imageHeight = displayedHeight();
        int imageX = centerOffset(bounds.x(), bounds.width(), imageWidth, offsetX);
        int imageY = centerOffset(bounds.y(), bounds.height(), imageHeight, offsetY);
        return new Rect(imageX, imageY, imageWidth, imageHeight);
    }

    /**
     * Returns the horizontal pan offset inside the scaled image.
     */
    public int getOffsetX() {
        assertHostAccess();
        return offsetX;
    }

    /**
     * Returns the vertical pan offset inside the scaled image.
     */
    public int getOffsetY() {
        assertHostAccess();
        return offsetY;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * Schedules a new image source.
     */
    public UiFuture<Long> setContent(ImageSource value) {
        // Only validates the source and hands a ContentWriteTask to scheduleWrite under a
        // per-property key; this method does not touch content itself.
        ImageSource source = Objects.requireNonNull(value, "value");
        return scheduleWrite(semanticId() + ".content",
                new ContentWriteTask(this, source));
    }

    /**
     * Stages a new image source in a batch.
     */
    public void setContent(UiBatch batch, ImageSource value) {
        // Same task as the scheduled variant, but staged through writeInBatch instead of scheduled
        // on its own.
        UiBatch ownerBatch = Objects.requireNonNull(batch, "batch");
        ImageSource source = Objects.requireNonNull(value, "value");
        writeInBatch(ownerBatch, semanticId() + ".content",
                new ContentWriteTask(this, source));
    }

    /**
     * Schedules a new zoom mode.
     */
    public UiFuture<Long> setZoom(ImageZoom value) {
        // The zoom mode is not assigned here; a ZoomWriteTask carries it to scheduleWrite.
        ImageZoom nextZoom = Objects.requireNonNull(value, "value");
        return scheduleWrite(semanticId() + ".zoom",
                new ZoomWriteTask(this, nextZoom));
    }

    /**
     * Stages a new zoom mode in a batch.
     */
    public void setZoom(UiBatch batch, ImageZoom value) {
        UiBatch ownerBatch = Objects.requireNonNull(batch, "batch");
        ImageZoom nextZoom = Objects.requireNonNull(value, "value");
        writeInBatch(ownerBatch, semanticId() + ".zoom",
                new ZoomWriteTask(this, nextZoom));
    }

    /**
     * Schedules a replacement zoom handler; the handler must not be null.
     */
    public UiFuture<Long> setZoomHandler(InputHandler value) {
        // A null handler is rejected here. ZoomHandlerTask then swaps it in and stays locked until
        // it has replaced a different handler.
        InputHandler nextHandler = Objects.requireNonNull(value, "value");
        return scheduleWrite(semanticId() + ".zoomHandler",
                new ZoomHandlerTask(this, nextHandler));
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // The fit percentage depends on the bounds, so it is resolved again after each layout. New
        // bounds can also shrink the scroll range, so the offsets are clamped as well.
        zoomPercent = resolveZoomPercent(zoom);
        clampOffsets();
    }

    @Override
    protected Outcome onHoverAt(int sourceX, int sourceY) {
        // Only records the pointer, so that a later wheel step through getCell zooms around it; no
        // redraw is needed.
        setPointer(sourceX, sourceY, true);
        return Outcome.NONE;
    }

    @Override
    protected Outcome onHoverEnd() {
        // Once the pointer has left, wheel zoom falls back to the bounds centre.
        pointerActive = false;
        return Outcome.NONE;
    }

    @Override
    protected Outcome onPointerDown(PointerEvent value) {
        PointerEvent input = Objects.requireNonNull(value, "input");
        // When the view cannot interact, the pointer position is not recorded.
        if (!canInteract()) {
            return Outcome.NONE;
        }
        int sourceX = input.x();
        int sourceY = input.y();
        setPointer(sourceX, sourceY, true);
        // A double click toggles between fit and actual size, anchored at the click point, and
        // does not start a drag.
        if (input.clickCount() == 2) {
            return applyZoom(zoom.isFit() ? ImageZoom.ACTUAL_SIZE : ImageZoom.FIT, sourceX, sourceY,
                    "pointer");
        }
        // Any other click count starts a drag, capturing the press point and the current offsets.
        // CONSUMED_RESULT refreshes semantics because dragging is now true.
        dragging = true;
        dragStartX = sourceX;
        dragStartY = sourceY;
        dragOriginX = offsetX;
        dragOriginY = offsetY;
        return CONSUMED_RESULT;
    }

    @Override
    protected Outcome onPointerHeldAt(int sourceX, int sourceY, boolean active) {
        // The pointer is recorded even when no drag is in progress.
        setPointer(sourceX, sourceY, active);
        if (!dragging || !canInteract()) {
            return Outcome.NONE;
        }
        // The offset moves opposite to the pointer, so the image follows the pointer. Example:
        // origin 100, press at x 50 and pointer now at 80 give a request of 100 - 30 = 70. Long
        // arithmetic keeps the subtraction from overflowing before moveTo clamps it to the scroll
        // range.
        return moveTo((long) dragOriginX - (sourceX - dragStartX),
                (long) dragOriginY - (sourceY - dragStartY));
    }

    @Override
    protected Outcome onPointerDragged(int sourceX, int sourceY, boolean active) {
        if (!dragging) {
            return Outcome.NONE;
        }
        // The last position is applied through onPointerHeldAt, which checks canInteract itself,
        // and then the drag ends. CONSUMED_RESULT is merged in so the cleared dragging flag
        // reaches semantics even when the offsets did not move.
        Outcome result = onPointerHeldAt(sourceX, sourceY, active);
        dragging = false;
        return result.combine(CONSUMED_RESULT);
    }

    @Override
    protected Outcome onPopupRelease() {
        if (!dragging) {
            return Outcome.NONE;
        }
        // Ends a drag without moving the image.
        dragging = false;
        return CONSUMED_RESULT;
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent value) {
        // Left and Right pan by a tenth of the width, at least one pixel: width 250 moves 25
        // pixels and width 5 moves 1. panBy returns unhandled when the view cannot interact.
        return panBy(-tenthOf(getBounds().width()), 0);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent value) {
        return panBy(tenthOf(getBounds().width()), 0);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent value) {
        // Up and Down pan vertically by a tenth of the height.
        return panBy(0, -tenthOf(getBounds().height()));
    }

    @Override
    protected ActionResult onKeyDown(InputEvent value) {
        return panBy(0, tenthOf(getBounds().height()));
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent value) {
        // Page keys pan by ninety percent of the height, at least one pixel, so one tenth of the
        // previous view stays visible: height 300 moves 270.
        return panBy(0, -ninetyPercentOf(getBounds().height()));
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent value) {
        return panBy(0, ninetyPercentOf(getBounds().height()));
    }

    @Override
    protected ActionResult onKeyHome(InputEvent value) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        // Home jumps to the top and keeps the horizontal offset.
        return ActionResult.handled(moveTo(offsetX, 0L));
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent value) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        // moveTo clamps Long.MAX_VALUE to the maximum vertical offset, so End jumps to the bottom.
        return ActionResult.handled(moveTo(offsetX, Long.MAX_VALUE));
    }

    @Override
    protected InputResult onKeyFormat(CharInput value) {
        CharInput input = Objects.requireNonNull(value, "input");
        // Characters typed with modifiers are left unhandled.
        if (!canInteract() || input.hasModifiers()) {
            return InputResult.unhandled();
        }
        // Keyboard zoom anchors at the centre of the bounds, not at the pointer.
        Rect bounds = getBounds();
        int sourceX = bounds.x() + bounds.width() / 2;
        int sourceY = bounds.y() + bounds.height() / 2;
        ImageZoom nextZoom;
        int character = input.codePoint();
        // '+' and '=' step one level up through ZOOM_LEVELS and '-' steps one level down. '0'
        // selects fit and '1' selects actual size; any other character is left unhandled.
        if (character == '+' || character == '=') {
            nextZoom = zoomStep(1);
        }
        else if (character == '-') {
            nextZoom = zoomStep(-1);
        }
        else if (character == '0') {
            nextZoom = ImageZoom.FIT;
        }
        else if (character == '1') {
            nextZoom = ImageZoom.ACTUAL_SIZE;
        }
        else {
            return InputResult.unhandled();
        }
        return InputResult.handled(applyZoom(nextZoom, sourceX, sourceY, "keyboard"));
    }

    @Override
    protected Outcome onSemanticAction(Identified value) {
        Identified command = Objects.requireNonNull(value, "command");
        // Scroll commands carry absolute offsets. Only the named axis changes, and moveTo clamps
        // the value. They go through moveToIfEnabled, so a view that cannot interact ignores them.
        if (command instanceof HorizontalScrollCommand horizontal) {
            return moveToIfEnabled(horizontal.offset(), offsetY);
        }
        if (command instanceof ScrollOffsetCommand vertical) {
            return moveToIfEnabled(offsetX, vertical.offset());
        }
        if (command instanceof ImageZoomCommand zoomCommand) {
            if (!canInteract()) {
                return Outcome.NONE;
            }
            ImageZoom requested = zoomCommand.zoom();
            Rect bounds = getBounds();
            // Semantic zoom anchors at the centre of the bounds.
            return applyZoom(requested, bounds.x() + bounds.width() / 2,
                    bounds.y() + bounds.height() / 2, "semantic");
        }
        // Commands of any other type go to the base control.
        return super.onSemanticAction(command);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Losing focus cancels a drag without producing an outcome; gaining focus changes nothing
        // here.
        if (!focused) {
            dragging = false;
        }
    }

    @Override
    protected void onUnmount() {
        // Clears transient pointer state and detaches the handler, so zoom changes after unmount
        // are dispatched to the no-op handler.
        dragging = false;
        pointerActive = false;
        zoomHandler = NO_OP_HANDLER;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // The node reports the zoom and both scroll positions with their maxima, which are
        // recomputed from the current bounds on each call.
        SemanticsBuilder properties = SemanticPropertyMap.builder();
        boolean focusedValue = isFocused();
        properties.put(SemanticProperties.FOCUSED, Boolean.valueOf(focusedValue));
        properties.put(SemanticProperties.DRAGGING, Boolean.valueOf(dragging));
        properties.put(SemanticProperties.ZOOM_PERCENT, Integer.valueOf(zoomPercent));
        boolean fitContainValue = zoom.isFit();
        properties.put(SemanticProperties.ZOOM_FIT, Boolean.valueOf(fitContainValue));
        properties.put(SemanticProperties.SCROLL_X, Integer.valueOf(offsetX));
        int horizontalMaximum = maximumHorizontalOffset();
        properties.put(SemanticProperties.SCROLL_X_MAX, Integer.valueOf(horizontalMaximum));
        properties.put(SemanticProperties.SCROLL_Y, Integer.valueOf(offsetY));
        int verticalMaximum = maximumVerticalOffset();
        properties.put(SemanticProperties.SCROLL_Y_MAX, Integer.valueOf(verticalMaximum));
        SemanticPropertyMap values = properties.build();
        SemanticId nodeId = semanticId();
        String labelValue = getLabel();
        boolean graphicalValue = isChainShown();
        return new SemanticsNode(nodeId, Role.IMAGE, labelValue, graphicalValue, values, SUPPORTED_ACTIONS);
    }

    @Override
    public Outcome getCell(int value) {
        Rect bounds = getBounds();
        // Wheel zoom anchors at the last pointer position while the pointer is over the view, and
        // otherwise at the bounds centre.
        int sourceX = pointerActive ? pointerX : bounds.x() + bounds.width() / 2;
        int sourceY = pointerActive ? pointerY : bounds.y() + bounds.height() / 2;
        return resolve(value, sourceX, sourceY);
    }

    @Override
    public Outcome resolve(int notches, int anchorX, int anchorY) {
        // Only the sign of notches is used: a negative value steps one level up and a positive
        // value one level down. Each call moves at most one level, and zero does nothing.
        if (!canInteract() || notches == 0) {
            return Outcome.NONE;
        }
        return applyZoom(zoomStep(notches < 0 ? 1 : -1), anchorX, anchorY, "wheel");
    }

    /**
     * Returns the next explicit zoom level above or below the current percentage.
     */
    private ImageZoom zoomStep(int direction) {
        // Example: from 67, a step up returns 100 and a step down returns 50; from a fit
        // percentage of 42, up gives 50 and down gives 33. Past either end the step returns the
        // end level, so stepping up from 3200 or down from 5 returns that same level.
        int current = zoomPercent;
        if (direction > 0) {
            for (int zoomLevel : ZOOM_LEVELS) {
                if (zoomLevel > current) {
                    return ImageZoom.ofPercent(zoomLevel);
                }
            }
            return ImageZoom.ofPercent(ZOOM_LEVELS[ZOOM_LEVELS.length - 1]);
        }
        for (int index = ZOOM_LEVELS.length - 1; index >= 0; index--) {
            int zoomLevel = ZOOM_LEVELS[index];
            if (zoomLevel < current) {
                return ImageZoom.ofPercent(zoomLevel);
            }
        }
        return ImageZoom.ofPercent(ZOOM_LEVELS[0]);
    }

    /**
     * Applies the mode and re-anchors the pan offsets so the image keeps the
     * point under the anchor. If neither the mode nor the percentage changes,
     * nothing is done.
     */
    Outcome applyZoom(ImageZoom next, int anchorX, int anchorY, String operation) {
        ImageZoom previousMode = zoom;
        int previousPercent = zoomPercent;
        int nextPercent = resolveZoomPercent(next);
        // A fit request still proceeds when the stored percentage differs from the one resolved
        // now from the bounds.
        if (previousMode.equals(next) && previousPercent == nextPercent) {
            return Outcome.NONE;
        }
        Rect bounds = getBounds();
        int boundsX = bounds.x();
        int boundsY = bounds.y();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        int oldWidth = displayedWidth();
        int oldHeight = displayedHeight();
        int oldContentX = centerOffset(boundsX, boundsWidth, oldWidth, offsetX);
        int oldContentY = centerOffset(boundsY, boundsHeight, oldHeight, offsetY);
        // The intrinsic size is floored at 1 so the conversion below, and the scale back to the
        // new size, never divide by zero.
        Rect intrinsic = content.intrinsicBounds();
        long intrinsicWidth = Math.max(1, intrinsic.width());
        long intrinsicHeight = Math.max(1, intrinsic.height());
        // Converts the anchor's distance into the old displayed image to intrinsic pixels times
        // 100. Example: intrinsic width 1000, old width 500 and an anchor 100 pixels into the
        // image give 100 * 1000 * 100 / 500 = 20000, i.e. intrinsic x 200.00.
        long fractionX = ((long) anchorX - oldContentX) * intrinsicWidth * 100L / Math.max(1, oldWidth);
        long fractionY = ((long) anchorY - oldContentY) * intrinsicHeight * 100L / Math.max(1, oldHeight);
        // Must be assigned before the new size is read, because displayedWidth and displayedHeight
        // read zoom and zoomPercent.
        zoom = next;
        zoomPercent = nextPercent;
        int newWidth = displayedWidth();
        int newHeight = displayedHeight();
        // The same point scaled to the new size: with a new width of 1000, 20000 * 1000 / 100000 =
        // 200 pixels into the new image.
        long targetX = fractionX * newWidth / (intrinsicWidth * 100L);
        long targetY = fractionY * newHeight / (intrinsicHeight * 100L);
        // An image that fits an axis is centred, so its offset stays 0. Otherwise the offset puts
        // the target point under the anchor: targetX 200 with the anchor 100 pixels into the
        // bounds gives offsetX 100, clamped to newWidth - boundsWidth.
        offsetX = 0;
        offsetY = 0;
        if (newWidth > boundsWidth) {
            offsetX = clampOffset(targetX - (anchorX - boundsX), newWidth - boundsWidth);
        }
        if (newHeight > boundsHeight) {
            offsetY = clampOffset(targetY - (anchorY - boundsY), newHeight - boundsHeight);
        }
        // During a drag, the drag start is re-based at the last pointer position and the new
        // offsets. Otherwise the next move would apply the pre-zoom origin at the new scale.
        if (dragging) {
            dragStartX = pointerX;
            dragStartY = pointerY;
            dragOriginX = offsetX;
            dragOriginY = offsetY;
        }
        // The event carries the previous and the new mode and goes to the handler installed at
        // this moment. It is handed to postDelivery with a label naming the input source and with
        // the new percentage.
        ZoomChangeEvent event = new ZoomChangeEvent(previousMode, next);
        ZoomDispatchTask task = new ZoomDispatchTask(zoomHandler, event);
        postDelivery("imageZoom:" + operation, nextPercent, task);
        return REDRAW_RESULT;
    }

    private ActionResult panBy(int deltaX, int deltaY) {
        if (!canInteract()) {
            return ActionResult.unhandled();
        }
        // Long sums keep a large delta from overflowing before moveTo clamps it.
        return ActionResult.handled(moveTo((long) offsetX + deltaX, (long) offsetY + deltaY));
    }

    private Outcome moveToIfEnabled(long requestedX, long requestedY) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        return moveTo(requestedX, requestedY);
    }

    /**
     * Both axes are clamped to the range from 0 to the current maximum. Returning NONE when
     * neither offset changes avoids a redraw, for example when Home is pressed at the top.
     */
    private Outcome moveTo(long requestedX, long requestedY) {
        int maximumX = maximumHorizontalOffset();
        int maximumY = maximumVerticalOffset();
        int nextOffsetX = clampOffset(requestedX, maximumX);
        int nextOffsetY = clampOffset(requestedY, maximumY);
        if (nextOffsetX == offsetX && nextOffsetY == offsetY) {
            return Outcome.NONE;
        }
        offsetX = nextOffsetX;
        offsetY = nextOffsetY;
        return REDRAW_RESULT;
    }

    private void setPointer(int sourceX, int sourceY, boolean active) {
        pointerActive = active;
        pointerX = sourceX;
        pointerY = sourceY;
    }

    /**
     * Clamps the pan offsets to the current scroll range.
     */
    final void clampOffsets() {
        int maximumX = maximumHorizontalOffset();
        int maximumY = maximumVerticalOffset();
        offsetX = clampOffset(offsetX, maximumX);
        offsetY = clampOffset(offsetY, maximumY);
    }

    private int maximumHorizontalOffset() {
        int boundsWidth = getBounds().width();
        // Zero when the image is no wider than the bounds, so a fitting image cannot be panned.
        return Math.max(0, displayedWidth() - boundsWidth);
    }

    private int maximumVerticalOffset() {
        int boundsHeight = getBounds().height();
        return Math.max(0, displayedHeight() - boundsHeight);
    }

    /**
     * The displayed width for the zoom mode. The fit mode contains the image in the
     * bounds; the other modes scale the intrinsic width by the zoom percentage.
     */
    private int displayedWidth() {
        Rect intrinsic = content.intrinsicBounds();
        int intrinsicWidth = intrinsic.width();
        // Explicit modes ignore the bounds; only fit depends on them.
        if (!zoom.isFit()) {
            return scaleByPercent(intrinsicWidth, zoomPercent);
        }
        Rect bounds = getBounds();
        return fitDimension(intrinsicWidth, intrinsic.height(), bounds.width(), bounds.height());
    }

    private int displayedHeight() {
        Rect intrinsic = content.intrinsicBounds();
        int intrinsicHeight = intrinsic.height();
        if (!zoom.isFit()) {
            return scaleByPercent(intrinsicHeight, zoomPercent);
        }
        Rect bounds = getBounds();
        int intrinsicWidth = intrinsic.width();
        int maxWidth = bounds.width();
        // The arguments are swapped relative to displayedWidth, so fitDimension returns the
        // height.
        return fitDimension(intrinsicHeight, intrinsicWidth, bounds.height(), maxWidth);
    }

    /**
     * One intrinsic dimension contained in the available one. Compared cross-multiplied
     * in long arithmetic so large dimensions cannot overflow.
     */
    static int fitDimension(int intrinsic, int otherIntrinsic, int available, int otherAvailable) {
        // An image that already fits on both axes keeps its intrinsic size, so fit never enlarges
        // it.
        if (intrinsic <= available && otherIntrinsic <= otherAvailable) {
            return intrinsic;
        }
        // Compares available/intrinsic with otherAvailable/otherIntrinsic without division; when
        // this axis has the smaller scale it limits the fit and fills the available space.
        // Example, 1000x500 in 400x400: for width, 400*500 <= 400*1000, so the width is 400. For
        // height, 400*1000 > 400*500, so the height is 500*400/1000 = 200.
        boolean heightLimited = (long) available * otherIntrinsic <= (long) otherAvailable * intrinsic;
        if (heightLimited) {
            return Math.max(1, available);
        }
        return (int) Math.max(1L, (long) intrinsic * otherAvailable / otherIntrinsic);
    }

    /**
     * The effective percentage: explicit modes keep their given percent, the fit mode
     * reports the scale it fills, at least 1% and at most 100%.
     */
    private int resolveZoomPercent(ImageZoom value) {
        if (!value.isFit()) {
            return value.percent();
        }
        Rect bounds = getBounds();
        Rect intrinsic = content.intrinsicBounds();
        // Empty bounds report the default instead of a scale computed from zero.
        if (bounds.isEmpty()) {
            return DEFAULT_ZOOM_PERCENT;
        }
        // Example: bounds 400x400 and intrinsic 1000x500 give 40 and 80, so 40 %. A 100x100 image
        // gives 400 on both axes, capped at 100 so fit does not enlarge it. The floor of 1 %
        // covers images far larger than the bounds.
        long horizontalScale = bounds.width() * 100L / Math.max(1, intrinsic.width());
        long verticalScale = bounds.height() * 100L / Math.max(1, intrinsic.height());
        return (int) Math.max(1L, Math.min(DEFAULT_ZOOM_PERCENT, Math.min(horizontalScale, verticalScale)));
    }

    /**
     * The percentage scale of one source dimension, rounded and capped at 2^30 - 1.
     */
    static int scaleByPercent(int length, int percent) {
        // Rounds half up: 333 pixels at 50 % gives (16650 + 50) / 100 = 167. The result is at
        // least 1 so a tiny image never vanishes, and the cap keeps it inside int.
        return (int) Math.max(1L, Math.min(1_073_741_823L, ((long) length * percent + 50L) / 100L));
    }

    /**
     * A dimension centered inside the region - or, when it is larger than the region,
     * shifted back by the pan offset.
     */
    static int centerOffset(int start, int size, int length, int offset) {
        // Example: start 10, size 200 and length 100 give 10 + 50 = 60.
        if (length <= size) {
            return start + (size - length) / 2;
        }
        return start - offset;
    }

    private static int clampOffset(long requested, int maximum) {
        // If the maximum is negative, the result is 0.
        return (int) Math.max(0L, Math.min(maximum, requested));
    }

    private static int tenthOf(int value) {
        return Math.max(1, value / 10);
    }

    private static int ninetyPercentOf(int value) {
        return Math.max(1, value - value / 10);
    }

    private boolean canInteract() {
        // Both the shown chain and the effective visibility must allow input. Most input handlers
        // check this before acting.
        return isChainShown() && effectiveVisibility().isInteractive();
    }
}
