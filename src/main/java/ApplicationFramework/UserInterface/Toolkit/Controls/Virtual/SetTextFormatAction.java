/*
 * Updates the owner's empty-state text and asks for paint and semantics invalidation only when
 * that text can be seen.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class SetTextFormatAction extends ControlAction {
	final VirtualTreeTable owner;private final TextSource pendingTextFormat;private boolean changed;SetTextFormatAction(VirtualTreeTable owner,TextSource pendingTextFormat){
		super();this.owner=java.util.Objects.requireNonNull(owner);this.pendingTextFormat=pendingTextFormat;
	}
	/**
	 * Visibility is sampled before and after the update, so a change matters only if the empty
	 * state shows on either side; a text change while rows hide it returns NONE.
	 */
	@Override protected Outcome computeResult(){boolean editableBefore=owner.isEmptyStateShown();changed=owner.emptyState.update(pendingTextFormat);boolean editableAfter=owner.isEmptyStateShown();if(changed&&(editableBefore||editableAfter))return Outcome.of(InvalidationKind.PAINT,InvalidationKind.SEMANTICS);return Outcome.NONE;}
	@Override protected boolean isLocked(){return !changed;}
}
