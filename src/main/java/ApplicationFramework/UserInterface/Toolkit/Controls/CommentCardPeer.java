/*
 * Gives a skin read access to a CommentCard's text, label and expanded flag, and to its header
 * font and padding helpers. Measurement is forwarded to the card's measureCore, so the card itself
 * computes its size.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class CommentCardPeer extends ControlSkinView
{
    private final CommentCard card;
    /**
     * These public values repeat the card's BORDER, GAP and SPACING but are separate fields; the
     * card's layout reads its own.
     */
    public static final int BORDER = 1;
    public static final int GAP = 8;
    public static final int SPACING = 5;

    CommentCardPeer(final CommentCard card)
    {
        super(card);
        this.card = card;
    }

    public String getText()
    {
        return this.card.getText();
    }

    public boolean isExpanded()
    {
        return this.card.isExpanded();
    }

    public static Font2 defaultRenderStyle(final Theme theme)
    {
        return CommentCard.defaultRenderStyle(theme);
    }

    public static int scaledInset(final Theme theme, final int i)
    {
        return CommentCard.scaledInset(theme, i);
    }

    /**
     * Passes through unchanged, so a null context or null constraints make measureCore throw
     * NullPointerException.
     */
    public Size measure(final LayoutContext context, final Constraints constraints)
    {
        return this.card.measureCore(context, constraints);
    }

    public String getLabel()
    {
        return this.card.getCardLabel();
    }
}
