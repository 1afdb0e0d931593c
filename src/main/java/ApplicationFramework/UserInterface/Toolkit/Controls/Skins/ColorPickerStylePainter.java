package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Both measuring and painting delegate to ButtonSkinPainter; the size grows by the alpha row when the
 * picker has one.
 */
final class ColorPickerStylePainter implements ControlPainter<PickerAccessor> {

    @Override
    public Size measure(PickerAccessor picker, LayoutContext context, Constraints constraints) {
        Size size = ButtonSkinPainter.getPreferredSize( context.getTheme(), picker.isEditable() );
        // The preferred size is clamped by the caller's constraints.
        return constraints.constrain( (long) size.getWidth(), (long) size.getHeight() );
    }

    @Override
    public void paint(PickerAccessor picker, PaintContext2 canvas) {
        Theme theme = canvas.getContext().getTheme();

        // Empty bounds skip painting entirely.
        if (picker.getGeometry().isEmpty()) {
            return;
        }

        ButtonSkinPainter.paint(picker, canvas, theme);
    }
}
