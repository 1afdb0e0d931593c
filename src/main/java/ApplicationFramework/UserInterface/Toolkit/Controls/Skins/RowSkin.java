/*
 * A virtual list skin whose background, border, item painting and size all come from the
 * DefaultSkin3 for the current theme. It passes itself to the shared painter along with the item
 * and canvas.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class RowSkin
        extends VirtualListSkin {
    /**
     * Both flags are handed to VirtualListSkin; this class keeps no state of its own.
     */
    RowSkin(final boolean crossCategorySeparated, final boolean paintAlternating) {
        super(crossCategorySeparated, paintAlternating);
    }

    @Override
    void paintBackground(final ListItemModel item, final PaintContext2 canvas) {
        defaultSkin(canvas).paintBackground(this, item, canvas);
    }

    @Override
    void paintBorder(final ListItemModel item, final PaintContext2 canvas) {
        defaultSkin(canvas).paintBorder(this, item, canvas);
    }

    @Override
    int getSize(final Theme theme) {
        return DefaultSkin3.ofTheme(theme).getSize(theme);
    }

    @Override
    protected void paintItems(
            final ListItemModel listModel,
            final PaintContext2 canvas, final int itemHeight) {
        defaultSkin(canvas).paintItems(this, listModel, canvas, itemHeight);
    }

    /**
     * Looks up the skin from the canvas's theme on each call, so the painting methods follow the
     * theme in use at paint time.
     */
    private static DefaultSkin3 defaultSkin(final PaintContext2 canvas) {
        return DefaultSkin3.ofTheme(canvas.getTheme().toBuilder());
    }
}
