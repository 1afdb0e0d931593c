/*
 * Swaps the owner's icon catalogue for one with the same keys, returning REFRESH only when a
 * different instance is installed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetIconCatalogueAction extends ControlAction {
	final VirtualTreeTable owner;private final IconCatalogue pendingCatalogue;private boolean changed;SetIconCatalogueAction(VirtualTreeTable owner,IconCatalogue pendingCatalogue){
		super();this.owner=java.util.Objects.requireNonNull(owner);this.pendingCatalogue=pendingCatalogue;
	}
	@Override protected boolean isLocked(){return !changed;}
	@Override protected Outcome computeResult(){
		// A table built without a catalogue cannot gain one through this action.
		if(owner.iconCatalogue==null) throw new IllegalStateException(
				"the tree table has no construction-owned icon catalogue");
		if(!owner.iconCatalogue.hasSameKeys(pendingCatalogue)) throw new IllegalArgumentException(
				"replacement icon catalogue must retain its icon keys");
		// The key check runs first, so even the current instance must pass it; the same instance
		// then returns NONE, leaving changed false and the action locked.
		if(owner.iconCatalogue==pendingCatalogue) return Outcome.NONE;
		owner.iconCatalogue=pendingCatalogue;changed=true;
		return Outcome.REFRESH;
	}
}
