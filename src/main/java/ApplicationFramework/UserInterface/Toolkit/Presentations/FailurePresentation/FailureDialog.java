/*
 * Control that presents itself to the semantics tree as a dialog node, built from its id and label
 * with an empty property map and no issues. Every instance shares one Alignment created at class
 * load, and each reports that it has a custom measure. Unmounting the control closes the
 * FailureChoice session it was given, so the session's lifetime ends with the control's time in
 * the tree.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Set;

final class FailureDialog extends BaseControl {
	/**
	 * Built once from true and COLLAPSED visibility and passed to every instance's superclass
	 * constructor.
	 */
	private static final Alignment style = createUnattachedId();

	private final FailureChoice session;

	FailureDialog(SemanticId id, String label, FailureChoice session) {
		super(id, label, style);
		this.session = Objects.requireNonNull(session, "session");
	}

	@Override
	protected boolean hasCustomMeasure() {
		return true;
	}

	@Override
	protected void onUnmount() {
		session.close();
	}

	@Override
	protected SemanticsNode createSemanticNode() {
		SemanticPropertyMap properties = SemanticPropertyMap.empty();
		// Raw, empty and immutable set, so the node carries no issues.
		Set issues = Set.of();
		SemanticId id = getSemanticId();
		String label = getLabel();
		return new SemanticsNode(
				id,
				Role.DIALOG,
				label,
				true,
				properties,
				issues);
	}

	private static Alignment createUnattachedId() {
		return new Alignment(true, ControlVisibility.COLLAPSED);
	}
}
