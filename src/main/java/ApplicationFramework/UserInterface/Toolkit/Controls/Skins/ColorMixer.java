package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default painter of a virtual table and the base of its variants. The body goes through the
 * theme's tree renderer ({@link DefaultSkin3}), which calls back into {@link #paintBackground} and
 * {@link #paintOverlay} unless it paints the table itself; the focus ring comes last.
 */
public class ColorMixer implements ControlPainter<ControlFacade> {
    /** Share of the second colour in {@link #mix}. */
    private static final float EVEN_SHARE = 0.5f;

    public ColorMixer() {
    }

    /**
     * Mixes two colours in equal parts.
     */
    public static ArgbColor mix(ArgbColor first, ArgbColor second) {
        return ColorMath2.mix(first, second, EVEN_SHARE);
    }

    public static ArgbColor blend(ArgbColor first, ArgbColor second) {
        return mix(first, second);
    }

    /** Whether the table is painted as enabled; a disabled table shows no sort arrows. */
    protected boolean isEnabled() {
        return true;
    }

    protected boolean showsFocusRing() {
        return true;
    }

    /**
     * The table takes the smallest size its constraints allow; its parent stretches it.
     */
    @Override
    public Size measure(ControlFacade table, LayoutContext context, Constraints constraints) {
        return new Size(constraints.widthRange().getMinimum(), constraints.heightRange().getMinimum());
    }

    @Override
    public void paint(ControlFacade table, PaintContext2 canvas) {
        DefaultSkin3 skin = DefaultSkin3.ofTheme(canvas.getTheme().toBuilder());
        skin.paintBackground(this, table, canvas, isEnabled());
        skin.paintOverlay(this, table, canvas);
        paintBorder(table, canvas);
    }

    /** Paints the header and the rows. */
    public void paintBackground(ControlFacade table, PaintContext2 canvas) {
        TableSkinPainter.paintContent(table, canvas, isEnabled(), true);
    }

    /** Paints the grid lines over the rows. */
    public void paintOverlay(ControlFacade table, PaintContext2 canvas) {
        TableSkinPainter.paintGridLines(table, canvas);
    }

    /** Strokes the focus ring around a focused table, unless the variant shows none. */
    protected void paintBorder(ControlFacade table, PaintContext2 canvas) {
        if (!showsFocusRing() || !table.isFocused()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        canvas.strokeRect(table.getBounds(), theme.get(ThemeTokens.focus), theme.get(ThemeTokens.focusRingWidth));
    }
}
