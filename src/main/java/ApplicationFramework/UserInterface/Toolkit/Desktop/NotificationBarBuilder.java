/*
 * Collects the close button's caption and behaviour for a notification bar and builds the bar
 * once. Both the caption and the behaviour start from defaults and must not be null. Any setter or
 * build call after the first build throws IllegalStateException. The identity string is parsed
 * into a semantic path for the bar's own id, and is also passed raw to the new ToastQueue.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.util.Objects;

public final class NotificationBarBuilder{

    private final String identity;
    private final String name;
    private String closeLabel=NotificationBar.CLOSE_LABEL;
    private PathChooserStrings closeBehavior=PathChooserStrings.defaults();
    private boolean built;

    NotificationBarBuilder(String identity,String name){
        this.identity=Objects.requireNonNull(identity,"identity");
        this.name=Objects.requireNonNull(name,"name");
    }

    /** The close button's caption (default {@value NotificationBar#CLOSE_LABEL}). */
    public NotificationBarBuilder withCloseLabel(String label){
        checkNotBuilt();
        closeLabel=Objects.requireNonNull(label,"value");
        return this;
    }

    /** The behavior of the close action. */
    public NotificationBarBuilder withCloseBehavior(PathChooserStrings value){
        checkNotBuilt();
        closeBehavior=Objects.requireNonNull(value,"value");
        return this;
    }

    public NotificationBar build(){
        checkNotBuilt();
        // Marked as used before the caption check, so a build that fails on a blank caption cannot
        // be retried with a corrected caption.
        built=true;
        if(closeLabel.isBlank()){
            throw new IllegalArgumentException("a notification bar's close button needs a name");
        }
        SemanticId identity=SemanticPath.parse(this.identity).getId();
        ToastQueue options=new ToastQueue(
            this.identity,4,0L,
            closeLabel,closeBehavior,false);
        return new NotificationBar(identity,name,options);
    }

    private void checkNotBuilt(){
        if(built){
            throw new IllegalStateException("a notification bar builder is used once");
        }
    }

}
