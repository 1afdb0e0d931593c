package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollTextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLimits;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * Design for the scrollable plain-text viewer: text, limits and line wrapping.
 *
 * <p>The default limits leave the viewer's own defaults in place; only other limits are passed on.
 */
public final class PlainTextViewer extends ControlDesign<ScrollText> {
	public static final Property<ScrollText, TextValue> TEXT = Property.define(
		"text", ValueType.COLOR, Defaults.EMPTY_TEXT, "Appearance", "Text",
		"Initial text."
	);
	/**
	 * This exact instance is the default. buildControl compares by identity, so only it selects
	 * the plain builder; an equal but separate TextLimits is passed on as explicit limits.
	 */
	private static final TextLimits UNLIMITED_LIMITS = new TextLimits(
		Integer.MAX_VALUE, 8, 4096
	);
	private static final ValueType<TextLimits> LIMITS_TYPE = ValueType.javaOnly(
		"viewer limits", TextLimits.class
	);
	public static final Property<ScrollText, TextLimits> LIMITS = Property.define("limits", LIMITS_TYPE, UNLIMITED_LIMITS, "Behaviour", "Limits", "Application-owned text budgets.");
	public static final Property<ScrollText, Boolean> WRAP = Property.define(
		"wrap", ValueType.BOOLEAN, Boolean.TRUE, "Behaviour", "Wrap lines",
		"D294: off keeps each line whole and scrolls sideways."
	);
	public static final PlainTextViewer INSTANCE = new PlainTextViewer();

	/**
	 * The viewer takes no children.
	 */
	private PlainTextViewer() {
		super(
			"plain-text-viewer", ScrollText.class, 0, 0, withCommonProperties(
				TEXT, LIMITS, WRAP
			)
		);
	}

	@Override
	protected
	void validate(BuildContext<ScrollText> context) {
		context.require(
			!context.getName().isBlank(), "name",
			"plain-text-viewer requires an accessible name"
		);
	}

	@Override
	protected
	ScrollText buildControl(
		BuildContext<ScrollText> context, List<?> children
	) {
		SemanticId id = context.getId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		TextSource source = TextSource.of(context.getText(TEXT));
		TextLimits limits = context.get(LIMITS);
		// Identity, not equals, decides which builder is used.
		ScrollTextBuilder builder = limits == UNLIMITED_LIMITS
			? ScrollText.builder(id, name, source)
			: ScrollText.builderWithLimits(id, name, source, limits);
		builder.alignment(alignment);
		builder.wrap(context.get(WRAP));
		return builder.build();
	}

	@Override
	protected
	void applyState(ScrollText viewer, BoundNode<ScrollText> instance) {
		// Only the text follows later changes; limits and wrapping take effect only at build.
		if (!instance.isChanged(TEXT)) {
			return;
		}
		viewer.setText(
			instance.getBatch(),
			TextSource.of(instance.getText(TEXT))
		);
	}
}
