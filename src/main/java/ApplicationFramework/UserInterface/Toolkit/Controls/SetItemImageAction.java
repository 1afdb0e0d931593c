/*
 * Action that gives an image source to a toolbar command item. computeResult first records what
 * acceptImage answers, then returns the outcome of updateImage with the same source, and isLocked
 * reports the recorded answer.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetItemImageAction extends ControlAction {
    private final ToolbarCommandItem item;
    private final ImageSource toggle;
    /**
     * False until computeResult has run once.
     */
    private boolean selected;

    SetItemImageAction(ToolbarCommandItem item, ImageSource toggle) {
        this.item = item;
        this.toggle = toggle;
    }

    @Override
    public Outcome computeResult() {
        selected = item.acceptImage(toggle);
        return item.updateImage(toggle);
    }

    @Override
    public boolean isLocked() {
        return selected;
    }
}
