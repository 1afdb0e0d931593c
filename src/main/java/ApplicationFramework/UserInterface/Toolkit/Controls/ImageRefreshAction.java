/*
 * Queued write that swaps a button's image through its content and passes on the content's
 * outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ImageRefreshAction extends ControlAction
{
    private final ImageSource image;
    /**
     * Set only by computeResult and false until it runs, so isLocked answers meaningfully only
     * afterwards.
     */
    private boolean unchanged;
    final Button owner;
    
    ImageRefreshAction(final Button owner,final ImageSource image)
    {
        this.owner=Objects.requireNonNull(owner);
        this.image=image;
    }
    
    /**
     * The owner's content must hold an image; text-only content throws IllegalStateException from
     * isSameImage.
     */
    @Override
    public Outcome computeResult()
    {
        // Records whether the image was already shown before replacing it.
        this.unchanged=owner.content.isSameImage(this.image);
        return this.owner.content.updateImage(this.image);
    }

    @Override
    public boolean isLocked() 
    { return unchanged; }
}
