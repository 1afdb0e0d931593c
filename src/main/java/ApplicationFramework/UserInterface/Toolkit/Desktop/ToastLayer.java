package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MountPoint;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.List;

/**
 * A content region with a {@link ToastQueue}'s bar laid over it.
 *
 * <p>The layer arranges its content to the whole bounds and the queue's bar, horizontally centered, at the bottom inside the theme's window
 * margin.
 */
public final class ToastLayer extends ContainerElement implements TimedValueProvider {

    /**
     * Handed to every toast queue a ToastLayerBuilder creates.
     */
    public static final int DEFAULT_REPEATS = 3;
    /**
     * Auto-hide time handed to every queue the builder creates: 4000 ms, or 4 seconds.
     */
    public static final long AUTO_HIDE_MILLIS = 4000L;

    private final BaseControl content;
    private final ToastQueue closeBar;

    ToastLayer(SemanticId semanticId, String name, BaseControl content, ToastQueue closeBar) {
        // The children list comes from a static helper because instance fields cannot be read
        // before super returns; the content comes first, the bar second.
        super(semanticId, name, contentsOf(content, closeBar));
        this.content = content;
        this.closeBar = closeBar;
    }

    /**
     * Starts a toast layer over {@code content}.
     *
     * @param identity      the toast layer's identity
     * @param accessibleName the toast layer's name
     * @param content       the body the notices appear over
     *
     * @return a builder for the toast layer
     */
    public static ToastLayerBuilder builder(String identity, String accessibleName, BaseControl content) {
        return new ToastLayerBuilder(identity, accessibleName, content);
    }

    /**
     * Posts a notice into the toast queue.
     *
     * @param notice the notice to post
     *
     * @return the queue's future for the post
     */
    public UiFuture<Long> postNotice(Notification notice) {
        return closeBar.enqueue(notice);
    }

    /**
     * Dismisses the notice with the given id through the queue and returns the queue's answer.
     */
    public boolean writeAndGetTimestamp(String itemId) {
        return closeBar.dismiss(itemId);
    }

    /**
     * Returns the ids the queue reports for its notices.
     */
    public List<String> listIds() {
        return closeBar.listIds();
    }

    /**
     * Hands the given strings to the queue's close button for the notice with the given id.
     */
    public UiFuture<Long> schedule(String itemId, PathChooserStrings seconds) {
        return closeBar.updateCloseButton(itemId, seconds);
    }

    @Override
    public boolean isSemanticRoot() {
        return content.isSemanticRoot();
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints containerConstraints) {
        // The layer measures as its content does.
        return content.measureWithin(context, containerConstraints);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // The content always takes the full bounds; the bar is placed on top of it afterwards.
        Rect fullBounds = getBounds();
        content.arrange(fullBounds, context);

        // The bar is measured within the width left between the margins, centered horizontally and placed at the bottom, never above the top.
        int windowMargin = context.theme().get(ThemeTokens.windowMargin);
        // Clamped at zero so bounds narrower than both margins still give a valid constraint.
        int availableWidth = Math.max(0, fullBounds.width() - 2 * windowMargin);
        MountPoint bar = closeBar.getControl();
        Size barSize = bar.measureWithin(context, new Constraints(SizeRange.atMost(availableWidth), SizeRange.unbounded()));
        // The measured width may exceed the limit, so it is cut down here. Example: bounds 800
        // wide and margin 16 leave 768; a 300-wide bar sits at x + 250.
        int barWidth = Math.min(barSize.width(), availableWidth);
        int barHeight = barSize.height();
        int windowTop = fullBounds.y();
        int barX = fullBounds.x() + (fullBounds.width() - barWidth) / 2;
        // Example: bounds 600 high, margin 16 and a bar 40 high give y + 544; a bar taller than
        // 584 is pinned to the top and runs past the bottom margin.
        int barY = Math.max(windowTop, windowTop + fullBounds.height() - windowMargin - barHeight);
        bar.arrange(new Rect(barX, barY, barWidth, barHeight), context);

        // A queue holding timed notices needs ticks.
        if (closeBar.hasTimed()) {
            // Ticks start only while a timed notice is queued.
            startCadence();
        }
    }

    /**
     * Lets the toast queue expire its timed notices.
     *
     * @param elapsedMillis the elapsed time handed to the queue
     *
     * @return {@link Outcome#CONTINUE}
     */
    @Override
    public Outcome valueAt(long elapsedMillis) {
        // The queue decides which timed notices have expired; this method itself always asks to
        // continue.
        closeBar.expireTimed(elapsedMillis);
        return Outcome.CONTINUE;
    }

    /** Whether the toast queue still holds a timed notice. */
    @Override
    public boolean isReady() {
        return closeBar.hasTimed();
    }

    private static List<BaseControl> contentsOf(BaseControl content, ToastQueue closeBar) {
        return List.of(content, closeBar.getControl());
    }
}
