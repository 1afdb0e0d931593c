package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;
import java.util.Set;

/**
 * Displays one page of a {@link PdfDocument}: the page is scaled to fit the
 * control's bounds (minus {@link #PADDING} on every side, capped at
 * {@link #MAX_SCALE}x) and drawn centered as its rendered bitmap.
 */
public final class PageViewer extends BaseControl {

    /** Padding kept clear between the page and each edge of the bounds. */
    public static final int PADDING = 16;

    /** Upper limit of the page scale. */
    public static final double MAX_SCALE = 4.0;

    /** Fill drawn behind the page bitmap. */
    private static final ArgbColor PAPER_COLOR = ArgbColor.ofRgb(255, 255, 255);

    /**
     * Shadow tint drawn under the page, passed to drawShadow with the offset and radius below.
     */
    private static final ArgbColor SHADOW_COLOR = ArgbColor.ofArgb(0, 0, 0, 64);

    private static final int SHADOW_OFFSET = 8;
    private static final int SHADOW_RADIUS = 2;

    PdfDocument document;
    /**
     * Starts at 0, the first page.
     */
    int pageIndex;

    public PageViewer(SemanticId id, String label, PdfDocument initialDocument) {
        super(id, label, Alignment.DEFAULT);
        // A null document is rejected at construction, so measure and paint can dereference it.
        document = Objects.requireNonNull(initialDocument, "initialDocument");
    }

    public PdfDocument getDocument() {
        assertHostAccess();
        return document;
    }

    public int getPageIndex() {
        assertHostAccess();
        return pageIndex;
    }

    /** Schedules a document replacement. */
    public UiFuture<Long> setDocument(PdfDocument value) {
        // A null value fails here, before any write is scheduled.
        PdfDocument checkedValue = Objects.requireNonNull(value, "value");
        return scheduleWrite(semanticId() + ".document", new OwnerViewportSyncAction(this, checkedValue));
    }

    /** Writes the document inside a batch. */
    public void setDocument(UiBatch batch, PdfDocument value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        PdfDocument checkedValue = Objects.requireNonNull(value, "value");
        writeInBatch(checkedBatch, semanticId() + ".document", new OwnerViewportSyncAction(this, checkedValue));
    }

    /** Schedules the page to show. */
    public UiFuture<Long> setPageIndex(int index) {
        // Only the fixed range 0 to 9999 is checked here; the document's page count is not
        // consulted.
        checkPageIndex(index);
        return scheduleWrite(semanticId() + ".pageIndex", new IndexClampAction(this, index));
    }

    /** Writes the page inside a batch. */
    public void setPageIndex(UiBatch batch, int index) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        checkPageIndex(index);
        writeInBatch(checkedBatch, semanticId() + ".pageIndex", new IndexClampAction(this, index));
    }

    /**
     * Fits a page to a viewport: scaled to the padded box, capped by
     * {@link #MAX_SCALE}, and centered.
     *
     * @param area       the viewport, padding included
     * @param pageWidth  the intrinsic page width
     * @param pageHeight the intrinsic page height
     * @return the placed page, or {@code null} when the padded box or the page is empty
     */
    public static PageFit fitPage(Rect area, int pageWidth, int pageHeight) {
        Rect target = Objects.requireNonNull(area, "area");
        // Padding comes off both sides, so a 432x632 area leaves a 400x600 box.
        int vw = target.width() - 2 * PADDING;
        int vh = target.height() - 2 * PADDING;
        // Returns null for an area 32 pixels or less on either axis, or for a page without a
        // positive size.
        if (vw <= 0 || vh <= 0 || pageWidth <= 0 || pageHeight <= 0) {
            return null;
        }

        // Fits the tighter axis, capped at 4x. A 200x300 page in the 400x600 box gets scale 2.0,
        // while a 50x50 page is held at 4.0 instead of 8.0.
        double scale = Math.min(MAX_SCALE, Math.min((double) vw / pageWidth, (double) vh / pageHeight));

        // Rounding up can make the drawn page up to one pixel larger than the exact scaled size on
        // each axis.
        int drawWidth = (int) Math.ceil(pageWidth * scale);
        int drawHeight = (int) Math.ceil(pageHeight * scale);
        // Centered in the full area rather than the padded box. A page that fills the box lands at
        // x + 16, splitting the padding evenly.
        int placedX = target.x() + (target.width() - drawWidth) / 2;
        int placedY = target.y() + (target.height() - drawHeight) / 2;
        Rect pageArea = new Rect(placedX, placedY, drawWidth, drawHeight);
        return new PageFit(pageArea, scale);
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /** Reports half the page size, padded on both axes. */
    @Override
    protected Size measureContent(
            LayoutContext context, Constraints constraints) {
        PageSize size = document.pageSize();
        int width = size.width();
        int height = size.height();
        // Integer halving: a 612x792 page reports 338x428 before the constraints apply.
        return constraints.constrain(width / 2 + 2 * PADDING, height / 2 + 2 * PADDING);
    }

    @Override
    protected void onPrePaint(PaintContext2 context) {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        Theme theme = canvas.getTheme().toBuilder();
        Rect bounds = getBounds();
        // The background is filled before the early return, so bounds too small for a page are
        // still painted.
        canvas.fillRect(bounds, theme.get(ThemeTokens.wellSurface));
        RenderSnapshot snapshot = document.renderPage(pageIndex);
        int snapWidth = snapshot.getWidth();
        int snapHeight = snapshot.getHeight();
        PageFit fit = fitPage(bounds, snapWidth, snapHeight);
        if (fit == null) {
            return;
        }

        Rect pageArea = fit.area();
        // Draw order matters: shadow, then paper, then the page image, then the border on top.
        if (!ThemeFlags.suppressesShadows(theme)) {
            canvas.drawShadow(pageArea, 0, SHADOW_COLOR, SHADOW_OFFSET, 0, SHADOW_RADIUS);
        }
        canvas.fillRect(pageArea, PAPER_COLOR);
        // The whole snapshot is the source, scaled by the fit's scale to match the placed area.
        canvas.drawImage(snapshot, new Rect(0, 0, snapWidth, snapHeight), pageArea.x(), pageArea.y(), fit.scale());
        canvas.strokeRect(pageArea, theme.get(ThemeTokens.border), 1);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(semanticId(),Role.DOCUMENT, getLabel(),
                isChainShown ( ), SemanticPropertyMap.empty(), Set.of());
    }

    private static void checkPageIndex(int index) {
        if (index < 0 || index >= 10000) {
            throw new IllegalArgumentException("a page index lies from 0 to 9999: " + index);
        }
    }
}
