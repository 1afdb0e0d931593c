/*
 * Unpacks a toolbar item specification into the pieces `ToolbarCommandItem`'s constructor needs:
 * the semantic owner, label, command, tooltip and content object. The specification's subtype
 * selects the content. `TextSpec` gives text content, `ImageSpec` gives image content, and
 * `ChoiceSpec` gives image content with a badge. Any other subtype throws
 * `IllegalArgumentException`.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/// The parsed construction modes for [ToolbarCommandItem].

final class ToolbarCommandParts
{
	final ToolbarItemKind spec;
	final SemanticId semantics;
	final String label;
	final Command command;
	final Choice decoration;
	final ToolbarItemContent behavior;

	ToolbarCommandParts(final ToolbarItemKind spec)
	{
		// A null specification fails here with the message "specification", before any other field
		// is read.
		this.spec = Objects.requireNonNull(spec, "specification");
		this.semantics = this.spec.owner();
		this.label = this.spec.label();
		// The subtypes are tested in order, and the first match decides the content.
		if (this.spec instanceof final TextSpec text)
		{
			this.command = text.getCommand();
			this.decoration = text.getTooltip();
			final TextSource label = text.getText();

			this.behavior = new TextCommandItem(label, this.command);
		}
		else if (this.spec instanceof final ImageSpec image)
		{
			this.command = image.getCommand();
			this.decoration = image.getTooltip();
			final ImageSource content = image.getImage();

			this.behavior = new ImageCommandItem(content, this.command);
		}
		else if (this.spec instanceof final ChoiceSpec badge)
		{
			this.command = badge.getCommand();
			this.decoration = badge.getTooltip();
			final ImageSource image = badge.getImage();
			final TextSource text = badge.getBadgeText();

			this.behavior = new BadgeCommandItem(image, text, this.command);
		}
		else
		{
			// The message names the specification's owner id to help identify the rejected item.
			throw new IllegalArgumentException(
				"not a toolbar command item specification: " + this.semantics);
		}
	}
}
