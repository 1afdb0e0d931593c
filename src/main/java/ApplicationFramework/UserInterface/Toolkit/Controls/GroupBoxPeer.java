package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Skin view of a {@link GroupBox}, exposing its title and measurement.
 */
public final class GroupBoxPeer extends ControlSkinView {
    private final GroupBox owner;

    GroupBoxPeer(GroupBox owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Long sum, so two large ints do not overflow.
     */
    public static long sumOf(int a, int b) { return GroupBox.addSizes(a, b); }

    public boolean isTitled() {
        return owner.isTitled();
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return owner.measureCore(context, constraints);
    }

    /**
     * Reads through getTitle, which asserts host access first.
     */
    public TextSource getTitle() { return owner.getTitle(); }
  }
