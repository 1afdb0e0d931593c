/*
 * Draws an ImageSource as a tree icon whose width and height are read from the image's current
 * size on each call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.util.Objects;

final class ContentRenderNode extends TreeIcon
{
    private final ImageSource content;

    ContentRenderNode(ImageSource content)
    {
        this.content = Objects.requireNonNull(content, "content");
    }

    @Override
    public int getWidth()
    {
        return this.content.getSize().getWidth();
    }
    @Override
    public int getHeight()
    {
        return this.content.getSize().getHeight();
    }
    @Override
    public void draw(PaintContext2 canvas, Rect bounds, ArgbColor color, boolean hovered)
    {
        // The image is fitted into the given bounds using its own size. Nothing is drawn when the
        // fitted area is empty or lies outside the canvas clip, and the color and hovered
        // arguments are not used.
        Rect fittedBounds = RowLayout.fitSlot(bounds, this.getWidth(), this.getHeight());
        if(!fittedBounds.isEmpty() && canvas.intersectsClip(fittedBounds))
            canvas.drawContent(this.content, fittedBounds, 1.0F);
    }
}
