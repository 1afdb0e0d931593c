/*
 * Answers clipboard queries for a ScrollText. Cut and paste are always disabled, return the
 * vocabulary's read-only reason and do nothing. Copy and select-all are enabled by the owner's
 * selection and hidden-text state, and their actions and select-all label come from the owner.
 * update does nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ViewStateAdapter implements ClipboardState {


	final ScrollText owner;

	ViewStateAdapter(ScrollText owner) {
		Objects.requireNonNull(owner);
		this.owner = owner;
	}

	@Override
	public boolean canCut() {
		return false;
	}

	@Override
	public boolean canCopy() {
		// Copy is enabled only while the owner reports a selection.
		return owner.hasSelection();
	}

	@Override
	public boolean canPaste() {
		return false;
	}

	@Override
	public boolean canSelectAll() {
		// Select-all is enabled by the owner's hasHiddenText, not by the presence of any text.
		return owner.hasHiddenText();
	}

	@Override
	public String cutText(TextEditingVocabulary vocabulary) {
		return vocabulary.getReadOnlyReason();
	}

	@Override
	public String copyText(TextEditingVocabulary vocabulary) {
		return vocabulary.getNothingSelectedReason();
	}

	@Override
	public String pasteText(TextEditingVocabulary vocabulary) {
		return vocabulary.getReadOnlyReason();
	}

	@Override
	public String selectAllText(TextEditingVocabulary vocabulary) {
		return owner.getEmptyLabel(vocabulary);
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome cutAction() {
		return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome copyAction() {
		// The copy outcome is whatever the owner's deleteSelection returns.
		return owner.deleteSelection();
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome pasteAction() {
		return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome selectAllAction() {
		return owner.getPendingResult();
	}

	@Override
	public void update() {
		// Nothing to update
	}

}
