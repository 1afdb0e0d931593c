/*
 * Deferred action that installs an ItemSink as the owner's columnWidthHandler and notes whether
 * the reference changed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetExpandHandlerAction extends DeferredTreeAction {
	final VirtualTreeTable owner;private final ItemSink pendingExpandHandler;private boolean changed;SetExpandHandlerAction(VirtualTreeTable owner,ItemSink pendingExpandHandler){
		super();this.owner=java.util.Objects.requireNonNull(owner);this.pendingExpandHandler=pendingExpandHandler;
	}
	@Override protected Outcome computeResult(){changed=owner.columnWidthHandler!=pendingExpandHandler;owner.columnWidthHandler=pendingExpandHandler;return Outcome.NONE;}
	/**
	 * Locked when the same handler was already installed, and also before computeResult has run.
	 */
	@Override protected boolean isLocked(){return !changed;}
}
