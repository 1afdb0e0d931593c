/*
 * Turns each row activation into a move of the owning path chooser view to the activation's
 * position.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowActivationHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowActivation;

import java.util.Objects;

final class PositionListener implements RowActivationHandler{

    final PathChooserView owner;

    PositionListener(PathChooserView owner){
        this.owner=Objects.requireNonNull(owner);
    }

    @Override
    public void handle(RowActivation intent){
        long target=intent.position();

        // The position goes to the owner exactly as the intent reports it, with no range check
        // here.
        owner.moveTo(target);
    }
}
