package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Owns the {@code PopupWindow} of one popup and the buffer the popup is rendered into, and shows
 * the rendered pictures in the window.
 */
final class PopupRenderer {

    /** The window this popup is shown in. */
    final PopupWindow surface;

    /** The offscreen buffer this popup is rendered into. */
    private final OffscreenBuffer buffer;

    /** The tree, node index and bounds this popup was last shown with. */
    private RenderSnapshot lastTree;
    private int lastIndex;
    private Rect lastBounds;
    /** Whether the window has been placed, so that mouse events can be mapped back. */
    boolean ready;
    /** The origin of the bounds the window was last placed with. */
    int originX;
    int originY;

    /** The window position and screen scale this popup was last shown with. */
    private int lastX;
    private int lastY;
    private double scaleX;
    private double scaleY;
    /** Whether the window is visible. */
    boolean shown;
    /** The result of the last {@link PopupWindow#prepare} and the arguments it was called with. */
    private boolean lastHasOpacity;
    private boolean lastTranslucent;
    private int lastGeneration;
    /** The opacity now applied to the window. */
    private float opacity;

    final PopupOwner owner;

    /**
     * Makes the window for {@code owner}'s popup.
     *
     * @param shares whether the window copies its pictures into the owner's native window
     */
    PopupRenderer(PopupOwner owner, boolean shares) {
        // The adapter gets this before surface is assigned. That works because it reads only
        // ready, which stays false until update places the window, so events before then are
        // dropped.
        this.owner = Objects.requireNonNull(owner);
        this.buffer = new OffscreenBuffer();
        opacity = 1.0f;
        final PopupMouseAdapter adapter = new PopupMouseAdapter(owner, this);
        // The owner's native window is passed only when sharing is asked for; otherwise the window
        // paints through AWT.
        final NativeWindow shared = shares ? owner.nativeWindow : null;
        this.surface = owner.source.createPopup(owner.host, adapter, shared);
        if (owner.cursor != null) {
            surface.applyCursor(owner.cursor);
        }
    }


    /**
     * Renders the node of the tree into the buffer, places the window and shows the picture.
     * Only the changed regions are repainted where the placement stayed the same.
     *
     * @param tree the current tree.
     * @param nodeIndex the index of the node shown in this popup.
     * @param bounds the bounds of the popup, relative to {@code mouse}.
     * @param mouse the point the bounds are relative to.
     * @param scaleX the scale x used when the screen gives none.
     * @param scaleY the scale y used when the screen gives none.
     * @return {@code false} if the popup could not be shown and has been cleared
     */
    boolean update(RenderSnapshot tree, int nodeIndex, Rect bounds, Point mouse, double scaleX, double scaleY) {
        final RenderNode root = tree.getSurfaces().get(nodeIndex);
        final int newOriginX = bounds.x(), newOriginY = bounds.y();
        final int newX = PopupOwner.toSurfaceCoordinate(mouse.x, newOriginX), newY = PopupOwner.toSurfaceCoordinate(mouse.y, newOriginY);
        // The screen scale is taken at the center of the node
        final Rect rectangle = root.getBounds();
        final int rectX = rectangle.x(), rectY = rectangle.y();
        final int rectWidth = rectangle.width(), rectHeight = rectangle.height();
        final int subsystemX = PopupOwner.toSurfaceCoordinate(rectX, rectWidth / 2), subsystemY = PopupOwner.toSurfaceCoordinate(rectY, rectHeight / 2);
        final int mouseX = PopupOwner.toSurfaceCoordinate(mouse.x, subsystemX), mouseY = PopupOwner.toSurfaceCoordinate(mouse.y, subsystemY);
        // A scale reported by the screen overrides the one the caller passed.
        final ScreenScale screen = owner.source.screenScaleAt(mouseX, mouseY);
        if (screen != null) {
            scaleX = screen.scaleX();
            scaleY = screen.scaleY();
        }
        // A first show, a show after clear, or any change of bounds, position or scale repaints
        // everything and places the window again.
        final boolean changed = this.lastTree == null || !bounds.equals(this.lastBounds) || newX != this.lastX || newY != this.lastY || scaleX != this.scaleX || scaleY != this.scaleY;
        final boolean showingPending = surface.hasContent() && !shown;
        final int generation = root.getGeneration();
        // The native content can be reused only if the last prepare succeeded with the same
        // translucency and generation. Otherwise it is prepared again and the whole picture is
        // presented.
        final boolean sameTheme = lastHasOpacity && lastTranslucent == owner.translucent && lastGeneration == generation;
        final boolean deferRedraw = surface.hasContent() && !sameTheme;
        ClipPlan clip = ClipPlan.unbounded();
        boolean deltaEmpty = false;
        if (!changed) {
            final ClipPlan plan = ClipPlan.between(this.lastTree, this.lastIndex, tree, nodeIndex);
            deltaEmpty = plan.isUnchanged();
            // Nothing to redraw and nothing to prepare: only the tree is recorded.
            if (deltaEmpty && !deferRedraw) {
                this.lastTree = tree;
                this.lastIndex = nodeIndex;
                return true;
            }
            if (!deltaEmpty) {
                clip = plan;
            }
        }
        // When the delta is empty but a prepare is due, the buffer is kept and only presented
        // again.
        if (!deltaEmpty) {
            paintRegions(tree, root, bounds, clip, scaleX, scaleY);
        }
        if (changed) {
            final int newWidth = bounds.width(), newHeight = bounds.height();
            surface.updateBounds(newX, newY, newWidth, newHeight);
            this.ready = true;
            this.originX = newOriginX;
            this.originY = newOriginY;
            // Shaping is done only for opaque windows without native content. buildShape reads the
            // buffer, so it must run after paintRegions.
            if (!surface.isTransparent()) {
                if (!surface.hasContent()) {
                    // An opaque window is shaped to the pixels of the buffer
                    final Shape shape = buildShape(scaleX, scaleY);
                    surface.applyShape(shape);
                }
            }
        }
        if (surface.hasContent()) {
            if (deferRedraw) {
                final boolean translucent = owner.translucent;
                // The node generation is passed as the flags, and prepare runs again whenever it
                // changes.
                final boolean usable = surface.prepare(translucent, generation);
                lastHasOpacity = usable;
                lastTranslucent = owner.translucent;
                lastGeneration = generation;
                // Clearing drops lastTree, so the next update repaints everything and prepares
                // again.
                if (!usable) {
                    clear();
                    return false;
                }
            }
            if (!shown) {
                // A window with content is warmed up before it is first shown. After its first
                // present, the same window gets warmUp(false) further down. A failure at either
                // step hides the popup.
                if (!surface.warmUp(true)) {
                    clear();
                    return false;
                }
                shown = true;
                surface.showPopup();
            }
        }
        final BufferedImage image = buffer.getImage();
        Rect clipRegion = null;
        // The presented region is narrowed only for a partial clip with no pending prepare. The
        // mask is moved by the origin into buffer coordinates: a mask of 110,60,20,10 with origin
        // 100,50 becomes 10,10,20,10.
        if (!clip.isFull() && !deferRedraw) {
            final Rect intersection = clip.mask().intersect(bounds);
            clipRegion = new Rect(
                    intersection.x() - newOriginX,
                    intersection.y() - newOriginY,
                    intersection.width(),
                    intersection.height()
            );
        }
        final Rect dirty = buffer.computeDirtyBounds(clipRegion);
        if (!surface.presentRegion(image, dirty)) {
            clear();
            return false;
        }
        if (showingPending && !surface.warmUp(false)) {
            clear();
            return false;
        }
        // Recorded only after success, so a failed update leaves lastTree null and forces a full
        // repaint next time.
        this.lastTree = tree;
        this.lastIndex = nodeIndex;
        this.lastBounds = bounds;
        this.lastX = newX;
        this.lastY = newY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // A window without content is shown only after its first present, so it never appears
        // empty.
        if (!shown) {
            shown = true;
            surface.showPopup();
        }
        return true;
    }

    /**
     * Renders the regions of the clip into the buffer, or all of it where the buffer had to be
     * prepared anew.
     */
    private void paintRegions(RenderSnapshot tree, RenderNode root, Rect bounds, ClipPlan clip, double scaleX, double scaleY) {
        final int width = bounds.width(), height = bounds.height();
        // When prepare returns false, the old pixels cannot be reused and the whole buffer is
        // repainted.
        final ClipPlan actualClip = buffer.prepare(width, height, scaleX, scaleY) ? clip : ClipPlan.unbounded();
        for (final Rect region : ComponentHost.clipRegions(actualClip)) {
            paintRegion(tree, root, bounds, region);
        }
    }

    /** Renders the tree into the buffer, clipped to the region unless it is {@code null}. */
    private void paintRegion(RenderSnapshot tree, RenderNode root, Rect bounds, Rect region) {
        final Graphics2D graphics = buffer.beginDrawing();
        try {
            // Moves the popup's origin to buffer pixel 0,0.
            graphics.translate(-bounds.x(), -bounds.y());
            if (region != null) {
                ComponentHost.clipTo(graphics, region);
            }
            buffer.clearClip(graphics);
            owner.painter.paint(tree, graphics, root.getWidth(), root.getHeight());
        } finally {
            graphics.dispose();
        }
    }

    /**
     * Builds the shape of the pixels of the buffer with an alpha of at least 128, one rectangle
     * from the first to the last such pixel per row, in unscaled coordinates.
     */
    private Shape buildShape(double scaleX, double scaleY) {
        final BufferedImage buffer = this.buffer.getImage();
        final int w = buffer.getWidth(), h = buffer.getHeight();
        final int[] rgb = new int[w];
        final Path2D.Double shape = new Path2D.Double();
        for (int y = 0; y < h; y++) {
            buffer.getRGB(0, y, w, 1, rgb, 0, w);
            int start = -1, end = -1;
            for (int x = 0; x < w; x++) {
                // The alpha is the top byte; >>> keeps it unsigned. Pixels of at least half
                // opacity belong to the shape.
                if (rgb[x] >>> 24 >= 128) {
                    if (start < 0) {
                        start = x;
                    }
                    end = x;
                }
            }
            if (start >= 0) {
                // Transparent gaps inside a row still belong to it. At scale 2, opaque pixels 4 to
                // 9 of row 6 give x 2, y 3, width 3, height 0.5.
                shape.append(
                        new Rectangle2D.Double(
                                start / scaleX,
                                y / scaleY,
                                (end + 1 - start) / scaleX,
                                1 / scaleY
                        ),
                        false
                );
            }
        }
        return shape;
    }

    /** Applies the opacity to the window unless it is applied already. */
    final void applyOpacity(float opacity) {
        // The opacity starts at 1.0f, so asking for full opacity never calls setOpacity and cannot
        // throw on a window without opacity support.
        if (opacity == this.opacity) {
            return;
        }
        surface.setOpacity(opacity);
        this.opacity = opacity;
    }

    /** Whether the window has been placed but is not visible. */
    final boolean isPendingShow() {
        return ready && !shown;
    }

    /** Forgets the last shown tree and hides the window. */
    final void clear() {
        lastTree = null;
        lastBounds = null;
        // Calling this again while hidden does not hide the window twice.
        if (!shown) {
            return;
        }
        shown = false;
        surface.hidePopup();
    }

    /**
     * Whether the point lies inside the shown window, and on a pixel that is not fully transparent
     * where a transparent window shows the buffer itself.
     *
     * @param x x position, on the host scale.
     * @param y y position, on the host scale.
     */
    boolean hitTest(int x, int y) {
        if (!shown) {
            return false;
        }
        // In long, so that subtracting extreme ints cannot overflow.
        final long localX = (long) x - lastX, localY = (long) y - lastY;
        final int width = lastBounds.width(), height = lastBounds.height();
        if (localX < 0 || localY < 0 || localX >= width || localY >= height) {
            return false;
        }
        // Opaque windows, and windows with prepared native content, count every point in their
        // bounds as a hit.
        if (!surface.isTransparent() || lastHasOpacity) {
            return true;
        }
        final BufferedImage buffer = this.buffer.getImage();
        // Host units are turned into buffer pixels and clamped to the last pixel against rounding
        // at the edge. At scale 1.5, localX 99 gives 148.5 and so pixel 148 of a 150-pixel-wide
        // buffer.
        final double pixelX = localX * scaleX, pixelY = localY * scaleY;
        final int maxX = buffer.getWidth() - 1, maxY = buffer.getHeight() - 1;
        final int px = Math.min(maxX, (int) Math.floor(pixelX));
        final int py = Math.min(maxY, (int) Math.floor(pixelY));
        return buffer.getRGB(px, py) >>> 24 != 0;
    }
}
