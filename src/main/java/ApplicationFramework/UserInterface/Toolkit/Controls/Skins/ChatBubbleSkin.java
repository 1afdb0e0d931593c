/*
 * Paints chat bubble nodes on the card face chosen in the constructor, and passes measuring
 * straight to the node. Border drawing happens in getIconPaint: outgoing nodes get an outline in
 * the theme's pressed color, other nodes get the plain border, and the method then returns the
 * background color for the node's enabled state. setIconPaint and paintSkin both lead to
 * drawLabels, which places the node's description and, for non-outgoing nodes, its bold text on
 * one baseline near the bottom edge. paintIcon paints through the helper that takes the node's
 * enabled state into account.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ChatBubbleNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default painter for chat bubble nodes.
 *
 * <p>Outgoing nodes get an outline in the pressed color; other nodes get the plain border.
 * A secondary label is drawn at the bottom, right-aligned for outgoing nodes and left-aligned
 * otherwise; non-outgoing nodes also show their text in bold on the right.
 */
final class ChatBubbleSkin extends CardSkin<ChatBubbleNode> implements SkinRenderer<ChatBubbleNode> {

    ChatBubbleSkin() {
        // Selects the BUBBLE face for the base card skin; this class declares no fields of its
        // own.
        super(CardFace.BUBBLE);
    }

    public Size measure(ChatBubbleNode node, LayoutContext c, Constraints constraints) {
        return node.measure(c, constraints);
    }

    protected void paintSkin(ChatBubbleNode node, PaintContext2 c, ArgbColor borderColor) {
        Rect bounds = node.getGeometry();
        // An empty rectangle ends painting before any font is built or any text is measured.
        if (bounds.isEmpty()) return;

        drawLabels(node, c, c.getTheme().toBuilder(), bounds);
    }

    protected boolean isOutgoing(ChatBubbleNode node) {
        return node.isOutgoing();
    }

    @Override
    public ArgbColor getIconPaint(ChatBubbleNode node, PaintContext2 c) {
        Theme theme = c.getTheme().toBuilder();
        Rect geometry = node.getGeometry();
        Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
        ArgbColor accentColor;
        if (node.isOutgoing()) {
            accentColor = SkinPainter2.getPressedColor(theme);
            // Outgoing nodes always draw their outline in the pressed color through the
            // disabled-outline painter, whether or not the node is enabled.
            SkinPainter2.paintDisabledOutline(c, geometry, cornerRadius, accentColor);
        } else {
            SkinPainter2.paintBorder(c, geometry, cornerRadius);
        }
        // The returned color depends only on the theme and the enabled flag; the outline branch
        // above does not change it.
        return SkinPainter2.pickBackgroundColor(theme, node.isEnabled());
    }

    @Override
    public void setIconPaint(ChatBubbleNode node, PaintContext2 c, ArgbColor borderColor) {
        paintSkin(node, c, borderColor);
    }

    @Override
    public void paintIcon(ChatBubbleNode node, PaintContext2 c) {
        Theme theme = c.getTheme().toBuilder();
        SkinPainter2.paintIfEnabled(c, node, node.getGeometry(), theme.get(ThemeTokens.cornerRadius));
    }

    private static void drawLabels(ChatBubbleNode node, PaintContext2 c, Theme theme, Rect all) {
        Font2 metaFont = ChatBubbleNode.createStyle(theme);
        Font2 relationFont = new Font2(metaFont.getFamily(), metaFont.getSize(), FontStyle.BOLD);
        TextMeasurer2 metrics = c.getTextMeasurer();
        // baseline receives the measured line height and descent the measured baseline offset, and
        // the bottom formula below relies on exactly this pairing.
        int baseline = metrics.measureLineHeight(metaFont);
        int descent = metrics.measureBaseline(metaFont);
        ArgbColor color = theme.get(ThemeTokens.muted);
        int bottomPadding = ThemeMetrics.metric(theme, 9);
        int horizontalPadding = ThemeMetrics.metric(theme, 14);
        // Places the text baseline one line above the bottom padding: with top 100, height 60,
        // padding 9, line height 16 and baseline offset 12, bottom = 100 + 60 - 9 - 16 + 12 = 147.
        int bottom = all.top() + all.height() - bottomPadding - baseline + descent;
        int leftEdge = all.left() + horizontalPadding;
        int rightEdge = all.left() + all.width() - horizontalPadding;
        boolean outgoing = node.isOutgoing();
        TextSource timestamp = TextSource.of(node.getBubbleDescription());
        int timestampWidth = c.measureText(timestamp, metaFont);
        // Outgoing descriptions end at rightEdge, and others start at leftEdge; for example,
        // rightEdge 286 and width 40 give x = 246.
        int timestampX = outgoing ? rightEdge - timestampWidth : leftEdge;
        c.drawText(timestamp, timestampX, bottom, metaFont, color);
        // Non-outgoing nodes add their text in bold, right-aligned at the same y, so it shares a
        // row with the left-aligned description.
        if (!outgoing) {
            TextSource label = TextSource.of(node.getText());
            int labelWidth = c.measureText(label, relationFont);
            c.drawText(label, rightEdge - labelWidth, bottom, relationFont, color);
        }
    }
}
