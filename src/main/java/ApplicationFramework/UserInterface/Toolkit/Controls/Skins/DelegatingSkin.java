/*
 * Adapts the group-box painter contract to a SwitchableSkin wrapping a DefaultControlSkin. Each of
 * the four callbacks passes the peer and context unchanged to one delegate method and adds no
 * logic of its own, so changes in behavior belong in the delegate or in the skin it wraps.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Painter for {@link GroupBoxPeer}: a thin wrapper that forwards every call
 * to a {@link SwitchableSkin} bound to {@link DefaultControlSkin}.
 */
public final class DelegatingSkin implements ControlPainter<GroupBoxPeer> {

    /**
     * Each DelegatingSkin builds its own delegate and DefaultControlSkin when it is constructed,
     * and the final field keeps that pairing for the painter's lifetime.
     */
    private final SwitchableSkin<GroupBoxPeer> delegate
            = SwitchableSkin.ofPlain(new DefaultControlSkin());

    @Override
    public Size layout(GroupBoxPeer peer, LayoutContext layoutContext, Constraints constraints) {
        return delegate.computeSize(peer, layoutContext, constraints);
    }

    @Override
    public void init(GroupBoxPeer peer, LayoutContext layoutContext) {
        delegate.updateSkin(peer, layoutContext);
    }

    @Override
    public void render(GroupBoxPeer peer, PaintContext2 context) {
        delegate.paintSkin(peer, context);
    }

    @Override
    public void release(GroupBoxPeer peer, PaintContext2 context) {
        delegate.paintBackground(peer, context);
    }
}
