package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ItemLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ItemState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.MenuSkins;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/** Measures and paints the rows of a context menu. */
final class ContextMenuPresenter {
    /** Captions of the labelled rows, measured for the menu width. */
    private final List<TextSource> captions;
    /** The command entries, each with its command and caption. */
    private final List<MenuCommandEntry> entries;
    /** Whether any row may show a check mark. */
    private final boolean hasCheckable;
    /** Whether any row is a {@link ControlSpecification}. */
    private final boolean usesFullWidth;
    /** The layout from the last measurement. */
    private ItemLayout presentation;
    /** The skin the presentation was built with. */
    private MenuSkins skin;
    /** {@link LayoutContext#revision()} the presentation was computed against. */
    private long cachedKey;
    /** Theme the presentation was computed against. */
    private Theme cachedTheme;

    /**
     * Captions only, with no command entries and no full-width row.
     */
    ContextMenuPresenter(List<TextSource> captions, boolean hasCheckable) {
        this(captions, hasCheckable, false);
    }

    /**
     * Captions only. Command entries exist only through create, which reaches the private
     * constructor.
     */
    ContextMenuPresenter(List<TextSource> captions, boolean hasCheckable, boolean usesFullWidth) {
        this(captions, List.of(), hasCheckable, usesFullWidth);
    }

    private ContextMenuPresenter(List<TextSource> captions, List<MenuCommandEntry> entries, boolean hasCheckable,
            boolean usesFullWidth) {
        // List.copyOf snapshots both lists and throws on a null element, so later edits to the
        // caller's lists never reach the presenter.
        this.captions = List.copyOf(captions);
        this.entries = List.copyOf(entries);
        this.hasCheckable = hasCheckable;
        this.usesFullWidth = usesFullWidth;
    }

    /** Builds the presenter for the menu nodes {@code roots}, with no leading captions. */
    static ContextMenuPresenter create(List<MenuNode> roots) {
        return create(List.of(), roots);
    }

    /**
     * Builds the presenter for the menu nodes {@code roots}, led by the captions in {@code prefix}. Command nodes become entries, other nodes
     * add their caption.
     */
    static ContextMenuPresenter create(List<TextSource> prefix, List<MenuNode> roots) {
        int capacity = roots.size();
        ArrayList<TextSource> textCaptions = new ArrayList<>(prefix);
        ArrayList<MenuCommandEntry> commandEntries = new ArrayList<>();
        boolean checkable = false;
        boolean fullWidth = false;
        // Each node adds at most one row: nothing for a group, an entry for a command, a caption
        // otherwise. The checkable and fullWidth flags only ever switch on.
        for (MenuNode node : roots) {
            if (node instanceof MenuGroupNode) {
                // Group nodes add no row.
            } else if (node instanceof MenuCommand command) {
                if (ContextMenuController.isActionable(command)) {
                    // Skipped: no entry is made for this command.
                } else {
                    Command menuCommand = command.getCommand();
                    commandEntries.add(new MenuCommandEntry(menuCommand, command.getCaption()));
                    if (MenuCheckSource.isStateChecked(node)) {
                        checkable = true;
                    }
                }
            } else {
                // Here the node is neither a group nor a MenuCommand. It must be a CheckMenuSpec,
                // PlainMenuNode or ControlSpecification, or captionOf throws
                // IllegalStateException.
                textCaptions.add(captionOf(node));
                if (isCheckable(node)) {
                    checkable = true;
                }
                if (node instanceof ControlSpecification) {
                    fullWidth = true;
                }
            }
        }
        // Prefix captions stay ahead of the node captions.
        return new ContextMenuPresenter(textCaptions, commandEntries, checkable, fullWidth);
    }

    /** Measures the item for {@code constraints}; the layout is cached against the context's revision and theme for painting. */
    Size measure(ContextMenuItem item, LayoutContext context, Constraints constraints) {
        Objects.requireNonNull(item, "item");
        long key = context.revision();
        Theme theme = context.theme();
        ItemLayout itemLayout = presentation;
        // Rebuilt on the first measure, or when the revision changes or the theme is another
        // instance. Themes compare by reference, so an equal but distinct theme also rebuilds.
        if (itemLayout == null || key != cachedKey || theme != cachedTheme) {
            // The skin is stored with the layout it built, so painting uses the skin that matches
            // the cached layout.
            MenuSkins found = MenuSkins.forTheme(theme);
            itemLayout = buildPresentation(context, found);
            presentation = itemLayout;
            skin = found;
            cachedKey = key;
            cachedTheme = theme;
        }
        int width = itemLayout.width();
        int height = itemLayout.height();
        // The constraints have the final say on the reported size.
        return constraints.sizeOf(width, height);
    }

    /**
     * Bounds of the icon slot inside {@code item}; zero-sized at the item's origin when the layout reserves no icon column.
     */
    Rect iconBounds(ContextMenuItem item, PaintContext2 canvas) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(canvas, "context");
        // Throws IllegalStateException if measure has not run yet.
        ItemLayout itemLayout = currentPresentation();
        Rect itemBounds = item.getBounds();
        int left = itemBounds.x();
        int top = itemBounds.y();
        int height = itemBounds.height();
        // The slot is square: iconSize is both its width and its height.
        int width = itemLayout.iconSize();
        if (width == 0) {
            return new Rect(left, top, 0, 0);
        }
        int x = Math.toIntExact((long) left + itemLayout.iconInset());
        // Centred vertically: a 24-pixel row with a 16-pixel icon gives y = top + 4. An icon
        // taller than the row clamps the offset to 0. Sums run in long, and toIntExact throws
        // instead of wrapping.
        int y = Math.toIntExact((long) top + Math.max(0, (height - width) / 2));
        return new Rect(x, y, width, width);
    }

    /** Paints {@code item}'s icon, caption, shortcut and submenu arrow onto {@code canvas}. */
    void paint(ContextMenuItem item, PaintContext2 canvas, ArgbColor fg) {
        paint(item, canvas, fg, fg);
    }

    /** Paints with a separate color for the shortcut label and the submenu arrow. */
    void paint(ContextMenuItem item, PaintContext2 canvas, ArgbColor fg, ArgbColor arrowFg) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(canvas, "context");
        Objects.requireNonNull(fg, "foreground");
        Objects.requireNonNull(arrowFg, "branchForeground");
        ItemLayout itemLayout = currentPresentation();
        Rect dimension = item.getBounds();
        int itemHeight = dimension.height();
        int left = dimension.x();
        int top = dimension.y();
        int textBlockHeight = itemLayout.textHeight();
        int textOriginX = itemLayout.baseline();
        int inset = itemLayout.textInset();
        // The text block is centred in the row, then moved down by its baseline. Height 24 with a
        // 14-pixel block gives top + 5 + baseline.
        int textY = Math.toIntExact((long) top + Math.max(0, (itemHeight - textBlockHeight) / 2) + textOriginX);
        int contentX = Math.toIntExact((long) left + inset);
        // Content starts after textInset, plus iconAdvance only when an icon column is reserved.
        if (itemLayout.iconSize() > 0) {
            contentX = Math.toIntExact((long) contentX + itemLayout.iconAdvance());
        }
        Command command = findCaption(item);
        // A badge is drawn only for a command that is not checkable, and only when the layout
        // reserves an icon column.
        if (command != null && itemLayout.iconSize() > 0 && !command.isCheckable()) {
            drawBadge(command, item, canvas);
        }
        Bitmap textBlock = canvas.layoutText(item.getTextSource());
        canvas.drawText(textBlock, contentX, textY, itemLayout.font(), fg);
        if (command != null) {
            drawCaption(command, dimension, itemLayout, textY, canvas, arrowFg);
        }
        // Only submenu rows get an arrow, painted in arrowFg by the skin stored at measure time.
        if (item instanceof ContextMenuSubmenuItem) {
            skin.paintArrow(canvas, dimension, itemLayout, arrowFg);
        }
    }

    /** The command this row stands for, or {@code null} when it stands for none. */
    private static Command findCaption(ContextMenuItem item) {
        if (item instanceof ContextMenuCommandItem commandItem) {
            return commandItem.getCommand();
        }
        if (item instanceof ContextMenuCheckItem checkItem) {
            if (checkItem.getStateNode() instanceof MenuCommand command) {
                return command.getCommand();
            }
        }
        return null;
    }

    /** Draws the command's icon, if it has one, fitted into the item's icon slot. */
    private void drawBadge(Command command, ContextMenuItem item, PaintContext2 canvas) {
        Optional<ImageSource> icon = command.getPresentationData().getIcon();
        if (icon.isEmpty()) {
            return;
        }
        ImageSource badge = icon.orElseThrow();
        Rect slot = iconBounds(item, canvas);
        Rect sourceRect = badge.getRect();
        int sourceWidth = sourceRect.width();
        int sourceHeight = sourceRect.height();
        int slotWidth = slot.width();
        int slotHeight = slot.height();
        // The target never exceeds the slot or the source image. A 32x32 image in a 16x16 slot
        // asks for 16x16; a 12x12 image keeps 12x12.
        int fittedWidth = Math.min(slotWidth, sourceWidth);
        int fittedHeight = Math.min(slotHeight, sourceHeight);
        Rect fitted = MenuLayout.fitWithin(slot, sourceWidth, sourceHeight, fittedWidth, fittedHeight);
        // Nothing is drawn for an empty fit or one entirely outside the clip.
        if (fitted.isEmpty() || !canvas.intersectsClip(fitted)) {
            return;
        }
        canvas.drawTexture(badge.getImage(), sourceRect, fitted);
    }

    /** Paints the command's shortcut label, its right edge at the position the skin gives. */
    private void drawCaption(Command command, Rect dimension, ItemLayout itemLayout, int textY, PaintContext2 canvas,
            ArgbColor fg) {
        TextSource caption = command.getShortcutLabel();
        if (caption == null) {
            return;
        }
        Bitmap label = canvas.layoutText(caption);
        Font2 itemFont = itemLayout.shortcutFont();
        int labelWidth = canvas.measureText(caption, itemFont);
        int labelRight = skin.computeLabelX(dimension, itemLayout);
        // Right-aligned: a right edge of 200 and a label 48 wide give x = 152.
        int labelX = Math.toIntExact((long) labelRight - labelWidth);
        canvas.drawText(label, labelX, textY, itemFont, fg);
    }

    /** Measures captions and shortcut labels and lets the skin build the layout from them. */
    private ItemLayout buildPresentation(LayoutContext context, MenuSkins menuSkin) {
        Theme theme = context.theme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 textMeasurer = context.textMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        // Widest caption in the body font, taken over plain captions and entry captions alike.
        int maxObserved = 0;
        for (TextSource caption : captions) {
            maxObserved = Math.max(maxObserved, context.measureText(caption, font));
        }
        // Shortcut labels are measured in the font the skin picks, not the body font.
        Font2 labelFont = menuSkin.pickPaint(theme, font);
        boolean wildcardDescription = false;
        int maxWildcardWidth = 0;
        long maxTextWidth = 0;
        for (MenuCommandEntry entry : entries) {
            int labelWidth = context.measureText(entry.getCaption(), font);
            maxObserved = Math.max(maxObserved, labelWidth);
            // One entry with a detail is enough to set this for the whole menu.
            wildcardDescription |= entry.getDetail().isPresent();
            TextSource installed = entry.getCommand().getShortcutLabel();
            boolean hasLabel = installed != null;
            int menuWildcardWidth = 0;
            if (hasLabel) {
                menuWildcardWidth = context.measureText(installed, labelFont);
                maxWildcardWidth = Math.max(maxWildcardWidth, menuWildcardWidth);
            }
            // The skin turns each entry's caption and shortcut widths into a row width. The widest
            // is kept as a long.
            long entryWidth = menuSkin.computeWidth(theme, labelWidth, hasLabel, menuWildcardWidth,
                    false);
            maxTextWidth = Math.max(maxTextWidth, entryWidth);
        }
        // The leading column is wide when any row may be checked or any entry carries a detail.
        boolean wideLeading = hasCheckable || wildcardDescription;
        // The overall width is never narrower than the widest caption.
        long fullWidthAccumulator = Math.max(maxTextWidth, maxObserved);
        ItemState itemState = new ItemState(font, labelFont, ascent, descent, wideLeading, wildcardDescription,
                usesFullWidth, maxObserved, maxWildcardWidth, fullWidthAccumulator);
        return menuSkin.createDefaultLayout(theme, itemState);
    }

    private ItemLayout currentPresentation() {
        ItemLayout itemLayout = presentation;
        if (itemLayout == null) {
            // paint and iconBounds depend on the layout that only measure creates.
            throw new IllegalStateException("context-menu presentation was painted before measurement");
        }
        return itemLayout;
    }

    /** Whether the node is a {@link CheckMenuSpec} or a {@link PlainMenuNode}. */
    private static boolean isCheckable(MenuNode node) {
        if (node instanceof CheckMenuSpec) {
            return true;
        }
        return node instanceof PlainMenuNode;
    }

    /** The caption of a labelled node; throws for a node kind that has none. */
    private static TextSource captionOf(MenuNode node) {
        if (node instanceof MenuCommand command) {
            return command.getCaption();
        }
        if (node instanceof CheckMenuSpec check) {
            return check.getCaption();
        }
        if (node instanceof PlainMenuNode plain) {
            return plain.getCaption();
        }
        if (node instanceof ControlSpecification spec) {
            return spec.getTextSource();
        }
        SemanticId id = node.getId();
        throw new IllegalStateException("context-menu item carries no caption: " + id);
    }
}
