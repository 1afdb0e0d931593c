/*
 * Collects the identity, both editors and an optional list of changed line ranges, then passes
 * itself to CodeDifferenceConfig and the control constructor in build. The building flag makes the
 * builder single-use: after one build, both withDifferences and build throw IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineDifference;

/** Builder for a {@link CodeDifferenceControl} pairing two code editors as before/after panes; builds once. */
public final class CodeDifferenceBuilder
{
	final SemanticId semanticId;
	final String name;
	final CodeEditor beforeEditor;
	final CodeEditor afterEditor;
	List<LineDifference> differences;
	private boolean building = true;

	CodeDifferenceBuilder(SemanticId semanticId, String name, CodeEditor before, CodeEditor after)
	{
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		if (name == null || name.isBlank())
			throw new IllegalArgumentException("semanticName must not be blank");
		this.name = name;
		beforeEditor = Objects.requireNonNull(before, "beforeEditor");
		afterEditor = Objects.requireNonNull(after, "afterEditor");
	}
	/** Sets the initial changed ranges. */
	public CodeDifferenceBuilder withDifferences(List<LineDifference> differences)
	{
		ensureNotBuilt();
		// List.copyOf throws on a null list or null elements, and later changes to the caller's
		// list do not reach the stored one.
		this.differences = List.copyOf(differences);
		return this;
	}
	/** Builds the control. */
	public CodeDifferenceControl build()
	{
		ensureNotBuilt();
		// The flag is cleared before the config is created, so a build that fails in the config
		// (for example when the same editor is passed twice) still leaves the builder spent.
		building = false;
		CodeDifferenceConfig config = new CodeDifferenceConfig(this);
		return new CodeDifferenceControl(config);
	}
	private void ensureNotBuilt()
	{
		if (!building)
			throw new IllegalStateException("code difference builder has already built a control");
	}
}
