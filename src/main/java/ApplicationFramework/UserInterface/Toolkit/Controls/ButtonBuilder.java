package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/// Builder for construction of Buttons.
///
public final class ButtonBuilder
{
	/// Stable id assigned to the button.
	///
	private final SemanticId semanticId;

	/// Spoken name source; `EMPTY_RTL` means the button is named by its caption.
	///
	private final FormattedText nameSource;

	/// Visible text assigned by the caller.
	///
	private TextSource text;

	/// Minimum caption lines.
	///
	private TextSource[] textLines;

	/// Optional image displayed instead of text.
	private ImageSource image;

	/// Icon/title control content.
	private ImageTextButtonContent iconAndText;

	/// Command used for enablement and execution.
	///
	private Command command;

	/// Direct action handler used when no command is supplied.
	///
	private ActionHandler action;

	/// Explicit default override.
	///
	private boolean forced;

	/// Content alignment.
	///
	private Alignment style = Alignment.CENTER;

	/// Skin factory for the button.
	///
	private ControlSkinInstance<EditorViewport> factory;

	/// Visible tool-tip text.
	///
	private Choice description;

	/// Optional `accessKey` value supplied to the control under construction.
	///
	private Optional<AccessKey> accessKey = AccessKey.EMPTY;

	/// Whether mutators may still be called before `build()`.
	///
	private boolean open = true;

	ButtonBuilder (final SemanticId semanticId, final FormattedText nameSource)
	{
		this.semanticId = Objects.requireNonNull (semanticId, "semanticId");
		// Not null-checked. `buildContent` and `buildDefaultContent` compare it with
		// `FormattedText.EMPTY_RTL` by reference to detect a caption-named button.
		this.nameSource = nameSource;
	}

	/// Assigns visible caption content.
	///
	public ButtonBuilder setText (final TextSource value)
	{
		checkOpen ();
		text = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Assigns a literal caption, replacing any prior caption.
	///
	public ButtonBuilder setText (final CharSequence value)
	{
		checkOpen ();
		text = TextSource.of (value);
		return this;
	}

	/// Assigns visible image content.
	///
	public ButtonBuilder setImage (final ImageSource value)
	{
		checkOpen ();
		image = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Assigns icon and title content.
	///
	public ButtonBuilder setIconAndText (final ImageSource icon, final TextSource caption)
	{
		checkOpen ();
		// Replaces any earlier icon-and-text content; text or image set separately is rejected at
		// `build`.
		iconAndText = new ImageTextButtonContent (icon, caption);
		return this;
	}

	/// Assigns visual minimum captions.
	///
	/// An empty list clears them; each line becomes its own text.
	///
	public ButtonBuilder setTextLines (final List<String> lines)
	{
		checkOpen ();
		// `List.copyOf` throws `NullPointerException` for a null list or null element. It also
		// snapshots the lines, so later changes to the caller's list have no effect.
		final List<String> copy = List.copyOf (lines);
		if (copy.isEmpty ())
		{
			// An empty list resets to null, the value `buildContent` treats as no minimum
			// captions.
			textLines = null;
			return this;
		}

		final int length = copy.size ();
		final TextSource[] array = new TextSource[length];
		for (int i = 0; i < length; i++)
		{
			array[i] = TextSource.of (copy.get (i));
		}
		textLines = array;
		return this;
	}

	/// Assigns the command executed by the button.
	///
	/// Supplying a command and a direct action handler is an error because it would make activation behavior ambiguous.
	///
	public ButtonBuilder setCommand (final Command value)
	{
		checkOpen ();
		command = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Assigns a direct activation action, excluding command ownership.
	///
	public ButtonBuilder setAction (final ActionHandler value)
	{
		checkOpen ();
		action = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Applies the explicit default override.
	///
	public ButtonBuilder setForced (final boolean forced)
	{
		checkOpen ();
		this.forced = forced;
		return this;
	}

	/// Assigns the content alignment.
	///
	public ButtonBuilder setStyle (final Alignment value)
	{
		checkOpen ();
		style = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Assigns the skin factory.
	///
	public ButtonBuilder setFactory (final ControlSkinInstance<EditorViewport> value)
	{
		checkOpen ();
		factory = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Assigns tooltip content.
	///
	public ButtonBuilder setDescription (final Choice value)
	{
		checkOpen ();
		description = Objects.requireNonNull (value, "value");
		return this;
	}

	/// Assigns tooltip content from literal characters.
	///
	public ButtonBuilder setDescription (final CharSequence value)
	{
		checkOpen ();
		description = Choice.of (value);
		return this;
	}

	/// Assigns a keyboard access key to the button.
	///
	public ButtonBuilder setAccessKey (final AccessKey value)
	{
		checkOpen ();
		accessKey = Optional.of (Objects.requireNonNull (value, "value"));
		return this;
	}

	/// Constructs the button after validating accumulated state; the builder is closed afterwards.
	///
	public Button build ()
	{
		checkOpen ();
		// Closed before validation, so a `build` that throws still leaves this builder unusable; a
		// retry needs a new builder.
		open = false;

		final ButtonBehavior buildAction = buildActivation ();
		final ButtonContent buildContent = buildContent ();
		validateAccessKey ();

		final Button button = new Button (semanticId, nameSource, buildAction, buildContent, forced, accessKey, style, factory);
		if (description != null)
		{
			// The tooltip is applied after construction, and only when one was given.
			button.setTooltip (description);
		}
		return button;
	}

	/// Picks the command or direct-action behavior; exactly one must be set.
	///
	private ButtonBehavior buildActivation ()
	{
		final boolean hasCommand = command != null;
		// True when both or neither are set, e.g. a command plus `setAction`, or no activation at
		// all.
		if (hasCommand == (action != null))
		{
			throw new IllegalStateException ("a button requires exactly one command or direct-action handler");
		}
		if (hasCommand)
		{
			return new CommandButtonBehavior (command);
		}
		return new ActionButtonBehavior (action);
	}

	/// Validates and creates the button content.
	///
	private ButtonContent buildContent ()
	{
		final boolean hasText = text != null;
		final boolean hasImage = image != null;
		// Icon-and-text content excludes separate text, image and minimum captions.
		if (iconAndText != null)
		{
			if (hasText || hasImage)
			{
				throw new IllegalStateException ("an icon-and-text button cannot also take text or image content");
			}
			if (textLines != null)
			{
				throw new IllegalStateException ("minimum captions require a text-content button");
			}
			if (nameSource == FormattedText.EMPTY_RTL && iconAndText.isTextEmpty ())
			{
				throw new IllegalStateException ("an icon-and-text button named by its caption needs a caption");
			}
			return iconAndText;
		}
		// Checked before the text-and-image conflict, so a caption-named button given both fails
		// with the spoken-name message.
		if (nameSource == FormattedText.EMPTY_RTL && hasImage)
		{
			throw new IllegalStateException ("a raster button requires an explicit spoken name");
		}
		if (hasText && hasImage)
		{
			throw new IllegalStateException ("a button requires exactly one text or image content value");
		}
		if (!hasText && !hasImage)
		{
			return buildDefaultContent ();
		}
		if (hasText)
		{
			return new TextButtonContent (text, textLines, command);
		}
		if (textLines != null)
		{
			throw new IllegalStateException ("minimum captions require a text-content button");
		}
		return new ImageButtonContent (image, command);
	}

	/// Derives content from the command's text or icon when none was given.
	///
	private ButtonContent buildDefaultContent ()
	{
		if (command == null)
		{
			throw new IllegalStateException ("a button requires exactly one text or image content value");
		}

		// Command text takes precedence over the command icon, and minimum captions are kept with
		// the derived text.
		final var commandText = command.getTextLabel ();
		if (commandText != null)
		{
			return new TextButtonContent (commandText, textLines, command);
		}

		final var presentation = command.getPresentationData ();
		final Optional<ImageSource> commandImage = presentation.getIcon ();
		if (commandImage.isEmpty ())
		{
			throw new IllegalStateException ("a button without content needs a command that carries words or a picture");
		}

		// The icon path needs an explicit name, as a caller-supplied image does.
		if (nameSource == FormattedText.EMPTY_RTL)
		{
			throw new IllegalStateException ("a raster button requires an explicit spoken name");
		}
		if (textLines != null)
		{
			throw new IllegalStateException ("minimum captions require a text-content button");
		}
		final ImageSource buttonImage = commandImage.orElseThrow ();
		return new ImageButtonContent (buttonImage, command);
	}

	/// Checks the access key against the text caption it underlines.
	///
	private void validateAccessKey ()
	{
		if (accessKey.isEmpty ())
		{
			return;
		}
		// Only caller-supplied captions count. Content derived from the command leaves `text`
		// null, so an access key then fails here.
		final var caption = iconAndText != null ? iconAndText.getText () : text;
		if (caption == null)
		{
			throw new IllegalStateException ("a button access key needs a text caption to underline");
		}
		AccessKey.verify (accessKey, caption, semanticId);
	}

	/// Fails once the builder has built its button.
	///
	private void checkOpen ()
	{
		if (!open)
		{
			throw new IllegalStateException ("button builder is closed");
		}
	}
}
