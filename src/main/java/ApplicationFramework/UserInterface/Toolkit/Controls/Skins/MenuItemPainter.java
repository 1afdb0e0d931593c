/*
 * Paints a comment card: a body, a header band whose height comes from the font line height, and
 * the card text with its label on one baseline. The header trim has three styles chosen from theme
 * flags, with the shadowed style winning over the highlighted one and a plain fill and outline
 * when neither flag is set. Expanded cards get accent-tinted colours in each style. The
 * SkinRenderer methods cast the view to CommentCardPeer and forward to paintMarker,
 * paintItemWithPaint and backgroundFor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommentCardPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class MenuItemPainter extends CardSkin<CommentCardPeer> implements SkinRenderer {
    MenuItemPainter() {
        super(CardFace.RECORD);
    }

    /**
     * Size comes entirely from the peer's own measure.
     */
    public Size measure(final CommentCardPeer view, final LayoutContext layout, final Constraints c) {
        return view.measure(layout, c);
    }

    @Override
    protected void paintSkin(final CommentCardPeer peer, final PaintContext2 c, final ArgbColor foreground) {
        final Rect bounds = peer.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        final Theme theme = c.environment().theme();
        final Font2 font = CommentCardPeer.defaultRenderStyle(theme);
        final TextMeasurer2 m = c.textMeasurer();
        final int lineHeight = m.lineHeight(font);
        // Height of the header band, derived by CommentCardPeer from the theme and the line
        // height.
        final int barW = CommentCardPeer.scaledInset(theme, lineHeight);

        final ArgbColor accent = theme.get(ThemeTokens.accent);
        final ArgbColor surface = theme.get(ThemeTokens.surface);
        final ArgbColor field = theme.get(ThemeTokens.fieldSurface);
        final boolean expanded = peer.isExpanded();
        // Collapsed cards use plain surface and field colours; expanded ones blend in the accent
        // by HOVER_TINT for the header and PRESSED_TINT for the body.
        final ArgbColor hoverWash = expanded ? ColorMath2.mix(surface, accent, CommentCardSkin.HOVER_TINT) : surface;
        final ArgbColor activeWash = expanded ? ColorMath2.mix(field, accent, CommentCardSkin.PRESSED_TINT) : field;

        final boolean highlightedTrim = SkinPainter2.isHighlighted(theme);
        final boolean shadowedTrim = ColorBlend.hasShadow(theme);

        // The body fill is painted only in the plain style; the two trim styles paint no body fill
        // here.
        if (!highlightedTrim && !shadowedTrim) {
            c.fillRect(bounds, activeWash);
        }
        final int left = bounds.getX();
        final int top = bounds.getY();
        final int width = bounds.getWidth();
        final Rect headerBand = new Rect(left, top, width, barW);

        // When both theme flags are set, the shadowed style is used.
        if (shadowedTrim) {
            paintLeadingBar(c, theme, bounds, headerBand, expanded);
        } else if (highlightedTrim) {
            paintTrailingBar(c, theme, bounds, headerBand, expanded);
        } else {
            // Plain style: the header wash goes down first and the one-pixel border is stroked
            // afterwards, so the border stays on top of it.
            c.fillRect(headerBand, hoverWash);
            c.strokeRect(bounds, theme.get(ThemeTokens.border), 1);
        }

        final int pad = ThemeMetrics.scale(theme, 8);
        // The title and the label share this baseline, 5 scaled pixels plus one line height below
        // the top.
        final int baseline = top + ThemeMetrics.scale(theme, 5) + m.lineHeight(font);

        c.drawText(TextSource.of(peer.getText()), left + pad, baseline,
                font, theme.get(ThemeTokens.text));

        final Font2 captionFont = theme.get(ThemeTokens.captionFont);
        final TextSource cardNumber = TextSource.of(peer.getLabel());
        final int numW = c.measureText(cardNumber, captionFont);
        // The label is right-aligned inside the padding: width 200, pad 8 and a 24-pixel label put
        // it at left + 168.
        c.drawText(cardNumber, left + width - pad - numW, baseline,
                captionFont, theme.get(ThemeTokens.muted));
    }

    /**
     * Paints the border as a side effect, then returns the background colour for the peer's
     * enabled state; getIconPaint therefore draws as well as returns.
     */
    public ArgbColor backgroundFor(final CommentCardPeer peer, final PaintContext2 c) {
        final Theme theme = c.environment().theme();
        final Rect bounds = peer.getGeometry();
        final int r = theme.get(ThemeTokens.cornerRadius);
        SkinPainter2.paintBorder(c, bounds, r);
        return SkinPainter2.pickBackgroundColor(theme, peer.isEnabled());
    }

    public void paintItemWithPaint(
            final CommentCardPeer peer, final PaintContext2 c, final ArgbColor fg) {
        paintSkin(peer, c, fg);
    }

    public void paintMarker(final CommentCardPeer peer, final PaintContext2 c) {
        final Theme theme = c.environment().theme();
        final Rect bounds = peer.getGeometry();
        final int r = theme.get(ThemeTokens.cornerRadius);
        SkinPainter2.paintIfEnabled(c, peer, bounds, r);
    }

    /**
     * Expanded cards get an accent-tinted wash clipped to the inset frame. Every card gets an
     * pixel-tall divider along the bottom of the header band, spanning the inset width.
     */
    private static void paintLeadingBar(final PaintContext2 c, final Theme theme, final Rect bounds, final Rect head,
                                        final boolean expanded) {
        final int pixel = ThemeMetrics.scale(theme, 1);
        final Rect ringRect = SkinPainter.insetBounds(bounds, pixel);
        if (expanded) {
            final ArgbColor ring = ColorMath2.mix(SkinPainter.getPalette(theme).baseColor(),
                    theme.get(ThemeTokens.accent), CommentCardSkin.HOVER_TINT);
            // Clip to the inset frame so the wash stays inside the border.
            c.pushRoundClip(ringRect, Math.max(0, ColorBlend.getBorderWidth(theme) - pixel));
            // The finally block pops the clip even if the fill throws, so later drawing is not
            // left clipped.
            try {
                c.fillRect(head, ring);
            } finally {
                c.popClip();
            }
        }
        final ArgbColor dividerColor = ColorBlend.resolveBrush(theme, true);
        // The divider is the last pixel row of the header band: a band at y 10 of height 20 with a
        // one-pixel scale puts it at y 29.
        c.fillArea(ringRect.getX(), head.getY() + head.getHeight() - pixel,
                  ringRect.getWidth(), pixel, dividerColor);
    }

    /**
     * Expanded cards get a header fill at alpha 31 clipped to the rounded bounds; every card gets
     * a one-pixel accent line, unscaled, along the bottom of the header across its full width.
     */
    private static void paintTrailingBar(final PaintContext2 c, final Theme theme, final Rect bounds, final Rect head,
                                         final boolean expanded) {
        if (expanded) {
            final int r = theme.get(ThemeTokens.cornerRadius);
            final ArgbColor fill = ColorMath2.withAlpha(SkinPainter2.pressedColor(theme), CommentCardSkin.DISABLED_ALPHA);
            c.pushRoundClip(bounds, r);
            c.fillRect(head, fill);
            c.popClip();
        }
        final ArgbColor accent = SkinPainter2.accentColor(theme);
        c.fillRect(new Rect(head.getX(), head.getY() + head.getHeight() - 1, head.getWidth(), 1), accent);
    }

    /**
     * Each SkinRenderer method casts to CommentCardPeer, so any other view type throws
     * ClassCastException.
     */
    @Override
    public void paintIcon(final ControlSkinView peer, final PaintContext2 c) {
        paintMarker((CommentCardPeer) peer, c);
    }

    @Override
    public void setIconPaint(final ControlSkinView peer, final PaintContext2 c, final ArgbColor fg) {
        paintItemWithPaint((CommentCardPeer) peer, c, fg);
    }

    @Override
    public ArgbColor getIconPaint(final ControlSkinView peer, final PaintContext2 c) {
        return backgroundFor((CommentCardPeer) peer, c);
    }
}
