/*
 * Forwards each step event to the owning path chooser view by activating the semantic id that the
 * event carries.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.StepEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEventListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

final class ContentChangeListener implements StepEventListener{

    final PathChooserView owner;

    ContentChangeListener(PathChooserView owner){
        this.owner=Objects.requireNonNull(owner);
    }

    @Override
    public void onEvent(StepEvent event){
        SemanticId key=event.semanticId();

        // A null event fails at semanticId() before the owner is reached, since only the owner is
        // checked at construction.
        owner.activate(key);
    }
}
