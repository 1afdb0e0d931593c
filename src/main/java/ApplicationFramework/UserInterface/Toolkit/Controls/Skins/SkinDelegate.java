/*
 * Lets chat bubble nodes be laid out and painted through the control painter interface, using a
 * SwitchableSkin that SwitchableSkin.ofLegacy builds around a new ChatBubbleSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ChatBubbleNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Adapts ChatBubbleSkin to the ControlPainter contract; each method forwards straight to the
 * wrapped skin and keeps no state of its own.
 */
public class SkinDelegate implements ControlPainter<ChatBubbleNode> {

    /**
     * Each delegate creates its own ChatBubbleSkin, so this field shares no skin object between
     * delegates.
     */
    private final SwitchableSkin<ChatBubbleNode> delegate =
            SwitchableSkin.ofLegacy(new ChatBubbleSkin());

    @Override
    public Size layout(ChatBubbleNode node, LayoutContext context, Constraints constraints) {
        return delegate.computeSize(node, context, constraints);
    }

    @Override
    public void init(ChatBubbleNode node, LayoutContext context) {
        // init reaches the wrapper's updateSkin with the layout context and no constraints.
        delegate.updateSkin(node, context);
    }

    @Override
    public void render(ChatBubbleNode node, PaintContext2 canvas) {
        delegate.paintSkin(node, canvas);
    }

    @Override
    public void release(ChatBubbleNode node, PaintContext2 canvas) {
        // release tears nothing down here; it is answered by the wrapper's paintBackground on the
        // canvas it is given.
        delegate.paintBackground(node, canvas);
    }
}
