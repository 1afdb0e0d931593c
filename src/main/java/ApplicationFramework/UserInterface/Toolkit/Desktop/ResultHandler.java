package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/** Clears the owner's pending prompt and, when the prompt was accepted, opens the entry. */
final class ResultHandler implements CompletionCallback{

    private final PathEntry handle;
    private final boolean retain;
    final PathChooserView owner;

    ResultHandler(PathChooserView owner,PathEntry handle,boolean retain){
        this.owner=Objects.requireNonNull(owner);
        this.handle=handle;
        this.retain=retain;
    }

    /**
     * The pending prompt is cleared whether or not the prompt was accepted. The entry opens only
     * on acceptance, and the text is ignored.
     */
    @Override public void onComplete(boolean accepted,String text){
        owner.pendingPrompt=null;
        if(accepted){
            owner.openEntry(handle,retain);
        }
    }

}
