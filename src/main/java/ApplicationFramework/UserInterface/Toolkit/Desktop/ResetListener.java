/*
 * On each tree intent, clears the owner's typed text and then scrolls the owning view to the
 * intent's offset.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIntentHandler;

import java.util.Objects;

final class ResetListener implements TreeIntentHandler{

    final PathChooserView owner;

    ResetListener(PathChooserView owner){
        this.owner=Objects.requireNonNull(owner);
    }

    @Override
    public void handle(TreeIntent intent){
        // The text is cleared before the scroll, so typed text never survives a tree intent,
        // whatever the offset.
        owner.typedText="";
        long panned=intent.offset();

        owner.scrollTo(panned);
    }
}
