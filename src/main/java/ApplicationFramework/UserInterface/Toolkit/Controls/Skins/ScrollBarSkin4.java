package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Both measuring and painting delegate to ButtonSkinPainter, driven by the picker's label.
 */
final class ScrollBarSkin4 implements ControlPainter<PickerAccessor> {

    @Override
    public Size measure(PickerAccessor picker, LayoutContext context, Constraints constraints) {
        Size size = ButtonSkinPainter.preferredSize( context.getTheme(), picker.getLabel() );
        // Preferred size comes from the label and is then clamped by the caller's constraints.
        return constraints.constrain( (long) size.getWidth(), (long) size.getHeight() );
    }

    @Override
    public void paint(PickerAccessor picker, PaintContext2 canvas) {
        Theme theme = canvas.getContext().getTheme();

        // Empty bounds skip painting entirely.
        if (picker.getBounds().isEmpty()) {
            return;
        }

        ButtonSkinPainter.paint(picker, canvas, theme);
    }
}
