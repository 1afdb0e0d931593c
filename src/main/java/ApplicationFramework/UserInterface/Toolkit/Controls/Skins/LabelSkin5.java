/*
 * Paints a label's text vertically centred in its bounds and leaves sizing to the label state
 * itself. The font and colour are looked up in the resolved theme using keys the label supplies,
 * and a disabled label gets the platform's disabled colour. Horizontal placement is left to the
 * label's overflow policy.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public class LabelSkin5 implements ControlPainter<LabelAccessor> {
    @Override
    public Size measure(LabelAccessor state, LayoutContext layout, Constraints constraints) {
        // Sizing is handled entirely by the label state.
        return state.measure(layout, constraints);
    }

    @Override
    public void paint(LabelAccessor state, PaintContext2 canvas) {

        Theme theme = canvas.getTheme().resolve();
        // The font is looked up in the theme using the key returned by getForeground.
        Font2 font = theme.get(state.getForeground());
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        Rect bounds = state.getGeometry();

        int availableHeight = bounds.getHeight() - ascent;
        int centeredOffset = Math.max(0, availableHeight / 2);

        int descent = textMeasurer.measureBaseline(font);
        int baselineY = bounds.getY() + centeredOffset + descent;

        TextSource text = state.getText();
        int startX = bounds.getX();
        // The text colour comes from the theme key returned by getBackground.
        ArgbColor color = theme.get(state.getBackground());
        if (!state.isEnabled()) {
            PlatformStyle style = PlatformStyle.fromTheme(theme);
            color = style.disabledColor(theme, color);
        }
        int availableWidth = bounds.getWidth();
        
        // The overflow policy receives the full bounds width and the label's alignment and draws
        // the text within them.
        state.getOverflow().drawAligned(
                canvas, text, startX, baselineY, font, color, availableWidth, state.getAlignment());
    }
}
