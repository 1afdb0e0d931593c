/*
 * Deferred action that installs a dispatcher as the owner's expansionHandler and records whether
 * it replaced a different reference.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetActivateHandlerAction extends DeferredTreeAction {
	final VirtualTreeTable owner;private final ChangeDispatcher pendingActivateHandler;private boolean changed;SetActivateHandlerAction(VirtualTreeTable owner,ChangeDispatcher pendingActivateHandler){
		super();this.owner=java.util.Objects.requireNonNull(owner);this.pendingActivateHandler=pendingActivateHandler;
	}
	@Override protected Outcome computeResult(){changed=owner.expansionHandler!=pendingActivateHandler;owner.expansionHandler=pendingActivateHandler;return Outcome.NONE;}
	/**
	 * Stays locked unless computeResult found a different handler; before computeResult runs,
	 * changed is false, so it reports locked.
	 */
	@Override protected boolean isLocked(){return !changed;}
}
