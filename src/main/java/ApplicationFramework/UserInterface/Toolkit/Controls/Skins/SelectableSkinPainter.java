/*
 * Lays out and paints a three-state check box through the shared CheckRadioSkinHelper. layout
 * hands the label and constraints to computePreferredSize. render reads the control's geometry,
 * enabled, tri-state, press, value and focus state and folds them into one SkinState. It picks the
 * checked or unchecked face appearance from the theme and passes everything to paintContent with
 * no image.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

import java.util.Optional;

final class SelectableSkinPainter implements ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter<ThreeStateCheckBoxAccessor>
{
    @Override
    public Size layout(final ThreeStateCheckBoxAccessor control, final LayoutContext context,
            final Constraints hint)
    {
        return CheckRadioSkinHelper.computePreferredSize(control.getText(), context, hint);
    }

    @Override
    public void render(final ThreeStateCheckBoxAccessor control, final PaintContext2 canvas)
    {
        final Rect bounds = control.getGeometry();
        final Theme theme = canvas.getTheme().getTheme();
        final boolean enabled = control.isEnabled();
        final TriState state = control.getState();
        final boolean checked = state.isChecked();
        final boolean indeterminate = state.isIndeterminate();

        // Indeterminate counts as active here, so a half-set box also uses the checked face
        // appearance chosen below.
        final boolean active = checked || indeterminate;

        // A disabled control never paints as pressed, and its value is forced to 0.0f, whatever
        // the control reports.
        final boolean pressed = enabled && control.isPressed();
        final float value = enabled ? control.getValue() : 0.0f;

        final CheckBoxFaceAppearance box =
                theme.get(active ? ThemeTokens.checkedCheckBoxFaceAppearance : ThemeTokens.checkBoxFaceAppearance);

        final boolean focused = control.isFocused();
        // showFocus also requires canPaint to agree for the current focus and press state. The same
        // value fills both value slots of SkinState.
        final boolean showFocus = enabled && SkinPaintHelper.canPaint(canvas, focused, pressed);
        // Argument order is enabled, pressed, active, indeterminate, a fixed false flag, the two
        // value slots and showFocus.
        final SkinState flags =
                new SkinState(enabled, pressed, active, indeterminate, false, value, value, showFocus);
        // Optional.empty() is passed where CheckRadioSkinHelper.paintContent accepts an optional
        // extra, so none is supplied for this control.
        CheckRadioSkinHelper.paintContent(canvas, theme, bounds, control.getText(), Optional.empty(), box, flags);
    }
}
