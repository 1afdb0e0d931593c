/*
 * Defines the problem kinds for theme documents, each a NamedOrdinal carrying an English message
 * pattern whose {n} placeholders ThemeVocabulary.format fills from a ConfigErrors message's
 * arguments. Every constant is listed again in ALL_KINDS, which backs both all() and the name
 * lookup in fromKey, so a constant left out of that array is missed by both. The English pattern
 * also caps how many placeholders a vocabulary override may use, because
 * ThemeVocabularyBuilder.put compares placeholder counts against it. fromKey also searches the
 * kinds ConfigurationErrors.all() returns, which all() here does not include.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/// What is wrong with a theme document: each kind the theme loader and applier can
/// report carries its English pattern.
public final class ThemeProblemKind extends NamedOrdinal {

	/**
	 * The pattern is its sole argument, so a CUSTOM message prints that argument's text, or the
	 * formatted text when the argument is itself a ConfigErrors; an override may use {0} at most.
	 */
	public static final ThemeProblemKind CUSTOM = new ThemeProblemKind("CUSTOM", 0, "{0}");
	/**
	 * The supported version 1 here, and the limit 32 in THEME_DEPTH and STYLE_DEPTH below, are
	 * written into the text, so these patterns take no argument and an override of them may use no
	 * placeholder.
	 */
	public static final ThemeProblemKind SCHEMA_VERSION = new ThemeProblemKind("SCHEMA_VERSION", 1, "supported schema-version is 1");
	public static final ThemeProblemKind REQUIRED_IDENTITY = new ThemeProblemKind("REQUIRED_IDENTITY", 2, "a nonblank theme identity is required");
	public static final ThemeProblemKind RESERVED_IDENTITY = new ThemeProblemKind("RESERVED_IDENTITY", 3, "builtin: identities are reserved");
	public static final ThemeProblemKind BLANK_BASE = new ThemeProblemKind("BLANK_BASE", 4, "a base theme must not be blank; an overlay leaves extends out");
	public static final ThemeProblemKind BLANK_STYLE = new ThemeProblemKind("BLANK_STYLE", 5, "style name must not be blank");
	public static final ThemeProblemKind BLANK_BASE_STYLE = new ThemeProblemKind("BLANK_BASE_STYLE", 6, "a base style name must not be blank");
	public static final ThemeProblemKind NOT_OVERLAY = new ThemeProblemKind("NOT_OVERLAY", 7, "a theme that names its base is no overlay; an overlay leaves extends out");
	public static final ThemeProblemKind UNKNOWN_PROPERTY = new ThemeProblemKind("UNKNOWN_PROPERTY", 8, "unknown property");
	public static final ThemeProblemKind EXPECTED_OBJECT = new ThemeProblemKind("EXPECTED_OBJECT", 9, "expected an object of named properties");
	/**
	 * The quotes are escaped Java string quotes; no brace followed by a digit appears, so
	 * expansion copies the pattern unchanged.
	 */
	public static final ThemeProblemKind WHOLE_TOKEN_REFERENCE = new ThemeProblemKind("WHOLE_TOKEN_REFERENCE", 10, "a token reference stands for a whole token's value, as in tokens.text = token(\"muted\")");
	public static final ThemeProblemKind UNSUPPORTED_REFERENCE = new ThemeProblemKind("UNSUPPORTED_REFERENCE", 11, "system(...) and resource(...) are not supported in this version");
	public static final ThemeProblemKind EXPECTED_STRING = new ThemeProblemKind("EXPECTED_STRING", 12, "expected a quoted string");
	public static final ThemeProblemKind EXPECTED_COLOR = new ThemeProblemKind("EXPECTED_COLOR", 13, "expected #AARRGGBB color");
	public static final ThemeProblemKind BLANK_FONT = new ThemeProblemKind("BLANK_FONT", 14, "a font family must not be blank");
	public static final ThemeProblemKind EXPECTED_FRACTION = new ThemeProblemKind("EXPECTED_FRACTION", 15, "expected a number from 0 to 1");
	public static final ThemeProblemKind EXACT_INTEGER = new ThemeProblemKind("EXACT_INTEGER", 16, "expected an exact 32-bit integer");
	public static final ThemeProblemKind EXPECTED_INTEGER = new ThemeProblemKind("EXPECTED_INTEGER", 17, "expected an integer");
	public static final ThemeProblemKind EXPECTED_FLAG = new ThemeProblemKind("EXPECTED_FLAG", 18, "expected true or false");
	public static final ThemeProblemKind TIMING_TOGETHER = new ThemeProblemKind("TIMING_TOGETHER", 19, "cycle-milliseconds and frame-milliseconds are set together");
	public static final ThemeProblemKind POSITIVE_DURATION = new ThemeProblemKind("POSITIVE_DURATION", 20, "expected a duration of at least 1 millisecond");
	public static final ThemeProblemKind FRAME_OUTLASTS_CYCLE = new ThemeProblemKind("FRAME_OUTLASTS_CYCLE", 21, "a frame may not outlast the cycle");
	public static final ThemeProblemKind MISSING_LIGHT_FIELD = new ThemeProblemKind("MISSING_LIGHT_FIELD", 22, "a light sets all its fields; {0} is missing");
	/**
	 * Takes the bounds in order: arguments 0 and 255 print "expected an integer from 0 to 255"; an
	 * override may use {0} and {1} but not {2}.
	 */
	public static final ThemeProblemKind INTEGER_RANGE = new ThemeProblemKind("INTEGER_RANGE", 23, "expected an integer from {0} to {1}");
	public static final ThemeProblemKind INTEGER_MINIMUM = new ThemeProblemKind("INTEGER_MINIMUM", 24, "expected an integer of at least {0}");
	public static final ThemeProblemKind FONT_STYLE = new ThemeProblemKind("FONT_STYLE", 25, "expected PLAIN, BOLD, ITALIC or BOLD_ITALIC");
	public static final ThemeProblemKind GRADIENT_AXIS = new ThemeProblemKind("GRADIENT_AXIS", 26, "expected HORIZONTAL or VERTICAL");
	public static final ThemeProblemKind UNDERLINE_STYLE = new ThemeProblemKind("UNDERLINE_STYLE", 27, "expected NONE, GRAY, DOTTED, DASHED, SINGLE or DOUBLE");
	public static final ThemeProblemKind DUPLICATE_IDENTITY = new ThemeProblemKind("DUPLICATE_IDENTITY", 28, "duplicate theme identity {0}");
	public static final ThemeProblemKind OVERLAY_NOT_THEME = new ThemeProblemKind("OVERLAY_NOT_THEME", 29, "an overlay names no base theme, so it is no theme; it lays over one");
	public static final ThemeProblemKind THEME_CYCLE = new ThemeProblemKind("THEME_CYCLE", 30, "theme inheritance cycle");
	public static final ThemeProblemKind THEME_DEPTH = new ThemeProblemKind("THEME_DEPTH", 31, "theme inheritance exceeds 32 documents");
	public static final ThemeProblemKind MISSING_BASE = new ThemeProblemKind("MISSING_BASE", 32, "base theme is not supplied: {0}");
	public static final ThemeProblemKind OVERLAY_BASE = new ThemeProblemKind("OVERLAY_BASE", 33, "the base theme {0} is an overlay, which lays over a theme and is none");
	/**
	 * Three ordered arguments; an override may put them in another order, since expand looks each
	 * placeholder up by its index, not by where it stands in the text.
	 */
	public static final ThemeProblemKind WRONG_FAMILY_REGISTRATION = new ThemeProblemKind("WRONG_FAMILY_REGISTRATION", 34, "the theme registers {0} for the family {1}, not for {2}");
	public static final ThemeProblemKind UNKNOWN_FAMILY = new ThemeProblemKind("UNKNOWN_FAMILY", 35, "unregistered control family {0}");
	public static final ThemeProblemKind ROW_HEIGHT = new ThemeProblemKind("ROW_HEIGHT", 36, "row height must be positive and even");
	public static final ThemeProblemKind SPACING = new ThemeProblemKind("SPACING", 37, "spacing must be a positive multiple of four");
	public static final ThemeProblemKind RADIUS = new ThemeProblemKind("RADIUS", 38, "radius must be nonnegative");
	public static final ThemeProblemKind UNKNOWN_MATERIAL = new ThemeProblemKind("UNKNOWN_MATERIAL", 39, "unknown material");
	public static final ThemeProblemKind FONT_SIZE = new ThemeProblemKind("FONT_SIZE", 40, "font size must be positive");
	public static final ThemeProblemKind UNPAINTED_STATE = new ThemeProblemKind("UNPAINTED_STATE", 41, "the {0} family paints no {1} state");
	public static final ThemeProblemKind UNCHANGED_STATE_KEY = new ThemeProblemKind("UNCHANGED_STATE_KEY", 42, "the {0} family's states do not change {1}");
	public static final ThemeProblemKind UNPAINTED_STATE_KEY = new ThemeProblemKind("UNPAINTED_STATE_KEY", 43, "the {0} family does not paint {1} in its {2} state");
	public static final ThemeProblemKind UNKNOWN_STATE = new ThemeProblemKind("UNKNOWN_STATE", 44, "unknown state; a state is focused, hover, selected, pressed or disabled");
	public static final ThemeProblemKind STATE_COLORS_ONLY = new ThemeProblemKind("STATE_COLORS_ONLY", 45, "a state section sets colours only");
	public static final ThemeProblemKind UNKNOWN_STYLE = new ThemeProblemKind("UNKNOWN_STYLE", 46, "unknown base style {0}");
	public static final ThemeProblemKind REQUIRED_FAMILY = new ThemeProblemKind("REQUIRED_FAMILY", 47, "an explicit control family is required");
	public static final ThemeProblemKind WRONG_STYLE_FAMILY = new ThemeProblemKind("WRONG_STYLE_FAMILY", 48, "the base style {0} is for {1}, not {2}");
	public static final ThemeProblemKind STYLE_CYCLE = new ThemeProblemKind("STYLE_CYCLE", 49, "style inheritance cycle: {0}, {1}");
	public static final ThemeProblemKind STYLE_DEPTH = new ThemeProblemKind("STYLE_DEPTH", 50, "style inheritance exceeds 32 styles");
	/**
	 * With argument 150 this prints "the value is too large at 150% zoom"; the percent sign is
	 * copied literally.
	 */
	public static final ThemeProblemKind ZOOM_OVERFLOW = new ThemeProblemKind("ZOOM_OVERFLOW", 51, "the value is too large at {0}% zoom");
	/**
	 * When argument 0 is a ConfigErrors, expand formats it first with the same vocabulary, so
	 * wrapping a message in AT_LEVEL or AT_ZOOM keeps the inner message's override.
	 */
	public static final ThemeProblemKind AT_LEVEL = new ThemeProblemKind("AT_LEVEL", 52, "{0} (in {1})");
	/**
	 * For example, an inner RADIUS message and argument 150 print "radius must be nonnegative at
	 * 150% zoom".
	 */
	public static final ThemeProblemKind AT_ZOOM = new ThemeProblemKind("AT_ZOOM", 53, "{0} at {1}% zoom");
	public static final ThemeProblemKind TOKEN_CYCLE = new ThemeProblemKind("TOKEN_CYCLE", 54, "token references go round in a circle: {0}");
	public static final ThemeProblemKind UNKNOWN_TOKEN = new ThemeProblemKind("UNKNOWN_TOKEN", 55, "unknown theme token");
	/**
	 * The placeholder sits inside the quotes: argument accent prints token("accent") names no
	 * theme token.
	 */
	public static final ThemeProblemKind UNKNOWN_REFERENCE = new ThemeProblemKind("UNKNOWN_REFERENCE", 56, "token(\"{0}\") names no theme token");
	public static final ThemeProblemKind SELF_REFERENCE = new ThemeProblemKind("SELF_REFERENCE", 57, "token(\"{0}\") names the token it sets");
	/**
	 * Uses four arguments, {0} through {3}, the most of any kind here but OVERLAY_CONTEXT's five;
	 * any of them may be a nested ConfigErrors, such as one of the *_KIND phrases below.
	 */
	public static final ThemeProblemKind REFERENCE_TYPE = new ThemeProblemKind("REFERENCE_TYPE", 58, "{0} takes {1}, and {2} holds {3}");
	public static final ThemeProblemKind WASH_TOGETHER = new ThemeProblemKind("WASH_TOGETHER", 59, "quiet-amount and strong-amount are set together");
	public static final ThemeProblemKind WASH_ORDER = new ThemeProblemKind("WASH_ORDER", 60, "the strong amount must not be below the quiet amount");
	public static final ThemeProblemKind LIGHT_PREDECESSOR = new ThemeProblemKind("LIGHT_PREDECESSOR", 61, "light-{0} needs light-{1} first");
	public static final ThemeProblemKind POSITIVE_VALUE = new ThemeProblemKind("POSITIVE_VALUE", 62, "theme value '{0}' must be positive");
	public static final ThemeProblemKind NONNEGATIVE_VALUE = new ThemeProblemKind("NONNEGATIVE_VALUE", 63, "theme value '{0}' must not be negative");
	public static final ThemeProblemKind MAXIMUM_VALUE = new ThemeProblemKind("MAXIMUM_VALUE", 64, "theme value '{0}' must not exceed '{1}'");
	/**
	 * These kinds are noun phrases rather than sentences; of them only RECORD_KIND takes an
	 * argument, so overrides of the others may use no placeholder.
	 */
	public static final ThemeProblemKind COLOR_KIND = new ThemeProblemKind("COLOR_KIND", 65, "a colour");
	public static final ThemeProblemKind INTEGER_KIND = new ThemeProblemKind("INTEGER_KIND", 66, "an integer");
	public static final ThemeProblemKind FONT_KIND = new ThemeProblemKind("FONT_KIND", 67, "a font");
	public static final ThemeProblemKind MOTION_KIND = new ThemeProblemKind("MOTION_KIND", 68, "the motion durations");
	public static final ThemeProblemKind WASH_KIND = new ThemeProblemKind("WASH_KIND", 69, "a tone wash");
	public static final ThemeProblemKind RECORD_KIND = new ThemeProblemKind("RECORD_KIND", 70, "the {0} record");
	/**
	 * The \n escapes split the text into three lines; an override may use up to {2} and keeps its
	 * own line breaks, since expand copies every character outside a placeholder.
	 */
	public static final ThemeProblemKind PRESET_REPORT = new ThemeProblemKind("PRESET_REPORT", 71, "The appearance \"{0}\" is shown without {1}, because that file could not be used:\n{2}\nCorrect the file, or delete it; it is read when the program starts and when the appearance is chosen.");
	public static final ThemeProblemKind PROBLEM_LINE = new ThemeProblemKind("PROBLEM_LINE", 72, "line {0}, ");
	/**
	 * ONE_MORE fixes the count 1 in its text, while MANY_MORE takes the count as {0}: argument 3
	 * prints "3 more problems."
	 */
	public static final ThemeProblemKind ONE_MORE = new ThemeProblemKind("ONE_MORE", 73, "1 more problem.");
	public static final ThemeProblemKind MANY_MORE = new ThemeProblemKind("MANY_MORE", 74, "{0} more problems.");
	/**
	 * Five arguments, {0} to {4}; argument 0 comes before the line break and the other four fill
	 * the parenthesised line, which, unlike AT_ZOOM, has a space before the percent sign.
	 */
	public static final ThemeProblemKind OVERLAY_CONTEXT = new ThemeProblemKind("OVERLAY_CONTEXT", 75, "{0}\n(laid over the {1} {2} {3} theme at {4} % zoom)");
	/**
	 * Ordinals jump from 75 to 1000 here and run to 1006, so an ordinal is not an array index;
	 * from this kind on, a kind's position in ALL_KINDS and its ordinal differ.
	 */
	public static final ThemeProblemKind INTEGER_OVERFLOW = new ThemeProblemKind("INTEGER_OVERFLOW", 1000, "integer overflow");
	/**
	 * Argument {0} is printed with toString, so 64 gives "The file is larger than 64 KiB."
	 */
	public static final ThemeProblemKind FILE_TOO_LARGE = new ThemeProblemKind("FILE_TOO_LARGE", 1001, "The file is larger than {0} KiB.");
	public static final ThemeProblemKind FILE_NOT_TEXT = new ThemeProblemKind("FILE_NOT_TEXT", 1002, "The file is not UTF-8 text.");
	public static final ThemeProblemKind FILE_UNREADABLE = new ThemeProblemKind("FILE_UNREADABLE", 1003, "The file cannot be read: {0}");
	/**
	 * Because a ConfigErrors argument is formatted recursively, a TOKEN_CYCLE_STEPS whose
	 * arguments are further TOKEN_CYCLE_STEP or TOKEN_CYCLE_STEPS messages can join any number of
	 * steps with commas.
	 */
	public static final ThemeProblemKind TOKEN_CYCLE_STEP = new ThemeProblemKind("TOKEN_CYCLE_STEP", 1004, "{0} takes {1}");
	public static final ThemeProblemKind TOKEN_CYCLE_STEPS = new ThemeProblemKind("TOKEN_CYCLE_STEPS", 1005, "{0}, {1}");
	public static final ThemeProblemKind NOT_APPLIED = new ThemeProblemKind("NOT_APPLIED", 1006, "the theme could not be applied");

	/**
	 * Holds every constant above in declaration order and must gain each new one, since all() and
	 * fromKey read only this array; a kind missing here still formats but cannot be found by name.
	 */
	private static final ThemeProblemKind[] ALL_KINDS = {
		CUSTOM,
		SCHEMA_VERSION,
		REQUIRED_IDENTITY,
		RESERVED_IDENTITY,
		BLANK_BASE,
		BLANK_STYLE,
		BLANK_BASE_STYLE,
		NOT_OVERLAY,
		UNKNOWN_PROPERTY,
		EXPECTED_OBJECT,
		WHOLE_TOKEN_REFERENCE,
		UNSUPPORTED_REFERENCE,
		EXPECTED_STRING,
		EXPECTED_COLOR,
		BLANK_FONT,
		EXPECTED_FRACTION,
		EXACT_INTEGER,
		EXPECTED_INTEGER,
		EXPECTED_FLAG,
		TIMING_TOGETHER,
		POSITIVE_DURATION,
		FRAME_OUTLASTS_CYCLE,
		MISSING_LIGHT_FIELD,
		INTEGER_RANGE,
		INTEGER_MINIMUM,
		FONT_STYLE,
		GRADIENT_AXIS,
		UNDERLINE_STYLE,
		DUPLICATE_IDENTITY,
		OVERLAY_NOT_THEME,
		THEME_CYCLE,
		THEME_DEPTH,
		MISSING_BASE,
		OVERLAY_BASE,
		WRONG_FAMILY_REGISTRATION,
		UNKNOWN_FAMILY,
		ROW_HEIGHT,
		SPACING,
		RADIUS,
		UNKNOWN_MATERIAL,
		FONT_SIZE,
		UNPAINTED_STATE,
		UNCHANGED_STATE_KEY,
		UNPAINTED_STATE_KEY,
		UNKNOWN_STATE,
		STATE_COLORS_ONLY,
		UNKNOWN_STYLE,
		REQUIRED_FAMILY,
		WRONG_STYLE_FAMILY,
		STYLE_CYCLE,
		STYLE_DEPTH,
		ZOOM_OVERFLOW,
		AT_LEVEL,
		AT_ZOOM,
		TOKEN_CYCLE,
		UNKNOWN_TOKEN,
		UNKNOWN_REFERENCE,
		SELF_REFERENCE,
		REFERENCE_TYPE,
		WASH_TOGETHER,
		WASH_ORDER,
		LIGHT_PREDECESSOR,
		POSITIVE_VALUE,
		NONNEGATIVE_VALUE,
		MAXIMUM_VALUE,
		COLOR_KIND,
		INTEGER_KIND,
		FONT_KIND,
		MOTION_KIND,
		WASH_KIND,
		RECORD_KIND,
		PRESET_REPORT,
		PROBLEM_LINE,
		ONE_MORE,
		MANY_MORE,
		OVERLAY_CONTEXT,
		INTEGER_OVERFLOW,
		FILE_TOO_LARGE,
		FILE_NOT_TEXT,
		FILE_UNREADABLE,
		TOKEN_CYCLE_STEP,
		TOKEN_CYCLE_STEPS,
		NOT_APPLIED
	};

	/**
	 * A vocabulary without an override for this kind's name prints this text, and its placeholder
	 * count bounds every override of the kind.
	 */
	private final String englishPattern;

	/**
	 * A null pattern throws NullPointerException with the message englishPattern.
	 */
	ThemeProblemKind(final String name, final int ordinal, final String englishPattern) {
		super(name, ordinal);
		this.englishPattern = Objects.requireNonNull(englishPattern, "englishPattern");
	}

	/**
	 * Returns a fresh copy on each call, so a caller may sort or overwrite it without touching
	 * ALL_KINDS; the kinds of ConfigurationErrors are not included.
	 */
	public static ThemeProblemKind[] all() {
		return ALL_KINDS.clone();
	}

	/// The kind with [name], looked up among these kinds and then the further ones.
	static ThemeProblemKind fromKey(final String name) {
		// Compares names exactly, case included, in declaration order; this array is searched
		// first, so a name also used by a ConfigurationErrors kind resolves to the kind here.
		for (final ThemeProblemKind kind : ALL_KINDS) if (kind.getName().equals(name)) return kind;
		// Reached only when no kind here matches; each call scans both lists linearly.
		for (final ThemeProblemKind kind : ConfigurationErrors.all()) if (kind.getName().equals(name)) return kind;
		// An unmatched name fails here, so callers never get null back.
		throw new IllegalArgumentException("unknown theme problem kind: " + name);
	}

	/**
	 * The raw pattern with its {n} placeholders unfilled; ThemeVocabulary.format does the filling.
	 */
	public String getEnglishPattern() {
		return this.englishPattern;
	}

}
