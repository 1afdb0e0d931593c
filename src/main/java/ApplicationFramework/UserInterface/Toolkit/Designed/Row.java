/*
 * Describes a row layout design whose build copies the child objects into a control list and picks
 * a named or unnamed builder by whether the name is empty.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.RowBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * Build-time definition of {@link RowLayout}.
 */
public final class Row extends ControlDesign {

	/** Singleton design. */
	public static final Row INSTANCE = new Row();

	private Row() {
		// Registers only the common properties; no row-specific ones exist.
		super("row", RowLayout.class, 1, Integer.MAX_VALUE, withCommonProperties());
	}

	protected RowLayout buildRow(BuildContext<RowLayout> context, List<?> children) {
		List<BaseControl> typedChildren = copyControls(children);
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		RowBuilder builder = name.isEmpty()
			? RowLayout.newRow(typedChildren)
			: RowLayout.newNamedRow(semanticId, name, typedChildren);
		// The semantic id is set again on both paths, so the unnamed builder, which is created
		// without it, still receives it.
		builder.setSemanticId(semanticId);
		builder.setAlignment(alignment);
		return builder.build();
	}

	@Override
	protected Object build(BuildContext context, List children) {
		return buildRow(context, children);
	}
}
