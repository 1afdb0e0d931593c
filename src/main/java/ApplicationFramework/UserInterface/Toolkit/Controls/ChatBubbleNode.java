package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;

/**
 * The bubble's {@link ControlSkinView}: exposes the bubble's text,
 * description, outgoing flag, body font and measurement to the painting node.
 */
public final class ChatBubbleNode extends ControlSkinView {

    private final ChatBubble bubble;

    /** Horizontal padding inside the bubble, in pixels. */
    public static final int PADDING_H = 14;

    /** Vertical padding inside the bubble, in pixels. */
    public static final int PADDING_V = 9;

    ChatBubbleNode(ChatBubble bubble) {
        super(bubble);
        this.bubble = bubble;
    }

    public String getText() { return bubble.getText(); }

    /**
     * The bubble's body font, taken from the same definition the bubble's
     * layout uses.
     */
    public static ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 createStyle(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme d) {
        return ChatBubble.buildBubbleStyle(d);
    }

    public boolean isOutgoing() { return bubble.isOutgoing(); }

    /**
     * Measures by delegating to the bubble's own measure.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measure(LayoutContext c,
                              Constraints cc) {
        // This is the same computation as the bubble's layout, so the node and the control report
        // one size.
        return bubble.measureCore(c, cc);
    }

    public String getBubbleDescription() { return bubble.getDescription(); }

}
