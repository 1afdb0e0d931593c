/*
 * Holds one path chooser view, required to be non-null at construction, and refreshes that same
 * view on every run.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/** Runs the owner's refresh. */
final class RefreshTask implements Runnable{

    final PathChooserView owner;

    RefreshTask(PathChooserView owner){
        this.owner=Objects.requireNonNull(owner);
    }

    @Override
    public void run(){
        owner.refresh();
    }

}
