/*
 * Runs only while the owner's pending child load still targets expectedKey, and otherwise returns
 * NONE. It collapses that key in a copy of the expansion state, rebuilds the visible tree from
 * that copy, and then clears every pending-load field.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class ApplyPendingExpansionAction extends DeferredTreeAction {
	final VirtualTreeTable owner;private final long expectedKey;ApplyPendingExpansionAction(VirtualTreeTable owner,long expectedKey){
		super();this.owner=java.util.Objects.requireNonNull(owner);this.expectedKey=expectedKey;
	}
	@Override protected Outcome computeResult(){
		if(owner.pendingChildLoad==null||owner.pendingChildLoad.leafKey()!=expectedKey)return Outcome.NONE;
		// The live expansion is not touched until create succeeds, so a throw from create leaves
		// the owner unchanged.
		RetainedTree expansion=owner.expansionState.copy();expansion.collapse(owner.pendingChildLoad.leafKey());
		VirtualTree tree=VirtualTree.create(owner.source,expansion,owner.selectedNode,null,owner.treeLimits);
		// The tree's expansion is stored instead of the local copy because create may return a
		// trimmed copy.
		owner.expansionState=tree.getExpansion();owner.visibleNodes=tree;owner.pendingChildLoad=null;owner.childLoadSource=null;owner.childLoadAttempt=0L;return VirtualTreeTable.CHANGED;
	}
}
