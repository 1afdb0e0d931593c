/*
 * Paints radio choice cards, keeping no state of its own. Each of measure, init, release and paint
 * passes its arguments unchanged to a SwitchableSkin built around a new RadioChoiceCardLabelSkin.
 * Each painter instance owns its own delegate.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabHostWrapper;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Painter for radio choice cards; forwards every call to a switchable
 * skin wrapping {@link RadioChoiceCardLabelSkin}.
 */
public class RadioChoiceCardSkin implements ControlPainter<TabHostWrapper> {
    /**
     * The label skin resolves this through ThemeMetrics for the top padding in both measure and
     * paint, so changing it moves the caption and the height together.
     */
    public static final int PADDING = 10;

    /**
     * The delegate is built once per painter, and init and release reach it only through this
     * painter.
     */
    private final SwitchableSkin<TabHostWrapper> delegate =
            SwitchableSkin.ofLegacy(new RadioChoiceCardLabelSkin());

    @Override
    public Size measure(TabHostWrapper context, LayoutContext layoutContext,
                        Constraints constraints) {
        return delegate.measure(context, layoutContext, constraints);
    }

    @Override
    public void init(TabHostWrapper context, LayoutContext layoutContext) {
        delegate.init(context, layoutContext);
    }

    @Override
    public void release(TabHostWrapper context, PaintContext2 paintContext) {
        delegate.release(context, paintContext);
    }

    @Override
    public void paint(TabHostWrapper context, PaintContext2 paintContext) {
        delegate.paint(context, paintContext);
    }
}
