/*
 * Computes one ItemLayout for the whole menu and shares it across that menu's rows. The layout is
 * cached by context revision and theme, and measureMenu must run before iconBounds or paint, which
 * otherwise throw IllegalStateException. createPresentation scans every non-group node for label,
 * shortcut, icon and cascade widths. paint then places the icon, label, right-aligned shortcut and
 * submenu arrow inside each row's bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ItemState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ItemLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.MenuSkins;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/* Measurement, layout, and paint geometry shared by the rows of one menu. */
final class MenuLayout
{

    private final MenuBarMenu owner;

    private final List<MenuNode> items;

    /**
     * Stays null until the first measureMenu call.
     */
    private ItemLayout cachedPresentation;

    /**
     * Built from the same theme as cachedPresentation, and used by paint for shortcut position and
     * arrow drawing.
     */
    private MenuSkins cachedMetrics;

    private long cachedKey;

    /**
     * Compared by reference, so an equal but distinct theme object still rebuilds the layout.
     */
    private Theme cachedTheme;

    MenuLayout(final MenuBarMenu sourceMenu, final List<MenuNode> sourceItems)
    {
        owner = Objects.requireNonNull(sourceMenu, "menu");
        items = List.copyOf(sourceItems);
    }

    Size measureMenu(final MenuBarMenuItem renderer, final LayoutContext context, final Constraints constraints)
    {
        Objects.requireNonNull(renderer, "item");
        final long key = context.revision();
        final Theme currentTheme = context.theme();
        // The layout is rebuilt when there is none yet, when the context revision differs, or when
        // the theme instance differs.
        if (cachedPresentation == null || key != cachedKey
                || currentTheme != cachedTheme)
        {
            final MenuSkins metrics = MenuSkins.forTheme(currentTheme);
            cachedPresentation = createPresentation(context, metrics);
            cachedMetrics = metrics;
            cachedKey = key;
            cachedTheme = currentTheme;
        }
        // Every row gets the same menu-wide size, constrained, so all rows line up whatever item
        // is passed in.
        return constraints.constrain(cachedPresentation.width(), cachedPresentation.height());
    }

    Rect iconBounds(final MenuBarMenuItem renderer, final PaintContext2 canvas)
    {
        Objects.requireNonNull(renderer, "item");
        Objects.requireNonNull(canvas, "context");
        final ItemLayout data = requirePresentation();
        final Rect current = renderer.getBounds();
        final int mHeight = current.height();
        final int mX = current.x();
        final int mY = current.y();
        final int iconSize = data.iconSize();
        if (iconSize == 0)
        {
            // With no icon column, the result is an empty rectangle at the row origin.
            return new Rect(mX, mY, 0, 0);
        }

        final int iconX = Math.toIntExact(mX + (long)data.iconInset());
        // Centers the icon vertically: a row height of 24 and an icon of 16 give an offset of 4. A
        // row shorter than the icon clamps the offset to 0, and the long sum makes toIntExact
        // throw ArithmeticException on overflow.
        final int iconY = Math.toIntExact(mY + (long)Math.max(0, (mHeight - iconSize) / 2));
        return new Rect(iconX, iconY, iconSize, iconSize);
    }

    void paint(
        final MenuBarMenuItem renderer,
        final PaintContext2 canvas,
        final ArgbColor foreground,
        final ArgbColor acceleratorForeground,
        final ArgbColor branchForeground)
    {
        Objects.requireNonNull(renderer, "item");
        Objects.requireNonNull(canvas, "context");
        Objects.requireNonNull(foreground, "foreground");
        Objects.requireNonNull(acceleratorForeground, "acceleratorForeground");
        Objects.requireNonNull(branchForeground, "branchForeground");
        final ItemLayout data = requirePresentation();
        final MenuSkins metrics = cachedMetrics;
        final Rect current = renderer.getBounds();
        final int mHeight = current.height();
        final int mX = current.x();
        final int mY = current.y();
        final int rH = data.rowHeight();
        final int tTop = data.textTop();
        final int lInset = data.leftInset();
        // Summed in long so toIntExact catches an overflowing offset.
        final int textY = Math.toIntExact(mY + (long)Math.max(0, (mHeight - rH) / 2) + tTop);
        int labelX = Math.toIntExact(mX + (long)lInset);

        // The icon column is menu-wide, so the label shifts by the gap on every row, even one with
        // no icon, which keeps the labels aligned.
        if (data.iconSize() > 0)
        {
            paintSubmenuIndicator(renderer, canvas);
            labelX = Math.toIntExact(labelX + (long)data.iconGap());
        }
        MenuLabelRenderer.renderLabel(
            canvas, renderer.getCaption(), renderer.getActiveAccessKey(), labelX, textY,
            data.labelFont(), foreground);
        final Optional<TextSource> trailing = renderer.getPresentation().getLabel();
        if (trailing.isPresent())
        {
            // The shortcut is right-aligned: its width is subtracted from the x returned by
            // computeLabelX, so its right edge ends there.
            final TextSource shortcutText = trailing.orElseThrow();
            final Bitmap shortcutRender = canvas.layoutText(shortcutText);
            final Font2 shortcutFont = data.shortcutFont();
            final int sWidth = canvas.measureText(shortcutText, shortcutFont);
            canvas.drawText(
                shortcutRender,
                Math.toIntExact(metrics.computeLabelX(current, data) - (long)sWidth),
                textY,
                shortcutFont,
                acceleratorForeground);
        }
        // Only MenuSubmenuItem rows draw the cascade arrow.
        if (renderer instanceof MenuSubmenuItem)
        {
            metrics.paintArrow(canvas, current, data, branchForeground);
        }
    }

    private void paintSubmenuIndicator(final MenuBarMenuItem renderer, final PaintContext2 canvas)
    {
        final Optional<ImageSource> iconOption = renderer.getPresentation().getIcon();
        if (iconOption.isEmpty())
        {
            // A row without an icon draws nothing, although the label offset is still reserved.
            return;
        }
        final ImageSource iconSource = iconOption.orElseThrow();
        final Rect target = iconBounds(renderer, canvas);
        final Rect sourceRect = iconSource.sourceBounds();
        final int sourceW = sourceRect.width();
        final int sourceH = sourceRect.height();
        // Capping the size at the source size means the icon is only ever shrunk, never enlarged.
        final int maxW = Math.min(target.width(), sourceW);
        final int maxH = Math.min(target.height(), sourceH);
        final Rect fitted = fitWithin(target, sourceW, sourceH, maxW, maxH);
        // The texture is not drawn when the fitted area is empty or lies wholly outside the clip.
        if (fitted.isEmpty() || !canvas.intersectsClip(fitted))
        {
            return;
        }
        canvas.drawTexture(iconSource.texture(), sourceRect, fitted);
    }

    /* Center a source raster in the target box, keeping its aspect ratio. */
    static Rect fitWithin(
        final Rect target,
        final int sourceWidth,
        final int sourceHeight,
        final int maximumWidth,
        final int maximumHeight)
    {
        final int targetX = target.x();
        final int targetY = target.y();
        final int targetWidth = target.width();
        final int targetHeight = target.height();
        // A non-positive limit yields an empty rectangle at the target origin.
        if (maximumWidth <= 0 || maximumHeight <= 0)
        {
            return new Rect(targetX, targetY, 0, 0);
        }
        // Comparing the cross products picks the limiting side without any floating point. For a
        // 32x16 source and a 16x16 limit, the products are 16*32 = 512 and 16*16 = 256. Since 512
        // > 256, width is the limit, giving width 16 and height max(1, 256/32) = 8.
        final long scaledByHeight = (long)maximumHeight * sourceWidth;
        final long scaledByWidth = (long)maximumWidth * sourceHeight;
        final long outputWidth = scaledByHeight <= scaledByWidth
            ? Math.max(1L, scaledByHeight / sourceHeight)
            : (long)maximumWidth;
        final long outputHeight = scaledByHeight <= scaledByWidth
            ? (long)maximumHeight
            : Math.max(1L, scaledByWidth / sourceWidth);
        final int width = Math.toIntExact(outputWidth);
        final int height = Math.toIntExact(outputHeight);
        // Centers the result in the target: in the 16x8 case inside 16x16, the offsets are 0 and
        // 4.
        final int fittedX = Math.toIntExact(targetX + (long)(targetWidth - width) / 2L);
        final int fittedY = Math.toIntExact(targetY + (long)(targetHeight - height) / 2L);
        return new Rect(fittedX, fittedY, width, height);
    }

    /**
     * Makes one pass over the items and collects menu-wide maxima and flags into an ItemState,
     * which the skin turns into the shared layout.
     */
    private ItemLayout createPresentation(final LayoutContext context, final MenuSkins metrics)
    {
        final Theme source = context.theme();
        final Font2 labelFont = source.get(ThemeTokens.bodyFont);
        final TextMeasurer2 measurer = context.textMeasurer();
        final int fontAscent = measurer.measureLineHeight(labelFont);
        final int fontDescent = measurer.measureBaseline(labelFont);
        // The shortcut font comes from the skin, derived from the theme and the label font.
        final Font2 shortcutFont = metrics.pickPaint(source, labelFont);

        boolean trailing = false;
        boolean lead = false;
        boolean branching = false;
        int textW = 0;
        int shortcutW = 0;
        long requiredW = 0L;

        for (final MenuNode subject : items)
        {
            if (subject instanceof MenuGroupNode)
            {
                // Group nodes add no width and no flags.
                continue;
            }
            final SemanticId itemId = subject.getId();
            final int labelW = context.measureText(owner.getItemCaption(itemId), labelFont);
            textW = Math.max(textW, labelW);
            final MenuItemSnapshot snapshot = owner.getItemPresentation(itemId);
            final boolean hasIcon = snapshot.getIcon().isPresent();
            // A row counts as marked if it is a CheckMenuSpec, a PlainMenuNode, or in a checked
            // state. A single icon or mark anywhere sets the trailing flag for the whole menu.
            final boolean marked = subject instanceof CheckMenuSpec || subject instanceof PlainMenuNode || MenuCheckItem.isCheckedState(subject);
            trailing |= hasIcon || marked;
            lead |= hasIcon;
            final Optional<TextSource> shortcut = snapshot.getLabel();
            final int shortcutMeasure = shortcut
                .map(value -> context.measureText(value, shortcutFont))
                .orElse(0);
            shortcutW = Math.max(shortcutW, shortcutMeasure);
            // A ControlSpecification node counts as cascading, and any one such node sets
            // branching for the menu.
            final boolean cascading = subject instanceof ControlSpecification;
            branching |= cascading;
            // The widest row sets the menu width: rows needing 120 and 150 give 150.
            requiredW = Math.max(
                requiredW,
                metrics.computeWidth(source, labelW, shortcut.isPresent(), shortcutMeasure, cascading));
        }
        return metrics.createLayout(source, new ItemState(
            labelFont, shortcutFont, fontAscent, fontDescent,
            trailing, lead, branching, textW, shortcutW, requiredW));
    }

    /**
     * Guards paint and iconBounds against being called before measureMenu.
     */
    private ItemLayout requirePresentation()
    {
        final ItemLayout result = cachedPresentation;
        if (result == null)
        {
            throw new IllegalStateException(
                "menu-level presentation was painted before measurement");
        }
        return result;
    }
}
