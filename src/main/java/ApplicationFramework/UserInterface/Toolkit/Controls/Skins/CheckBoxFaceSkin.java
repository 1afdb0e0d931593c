/*
 * Measures a checkbox from its label text through CheckRadioSkinHelper. It paints by resolving a
 * theme for the view's state, choosing the checked or unchecked face, and packing the state flags
 * into a SkinState. CheckRadioSkinHelper.paintContent then uses that SkinState, together with the
 * text and label, to do all of the drawing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class CheckBoxFaceSkin implements ControlPainter<CheckBoxView> {
    @Override
    public Size measure(CheckBoxView view, LayoutContext layout, Constraints constraints) {
        TextSource label = view.getText();
        return CheckRadioSkinHelper.computePreferredSize(label, layout, constraints);
    }

    @Override
    public void paint(CheckBoxView view, PaintContext2 canvas) {
        Rect bounds = view.getGeometry();
        boolean available = view.isEnabled();
        boolean checked = view.isChecked();
        // Hovered here requires the view to be available and isPressed to be true.
        boolean hovered = available && view.isPressed();
        // An unavailable view always resolves with 0, and the same value feeds both theme
        // resolution and matchThemeValue.
        float dim = available ? view.getOpacity() : 0f;

        // The state set is built by CheckBoxViewSkin from availability, checked and hovered, so
        // both skins agree on which theme entries apply.
        ControlStateSet controlState = CheckBoxViewSkin.resolveState(view, canvas, available, checked, hovered);
        Theme theme = canvas.resolveStyleWith(controlState, ControlState.HOVER, dim);
        ThemeKey faceKey = checked
            ? ThemeTokens.checkedCheckBoxFaceAppearance
            : ThemeTokens.checkBoxFaceAppearance;
        CheckBoxFaceAppearance face = (CheckBoxFaceAppearance) theme.get(faceKey);
        // The amount for this face key is carried in SkinState alongside dim, so the helper
        // receives both the raw and the matched value.
        float amount = SkinPainting2.matchThemeValue(canvas, controlState, dim, faceKey);
        boolean selected = view.isSelected();
        // Software raster is requested only for available views, and only when
        // SkinPaintHelper.canPaint accepts the current selection and hover.
        boolean softwareRaster = available && SkinPaintHelper.canPaint(canvas, selected, hovered);
        // Arguments are positional; the two literal false values are fixed for every checkbox
        // painted here.
        SkinState context = new SkinState(
            available,
            hovered,
            checked,
            false,
            false,
            amount,
            dim,
            softwareRaster);

        CheckRadioSkinHelper.paintContent(
            canvas,
            theme,
            bounds,
            view.getText(),
            view.getLabel(),
            face,
            context);
    }
}
