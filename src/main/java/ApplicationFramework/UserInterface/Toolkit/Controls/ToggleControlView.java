/*
 * Skin-facing view of one ToggleButton2 that forwards each query and paint call to the button;
 * this class adds no state beyond the button reference.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToggleControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A skin view over a {@link ToggleButton2} that delegates to the button.
 */
public final class ToggleControlView extends ControlSkinView
{
    private final ToggleButton2 toggle;
    
    ToggleControlView(ToggleButton2 toggle)
    {
        super(toggle);
        this.toggle = toggle;
    }
    
    public float getScale()
    {
        // The scale reported to the skin is the button's press progress.
        return this.toggle.getPressProgress();
    }
    
    public boolean isChecked()
    {
        return this.toggle.isChecked();
    }
    
    public boolean hasSemanticNode()
    {
        // Returns whatever buildSemanticNode returns, so each query runs that method on the
        // button.
        return this.toggle.buildSemanticNode();
    }
    
    public Size measure(LayoutContext layoutContext, Constraints constraints)
    {
        return this.toggle.measureCore(layoutContext, constraints);
    }
    
    public void paint(PaintContext2 canvas, ArgbColor foreground)
    {
        this.toggle.paintLabel(canvas, foreground);
    }
    
    public void paintSkin(PaintContext2 canvas, ToggleControlSkin skin)
    {
        // How the skin is drawn is left entirely to the button's applySkin.
        this.toggle.applySkin(canvas, skin);
    }
}
