/*
 * Lays out text, measures it in the badge font and sizes a badge rect from the padded text width
 * and the track height. The rect is clamped to the bounds and anchored at their top-right.
 * SkinUtils.drawLabel then draws it with the severity fixed at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints text as a badge clipped to the top-right corner of the bounds, tinted by its severity.
 */
final class TextBadgeSkin extends LabelPainter {
    /**
     * Fixed at construction, so each instance paints every badge in one severity.
     */
    private final BadgeSeverity severity;

    TextBadgeSkin(BadgeSeverity severity) {
        this.severity = severity;
    }

    @Override
    public void paintLabel(PaintContext2 canvas, Rect bounds, TextSource text, boolean enabled) {
        Theme theme = canvas.getTheme().toBuilder();
        Bitmap bitmap = canvas.layoutText(text);
        // Text that lays out to nothing draws no badge at all.
        if (bitmap.getCount() == 0) {
            return;
        }
        Font2 font = theme.get(ThemeTokens.badgeFont);
        int textWidth = canvas.measureLayout(bitmap, font);
        // The padded width, not the raw text width, decides the badge width; drawLabel still
        // receives the raw width.
        int paddedWidth = SkinUtils.getPaddedSize(theme, textWidth);
        int trackSize = SkinUtils.getTrackSize(theme);
        int width = bounds.width();
        int height = bounds.height();
        // Clamped to the bounds; with bounds 30 wide and padded width 44 the badge is 30 wide
        // starting at x, and with bounds 100 wide it starts at x + 56.
        int fitWidth = Math.min(width, paddedWidth);
        int fitHeight = Math.min(height, trackSize);
        int left = bounds.x() + width - fitWidth;
        int top = bounds.y();
        Rect sourceBounds = new Rect(left, top, fitWidth, fitHeight);
        // Disabled text is drawn muted.
        SkinUtils.drawLabel(canvas, theme, sourceBounds, severity, bitmap, textWidth, font, enabled);
    }
}
