/*
 * Write action that replaces a toggle's image content and returns the content's own outcome;
 * isLocked reports whether the image already matched.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ImageToggleAction extends ControlAction {
    private final ImageSource image;

    final ToggleButton2 owner;

    private boolean changed;

    ImageToggleAction(ToggleButton2 owner, ImageSource image) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.image = image;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        // Matching is tested before replaceImage, so it reflects the image held before this
        // action.
        changed = owner.content.matchesImage(image);
        return owner.content.replaceImage(image);
    }

    @Override
    public boolean isLocked() {
        return changed;
    }
}
