package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import java.util.Objects;

/**
 * The conversation transcript's message bubble. It pads a single content
 * control inside a surface painted by {@link ChatBubbleNode}; outgoing
 * bubbles are flagged via {@link #isOutgoing()}.
 *
 * <p>Measure clamps the bubble width with {@link #clampWidth} and insets the
 * content by the horizontal and vertical padding; arrange positions the
 * content over the padded bounds. Below the content the bubble reserves one
 * body line plus the theme's row gap.
 */
public final class ChatBubble extends ContainerElement {

    /** ChatBubble's skin family, with {@link ChatBubbleNode} as its node type. */
    public static final SkinFamily<ChatBubbleNode> CHAT_BUBBLE_TYPE =
        new SkinFamily<>("chatBubble", ChatBubble.class, ChatBubbleNode.class, ChatBubbleNode::new);

    /** Widest the bubble may grow, even on a very wide transcript. */
    public static final int MAX_WIDTH = 620;

    /** The bubble takes at most this share of the transcript width. */
    static final int WIDTH_RATIO_PERCENT = 55;

    /** The narrowest a bubble may shrink, so short text stays bubble-shaped. */
    static final int MIN_WIDTH = 120;

    /**
     * Both paddings are theme-scaled before use and applied on each side.
     */
    static final int PADDING_H = 14;
    static final int PADDING_V = 9;

    static final int DEFAULT_SPACING = 10;

    private final BaseControl content;
    private final String text;
    private final String description;
    private final boolean outgoing;

    public ChatBubble(SemanticId id, String label, BaseControl content) {
        this(builder(id, label, content));
    }

    ChatBubble(ChatBubbleBuilder b) {
        // The content goes to the container as its child and is also kept here, so layout can
        // measure and arrange it directly.
        super(b.semanticId, b.semanticName, b.content,
            Role.CHAT_BUBBLE, b.style, b.nodeConfig);
        registerSkinFamily(CHAT_BUBBLE_TYPE);
        content = b.content;
        text = b.text;
        description = b.description;
        outgoing = b.outgoing;
    }

    public static ChatBubbleBuilder builder(SemanticId id, String name, BaseControl content) {
        return new ChatBubbleBuilder(id, name, content);
    }

    @Override protected SkinFamily<?> getSkinFamily() { return CHAT_BUBBLE_TYPE; }

    /** The composed interactive content — the painted bubble's single child. */
    public BaseControl getContent() { return content; }

    public String getText() { return text; }

    public String getDescription() { return description; }

    public boolean isOutgoing() { return outgoing; }

    /**
     * The bubble's body font, shared by the layout here and by
     * {@link ChatBubbleNode#createStyle}.
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 buildBubbleStyle(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme d) {
        String family = d.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.bodyFont).family();
        // The body font is 10 theme-scaled pixels.
        int pixelSize = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, 10);
        return new ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2(family, pixelSize,
            FontStyle.PLAIN);
    }

    /**
     * Clamps a bubble's width to min(width, max(min, min(max, 55% of width))),
     * never below 1.
     */
    public static int clampWidth(int width, int max, int min) {
        // Long arithmetic keeps width * 55 from overflowing. With max 620 and min 120: width 800
        // gives 440; width 2000 gives 620; width 100 gives 120 for the floor, then min(100, 120) =
        // 100. A zero or negative width gives 1.
        return Math.toIntExact(Math.max(1L,
            Math.min(width, Math.max(min, Math.min(max, width * (long) WIDTH_RATIO_PERCENT / 100L)))));
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measureCore(LayoutContext c,
                                Constraints cc) {
        assertHostAccess();
        c = Objects.requireNonNull(c, "context");
        cc = Objects.requireNonNull(cc, "constraints");
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme d = c.theme();
        int spacing = arrangeGuarded(c);
        var bc = cc.width();
        int max = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, MAX_WIDTH);
        int min = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, MIN_WIDTH);
        // A bounded width clamps its maximum. An unbounded one is resolved against the scaled
        // MAX_WIDTH first.
        int w = clampWidth(bc.isBounded() ? bc.max() : bc.resolve(max), max, min);
        int padH = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, PADDING_H);
        int padV = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, PADDING_V);
        // The content may take up to the clamped width minus the horizontal padding.
        var cw = ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange.upTo(Math.max(1, w - 2 * padH));
        var chain = new Constraints(cw, cc.height());
        int cW = 0, cH = 0;
        // Content outside layout counts as 0 by 0, so the bubble still takes padding plus the
        // reserved spacing.
        if (content.participatesInLayout(c)) {
            var cs = content.measureWithin(c, chain);
            cW = cs.width();
            cH = cs.height();
        }
        // Example with padH 14, padV 9, spacing 20 and content 200 by 40: width min(w, 228),
        // height 40 + 18 + 20 = 78. The height is summed as a long.
        return cc.constrain(Math.min(w, cW + 2 * padH),
            cH + 2L * padV + spacing);
    }

    @Override
    protected void onArrange(LayoutContext c) {
        // Hidden content loses its bounds and nothing is arranged.
        if (!content.effectiveVisibility().isVisible()) {
            content.clearBounds();
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme d = c.theme();
        int spacing = arrangeGuarded(c);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect b = getBounds();
        int pw = b.width(), ph = b.height();
        int padH = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, PADDING_H);
        int padV = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(d, PADDING_V);
        // Both insets floor at 0 when the bubble is smaller than its padding. The reserved spacing
        // stays empty below the content.
        int iw = Math.max(0, pw - 2 * padH);
        int ih = Math.max(0, ph - (2 * padV + spacing));
        content.arrange(
            new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(b.x() + padH, b.y() + padV, iw, ih), c);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        // The accessible label is the text joined with the description.
        String label = LabelJoiner.joinLabels(text, description);
        // An empty joined label puts no LABEL property at all, rather than an empty one.
        if (label.isEmpty()) {
            return SemanticPropertyMap.empty();
        }
        var sb = SemanticPropertyMap.builder();
        sb.put(SemanticProperties.LABEL, label);
        return sb.build();
    }

    /**
     * The space kept below the content: one line of the body font plus the
     * theme's row gap.
     */
    private static int arrangeGuarded(LayoutContext c) {
        // This is recomputed from the same theme in both measure and arrange, so the reserved
        // height agrees between them.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme d = c.theme();
        var style = buildBubbleStyle(d);
        return c.textMetrics().lineHeight(style)
            + d.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.rowGap).intValue();
    }
}
