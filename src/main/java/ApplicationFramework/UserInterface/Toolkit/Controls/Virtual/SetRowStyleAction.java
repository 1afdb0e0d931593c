/*
 * Deferred action that stores an ItemDispatcher as the owner's childLoadHandler and notes whether
 * the reference changed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetRowStyleAction extends DeferredTreeAction {
	final VirtualTreeTable owner;private final ItemDispatcher pendingStyle;private boolean changed;SetRowStyleAction(VirtualTreeTable owner,ItemDispatcher pendingStyle){
		super();this.owner=java.util.Objects.requireNonNull(owner);this.pendingStyle=pendingStyle;
	}
	@Override protected Outcome computeResult(){changed=owner.childLoadHandler!=pendingStyle;owner.childLoadHandler=pendingStyle;return Outcome.NONE;}
	/**
	 * Locked both before computeResult runs and when nothing was replaced.
	 */
	@Override protected boolean isLocked(){return !changed;}
}
