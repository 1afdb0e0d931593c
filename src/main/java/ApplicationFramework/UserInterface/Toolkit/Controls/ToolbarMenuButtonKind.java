/*
 * Enum-like constants for the two generated toolbar menu buttons, each carrying a private key that
 * derives a child semantic id from an owner's id.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** Kinds of generated toolbar menu buttons; each derives its semantic id from its owner's. */
public final class ToolbarMenuButtonKind extends NamedOrdinal {
	public static final ToolbarMenuButtonKind OVERFLOW_BUTTON = new ToolbarMenuButtonKind("OVERFLOW_BUTTON", 0, "overflow");

	public static final ToolbarMenuButtonKind SPLIT_MENU_BUTTON = new ToolbarMenuButtonKind("SPLIT_MENU_BUTTON", 1, "splitMenu");

	private static final ToolbarMenuButtonKind[] VALUES = {
		OVERFLOW_BUTTON, SPLIT_MENU_BUTTON
	};

	private final String key;

	private ToolbarMenuButtonKind(String name, int ordinal, String key) {
		super(name, ordinal);
		this.key = key;
	}

	public static ToolbarMenuButtonKind[] values() {
		// Returns a copy so callers cannot reorder or replace the shared constants.
		return VALUES.clone();
	}

	public SemanticId attachTo(SemanticId owner) {
		Objects.requireNonNull(owner, "owner");
		// For example, SPLIT_MENU_BUTTON.attachTo(owner) yields owner.appendPrivate("splitMenu");
		// a null owner throws NullPointerException first.
		return owner.appendPrivate(key);
	}

}
