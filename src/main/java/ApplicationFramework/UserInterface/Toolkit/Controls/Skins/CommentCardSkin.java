/*
 * Forwards each painter call to a SwitchableSkin built around a MenuItemPainter, which does the
 * actual drawing of the card. The public constants are read by that painter: the two tints are the
 * accent mix fractions for expanded cards, and DISABLED_ALPHA is the alpha of the header fill in
 * its trailing-bar style.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommentCardPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public class CommentCardSkin implements ControlPainter<CommentCardPeer> {
    /**
     * Fraction of accent mixed into the surface for the header band of an expanded card.
     */
    public static final float HOVER_TINT = 0.12f;

    /**
     * Fraction of accent mixed into the field surface for the body of an expanded card.
     */
    public static final float PRESSED_TINT = 0.05f;

    public static final int DISABLED_ALPHA = 31;

    private final SwitchableSkin<CommentCardPeer> delegate;

    public CommentCardSkin() {
        // Each skin instance gets its own delegate and painter.
        this.delegate = SwitchableSkin.ofPlain(new MenuItemPainter());
    }

    @Override
    public Size measure(final CommentCardPeer view, final LayoutContext layout, final Constraints c) {
        return this.delegate.computeSize(view, layout, c);
    }

    /**
     * Setup goes through the delegate's updateSkin with the layout context.
     */
    @Override
    public void init(final CommentCardPeer view, final LayoutContext layout) {
        this.delegate.updateSkin(view, layout);
    }

    @Override
    public void paint(final CommentCardPeer view, final PaintContext2 c) {
        this.delegate.paintSkin(view, c);
    }

    @Override
    public void release(final CommentCardPeer view, final PaintContext2 c) {
        // The overlay (focus) pass is routed to the delegate's paintBackground.
        this.delegate.paintBackground(view, c);
    }

}
