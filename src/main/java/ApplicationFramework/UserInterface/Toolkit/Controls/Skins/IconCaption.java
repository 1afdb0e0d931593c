package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IconSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Text of one row of an icon source, read on demand: the row's caption, or with mark set the
 * trailing mark (the icon label).
 */
final class IconCaption implements TextSource {
    private final IconSource icon;
    private final long row;
    private final boolean mark;

    IconCaption(IconSource icon, long row, boolean mark) {
        this.icon = icon;
        this.row = row;
        this.mark = mark;
    }

    @Override
    public void writeTo(TextSink destination) {
        if (mark) {
            icon.writeIconLabel(row, destination);
        } else {
            icon.writeLabel(row, destination);
        }
    }
}
