/*
 * Toolbar control built from a SeparatorSpec, exposing that spec and reporting itself to semantics
 * as a separator.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

/** Toolbar separator item. */
public final class ToolbarSeparator extends BaseControl {
	public static final SkinFamily<ToolbarSplitMenuItemBase> TYPE = new SkinFamily<>(
			"toolbarSeparator", ToolbarSeparator.class, ToolbarSplitMenuItemBase.class,
			ToolbarSplitMenuItemBase::new);

	private final SeparatorSpec spec;

	@Override
	protected SkinFamily<?> getSkinFamily() {
		return TYPE;
	}

	ToolbarSeparator(SeparatorSpec spec, Alignment alignment) {
		// The spec is unpacked into SeparatorParts first because a constructor cannot run
		// statements before super() to compute its arguments; a null spec fails there with
		// NullPointerException.
		this(new SeparatorParts(spec), alignment);
	}

	private ToolbarSeparator(SeparatorParts parts, Alignment alignment) {
		super(parts.owner, parts.label, alignment);
		this.spec = parts.specification;
	}

	/** @return the separator spec of this item */
	public SeparatorSpec getSpec() {
		return spec;
	}

	@Override
	protected SemanticsNode createSemanticNode() {
		// The node carries no semantic properties and an empty role set.
		return new SemanticsNode(semanticId(), Role.SEPARATOR, getLabel(), isChainShown(),
				SemanticPropertyMap.empty(), java.util.Set.of());
	}

}
