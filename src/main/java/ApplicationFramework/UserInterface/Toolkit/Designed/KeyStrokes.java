package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandTarget;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyBinding;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyChord;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Controls.AccessKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Static helpers that turn the key sequence text a form writes into key bindings, command
 * targets, mnemonics and display labels.
 */
public final class KeyStrokes
{
	private static final String DOT = ".";

	private KeyStrokes()
	{
	}

	/**
	 * Returns the mnemonic given by the first character of a key sequence, when that
	 * character is an ASCII letter or digit.
	 */
	public static Optional<AccessKey> accessKeyOf(String keySequence)
	{
		String stroke = normalize(keySequence);
		if (stroke == null)
		{
			return Optional.empty();
		}
		char value = stroke.charAt(0);
		// Only the first character of the whole sequence counts, so "ctrl+S" gives 'c'. The value
		// < 0x80 test keeps letters and digits of other scripts, such as 'é', out.
		boolean bare = Character.isLetterOrDigit(value) && value < 0x80;
		return bare
				? Optional.of(new AccessKey(value))
				: Optional.empty();
	}

	/**
	 * Returns a binding that runs {@code command} on the given key sequence, or
	 * {@code null} when the sequence is empty.
	 */
	public static KeyBinding binding(String keySequence, Command command)
	{
		/*
		 * A double press is recognised before the ordinary modifier+key form.
		 */
		KeyName twice = parseDoublePress(keySequence);
		if (twice != null)
		{
			return KeyBinding.ofDoublePress(twice, command);
		}
		KeyParts parts = parseParts(keySequence);
		if (parts == null)
		{
			return null;
		}
		KeyName key = parts.key();
		// Control with Shift is tested before Control alone, because controlOnly is also true when
		// Shift is held.
		if (parts.controlOnly() && parts.shifted())
		{
			return KeyBinding.ofShiftedCommandKey(key, command);
		}
		if (parts.controlOnly())
		{
			return KeyBinding.ofCommandKey(key, command);
		}
		Modifiers modifiers = parts.modifiers();
		// Every other mix, including a key with no modifiers, becomes a plain chord.
		return KeyBinding.ofChord(new KeyChord(key, modifiers), command);
	}

	/**
	 * Returns the command target for the given key sequence, or empty when the sequence is
	 * empty.
	 */
	public static Optional<CommandTarget> targetOf(String keySequence)
	{
		// The double press is tested first because parseParts would read "double" as a modifier
		// and throw.
		KeyName twice = parseDoublePress(keySequence);
		if (twice != null)
		{
			return Optional.of(CommandTarget.ofDoubleModifier(twice));
		}
		KeyParts parts = parseParts(keySequence);
		if (parts == null)
		{
			return Optional.empty();
		}
		KeyName key = parts.key();
		if (parts.controlOnly() && parts.shifted())
		{
			return Optional.of(CommandTarget.ofShiftedCommandKey(key));
		}
		if (parts.controlOnly())
		{
			return Optional.of(CommandTarget.ofCommandKey(key));
		}
		Modifiers modifiers = parts.modifiers();
		return Optional.of(CommandTarget.ofChord(new KeyChord(key, modifiers)));
	}

	/**
	 * Returns a dispatchable binding scoped to {@code focusRegion}, or {@code null}.
	 */
	public static KeyBinding bindingIn(
			String keySequence, Command command, BaseControl focusRegion)
	{
		Objects.requireNonNull(focusRegion, "focusRegion");
		KeyBinding binding = binding(keySequence, command);
		// An empty sequence gives null here as well, and nothing is scoped.
		return binding == null ? null : binding.inScope(focusRegion);
	}

	/**
	 * Checks that a key sequence can be used: an ordinary one may name only known
	 * modifiers, and a double press must name SHIFT, CONTROL, ALT or META.
	 */
	public static void requireDoublePressable(String keySequence)
	{
		KeyName twice = parseDoublePress(keySequence);
		if (twice == null)
		{
			/*
			 * Parsing reports an unknown modifier.
			 */
			parseParts(keySequence);
			return;
		}
		if (KeyBinding.isDoublePressable(twice) == false)
		{
			String modifier = twice.name();
			throw new IllegalArgumentException(
					"only SHIFT, CONTROL, ALT or META can be pressed twice: " + modifier);
		}
	}

	/**
	 * True when the key sequence is exactly the given key with no modifiers.
	 */
	static boolean isPlainKey(String keySequence, String key)
	{
		/*
		 * A double press names a modifier, never a plain key.
		 */
		return parseDoublePress(keySequence) == null
				&& hasPlainKey(keySequence, key);
	}

	private static boolean hasPlainKey(String keySequence, String key)
	{
		KeyParts parts = parseParts(keySequence);
		if (parts == null)
		{
			return false;
		}
		String bound = parts.key().name();
		Modifiers modifiers = parts.modifiers();
		Modifiers none = Modifiers.none();
		return key.equals(bound) && modifiers.equals(none);
	}

	private static KeyName parseDoublePress(String keySequence)
	{
		String stroke = normalize(keySequence);
		if (stroke == null)
		{
			return null;
		}
		List<String> tokens = FormSyntax.splitKeySequence(stroke);
		// There must be exactly two tokens, with the first being "double" in any case, so "double
		// shift" gives SHIFT.
		if (tokens.size() != 2)
		{
			return null;
		}
		if ("double".equals(tokens.getFirst().toLowerCase(Locale.ROOT)) == false)
		{
			return null;
		}
		String key = tokens.getLast().toUpperCase(Locale.ROOT);
		/*
		 * CTRL is accepted as another spelling of CONTROL.
		 */
		String spelling = "CTRL".equals(key) ? "CONTROL" : key;
		return new KeyName(spelling);
	}

	private static KeyParts parseParts(String keySequence)
	{
		String stroke = normalize(keySequence);
		if (stroke == null)
		{
			return null;
		}
		List<String> tokens = FormSyntax.splitKeySequence(stroke);
		/*
		 * The final token is the key; every earlier token names a modifier.
		 */
		KeyName key = new KeyName(tokens.getLast());
		boolean shift = false;
		boolean control = false;
		boolean alt = false;
		boolean meta = false;
		boolean altGraph = false;
		for (int index = 0; index < tokens.size() - 1; index++)
		{
			String token = tokens.get(index).toLowerCase(Locale.ROOT);
			if ("shift".equals(token))
			{
				shift = true;
			}
			else if ("control".equals(token) || "ctrl".equals(token))
			{
				control = true;
			}
			else if ("alt".equals(token))
			{
				alt = true;
			}
			else if ("meta".equals(token))
			{
				meta = true;
			}
			else if ("altgraph".equals(token))
			{
				altGraph = true;
			}
			else
			{
				// An unknown modifier throws rather than returning null, so binding, targetOf and
				// the macOS label throw too.
				throw new IllegalArgumentException("unknown keyboard modifier " +
						tokens.get(index));
			}
		}
		/*
		 * Control without Alt, Meta or AltGraph stands for the platform's command modifier.
		 */
		boolean controlOnly = control && alt == false && meta == false && altGraph == false;
		Modifiers modifiers = new Modifiers(shift, control, alt, meta, altGraph);
		return new KeyParts(key, modifiers, controlOnly);
	}

	/**
	 * Returns the display label of a key sequence for the current platform.
	 */
	public static String format(String keySequence)
	{
		return format(keySequence, ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem.current());
	}

	/**
	 * Returns the display label of a key sequence, using the modifier names of the given
	 * platform.
	 */
	public static String format(String keySequence, ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem platform)
	{
		Objects.requireNonNull(platform, "platform");
		String stroke = normalize(keySequence);
		if (stroke == null)
		{
			return "";
		}
		/*
		 * A double press has a label of its own.
		 */
		KeyName twice = parseDoublePress(keySequence);
		if (twice != null)
		{
			// "double ctrl" becomes CONTROL, which is shown as "Double Ctrl".
			return "Double " + displayName(twice.name().toLowerCase(Locale.ROOT));
		}
		if (platform.hasMacMenuBar())
		{
			return macFormat(stroke);
		}
		List<String> tokens = FormSyntax.splitKeySequence(stroke);
		StringBuilder result = new StringBuilder();
		// Modifiers keep the order they were written in and are not checked here; an unknown one
		// is shown in lower case.
		for (int index = 0; index < tokens.size() - 1; index++)
		{
			result.append(displayName(tokens.get(index).toLowerCase(Locale.ROOT)))
					.append('+');
		}
		result.append(keyLabel(tokens.getLast()));
		return result.toString();
	}

	/**
	 * The macOS label: the modifier glyphs in the order Control, Option, Shift, Command,
	 * followed by the key. Control without Alt, Meta or AltGraph is shown as Command.
	 */
	private static String macFormat(String stroke)
	{
		KeyParts parts = parseParts(stroke);
		Modifiers modifiers = parts.modifiers();
		// Control alone, or with Shift, is shown as Command. Control and Shift give ⇧⌘ before the
		// key, while Control and Alt give ⌃⌥.
		boolean plain = parts.controlOnly();
		StringBuilder result = new StringBuilder();
		if (modifiers.control() && plain == false)
		{
			result.append('\u2303'); // ⌃ Control
		}
		if (modifiers.alt())
		{
			result.append('\u2325'); // ⌥ Option
		}
		if (modifiers.shift())
		{
			result.append('\u21E7'); // ⇧ Shift
		}
		if (modifiers.meta() || plain)
		{
			result.append('\u2318'); // ⌘ Command
		}
		/*
		 * AltGraph has no glyph and is written out.
		 */
		if (modifiers.altGraph())
		{
			result.append("AltGr+");
		}
		result.append(keyLabel(parts.key().name()));
		return result.toString();
	}

	private static String displayName(String value)
	{
		if ("control".equals(value) || "ctrl".equals(value))
		{
			return "Ctrl";
		}
		if ("shift".equals(value))
		{
			return "Shift";
		}
		if ("alt".equals(value))
		{
			return "Alt";
		}
		if ("meta".equals(value))
		{
			return "Meta";
		}
		if ("altgraph".equals(value))
		{
			return "AltGr";
		}
		return value;
	}

	private static String keyLabel(String key)
	{
		return new KeyName(key).label();
	}

	private static String normalize(String keySequence)
	{
		if (keySequence == null)
		{
			return null;
		}
		String trimmed = keySequence.trim();
		// One pair of enclosing double quotes is removed and the inside is trimmed again. A single
		// '"' is never stripped, since the check needs a length of two.
		if (trimmed.length() >= 2
				&& trimmed.charAt(0) == '"'
				&& trimmed.charAt(trimmed.length() - 1) == '"')
		{
			trimmed = trimmed.substring(1, trimmed.length() - 1).trim();
		}
		// "." means no key, the same as an empty sequence, and every caller treats null as empty.
		if (trimmed.isEmpty() || DOT.equals(trimmed))
		{
			return null;
		}
		return trimmed;
	}
}
