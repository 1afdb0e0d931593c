/*
 * Paints a group box as a rectangle filled with the theme's field surface colour, with a one-pixel
 * line in the border colour along its top edge.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.Bounds;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SeparatorSkin extends Bounds{
    @Override public void paint(GroupBoxPeer control,PaintContext2 context){
        Rect bounds=control.getGeometry();
        Theme theme=context.getTheme().toBuilder();
        ArgbColor surface=theme.get(ThemeTokens.fieldSurface);
        ArgbColor stroke=theme.get(ThemeTokens.border);
        context.fillRect(bounds,surface);
        int left=bounds.x();
        int top=bounds.y();
        // The line runs at the top y from the left edge to left plus width; for example, bounds at
        // x 10 with width 100 draw from 10 to 110, and no other edge is stroked.
        context.drawLine(left,top,left+bounds.width(),top,stroke,1);
    }
}
