/*
 * Measures and paints a square icon button. Measuring fits two values to the constraints: a width
 * from a theme metric resolved from 16, and a height from the theme's row height. Rendering draws
 * the control's document image as a square as wide as the bounds, centred vertically, and outlines
 * it while the control is selected.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BaseButtonSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinPaintHelper;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class IconButtonSkin extends BaseButtonSkin{
    @Override public Size measure(EditorViewport control,LayoutContext context,Constraints constraints){
        Theme theme=context.theme();
        return constraints.resolve(
            ThemeMetrics.resolve(theme,16),theme.get(ThemeTokens.rowHeight));
    }
    @Override public void render(EditorViewport control,PaintContext2 context){
        Rect bounds=control.getGeometry();
        ImageSource icon=control.getDocument();
        int size=bounds.width();
        // With bounds height 24 and width 16, y is the top plus 4; if the width exceeds the
        // height, the offset goes negative and the square starts above the top.
        int y=bounds.y()+(bounds.height()-size)/2;
        int x=bounds.x();
        context.drawContent(icon,new Rect(x,y,size,size),1.0F);
        if(control.isSelected()){
            // The outline spans the icon's width but is inset 2 px from the top and bottom;
            // Math.max holds its height at 0 for bounds under 4 px tall.
            SkinPaintHelper.paintOutline(
                context,new Rect(x,bounds.y()+2,size,Math.max(0,bounds.height()-4)),
                1,1,false);
        }
    }
}
