/*
 * A button skin that paints nothing; all other behaviour, measuring included, comes unchanged from
 * BaseButtonSkin because only render is overridden.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BaseButtonSkin;

final class NoOpSkin extends BaseButtonSkin{
    @Override public void render(EditorViewport control,PaintContext2 context){
    }
}
