/*
 * Declares the fixed catalog of JSON parser problem kinds as public constants, each pairing a
 * name, a numeric code and a message template, and exposes them in declaration order through
 * all(). Codes run consecutively from 10000 to 10038 across the thirty-nine kinds, and the list
 * keeps exactly that order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/**
 * Defines the canonical JSON parser problem catalog.
 */
public final class ConfigurationErrors
{
    /**
     * Never instantiated; the class only holds constants.
     */
    private ConfigurationErrors()
    {
    }

    /** Returns the complete canonical JSON parser problem catalog. */
    public static List<ThemeProblemKind> all()
    {
        return ALL_ERRORS;
    }

    /**
     * Codes start here at 10000 and rise by one per constant, so a new kind takes the next free
     * code, 10039, and needs an entry in ALL_ERRORS to appear in all(). This template and those of
     * KEY_TOO_DEEP, VALUE_TOO_DEEP and NUMBER_TOO_LONG are the four with a {0} slot for a limit.
     */
    public static final ThemeProblemKind INPUT_TOO_LONG = new ThemeProblemKind(
        "INPUT_TOO_LONG",
        10000,
        "document exceeds the maximum character length of {0}");

    /**
     * The two assignment kinds split a failed dotted-key assignment by where it stops: before the
     * '=' or right after it.
     */
    public static final ThemeProblemKind ASSIGNMENT_EQUALS = new ThemeProblemKind(
        "ASSIGNMENT_EQUALS",
        10001,
        "expected '=' between a dotted key and value");

    public static final ThemeProblemKind ASSIGNMENT_VALUE = new ThemeProblemKind(
        "ASSIGNMENT_VALUE",
        10002,
        "expected a value after '='");

    public static final ThemeProblemKind REFERENCE_STRING = new ThemeProblemKind(
        "REFERENCE_STRING",
        10003,
        "reference argument must be a JSON string");

    /**
     * Key kinds run from 10004 to 10012 and concern the dotted key itself, from its characters and
     * quoting to its depth and clashes with earlier keys.
     */
    public static final ThemeProblemKind KEY_TRAILING_DOT = new ThemeProblemKind(
        "KEY_TRAILING_DOT",
        10004,
        "key must not end with '.'");

    public static final ThemeProblemKind KEY_UNTERMINATED_QUOTE = new ThemeProblemKind(
        "KEY_UNTERMINATED_QUOTE",
        10005,
        "quoted key segment is unterminated");

    public static final ThemeProblemKind KEY_QUOTED_STRING = new ThemeProblemKind(
        "KEY_QUOTED_STRING",
        10006,
        "quoted key segment must be a string");

    public static final ThemeProblemKind KEY_UNQUOTED_CHARACTERS = new ThemeProblemKind(
        "KEY_UNQUOTED_CHARACTERS",
        10007,
        "unquoted key segments must start with a letter or '_' and contain only letters, digits, '_' or '-'");

    public static final ThemeProblemKind KEY_TOO_DEEP = new ThemeProblemKind(
        "KEY_TOO_DEEP",
        10008,
        "key path exceeds the maximum depth of {0}");

    public static final ThemeProblemKind KEY_SEPARATOR = new ThemeProblemKind(
        "KEY_SEPARATOR",
        10009,
        "expected '.' between key segments");

    public static final ThemeProblemKind KEY_EMPTY = new ThemeProblemKind(
        "KEY_EMPTY",
        10010,
        "key must not be empty");

    /**
     * Example: after a = 1, a later key a.b finds its parent path a already holding a value.
     */
    public static final ThemeProblemKind KEY_PARENT_VALUE = new ThemeProblemKind(
        "KEY_PARENT_VALUE",
        10011,
        "parent path is already a value");

    /**
     * Applies to dotted keys, whereas OBJECT_DUPLICATE, code 10018, covers repeated member names
     * inside a JSON object.
     */
    public static final ThemeProblemKind KEY_DUPLICATE = new ThemeProblemKind(
        "KEY_DUPLICATE",
        10012,
        "duplicate dotted key");

    /**
     * A depth limit on nested values, separate from KEY_TOO_DEEP's limit on key paths.
     */
    public static final ThemeProblemKind VALUE_TOO_DEEP = new ThemeProblemKind(
        "VALUE_TOO_DEEP",
        10013,
        "value nesting exceeds the maximum depth of {0}");

    public static final ThemeProblemKind VALUE_EXPECTED = new ThemeProblemKind(
        "VALUE_EXPECTED",
        10014,
        "expected a JSON value");

    /**
     * Both VALUE_EXPECTED and this kind report a missing value; this message also lists the six
     * JSON value kinds accepted.
     */
    public static final ThemeProblemKind VALUE_KIND_EXPECTED = new ThemeProblemKind(
        "VALUE_KIND_EXPECTED",
        10015,
        "expected an object, array, string, number, boolean, or null");

    /**
     * Object kinds run from 10016 to 10019; ARRAY_SEPARATOR, code 10020, is the only
     * array-specific kind.
     */
    public static final ThemeProblemKind OBJECT_KEY = new ThemeProblemKind(
        "OBJECT_KEY",
        10016,
        "expected a quoted object member name");

    public static final ThemeProblemKind OBJECT_COLON = new ThemeProblemKind(
        "OBJECT_COLON",
        10017,
        "expected ':' after object member name");

    public static final ThemeProblemKind OBJECT_DUPLICATE = new ThemeProblemKind(
        "OBJECT_DUPLICATE",
        10018,
        "duplicate object member");

    public static final ThemeProblemKind OBJECT_SEPARATOR = new ThemeProblemKind(
        "OBJECT_SEPARATOR",
        10019,
        "expected ',' or '}' after object member");

    public static final ThemeProblemKind ARRAY_SEPARATOR = new ThemeProblemKind(
        "ARRAY_SEPARATOR",
        10020,
        "expected ',' or ']' after array element");

    /**
     * Number kinds run from 10021 to 10028; three of them name the part of the token that lacks a
     * digit: integer, fraction or exponent.
     */
    public static final ThemeProblemKind NUMBER_INCOMPLETE = new ThemeProblemKind(
        "NUMBER_INCOMPLETE",
        10021,
        "incomplete number");

    public static final ThemeProblemKind NUMBER_LEADING_ZERO = new ThemeProblemKind(
        "NUMBER_LEADING_ZERO",
        10022,
        "leading zero is not allowed");

    public static final ThemeProblemKind NUMBER_INTEGER_DIGIT = new ThemeProblemKind(
        "NUMBER_INTEGER_DIGIT",
        10023,
        "expected an integer digit");

    public static final ThemeProblemKind NUMBER_FRACTION_DIGIT = new ThemeProblemKind(
        "NUMBER_FRACTION_DIGIT",
        10024,
        "expected a fractional digit");

    public static final ThemeProblemKind NUMBER_EXPONENT_DIGIT = new ThemeProblemKind(
        "NUMBER_EXPONENT_DIGIT",
        10025,
        "expected an exponent digit");

    /**
     * Takes a {0} limit, while NUMBER_CANONICAL_LIMIT states no number in its message.
     */
    public static final ThemeProblemKind NUMBER_TOO_LONG = new ThemeProblemKind(
        "NUMBER_TOO_LONG",
        10026,
        "number token exceeds the maximum component length of {0}");

    public static final ThemeProblemKind NUMBER_INVALID = new ThemeProblemKind(
        "NUMBER_INVALID",
        10027,
        "invalid number");

    public static final ThemeProblemKind NUMBER_CANONICAL_LIMIT = new ThemeProblemKind(
        "NUMBER_CANONICAL_LIMIT",
        10028,
        "number exceeds the canonical component length limit");

    /**
     * String kinds run from 10029 to 10034, followed by the two Unicode escape kinds at 10035 and
     * 10036.
     */
    public static final ThemeProblemKind STRING_EXPECTED = new ThemeProblemKind(
        "STRING_EXPECTED",
        10029,
        "expected string");

    /**
     * Covers text that is not well-formed Unicode, such as an unpaired surrogate half.
     */
    public static final ThemeProblemKind STRING_UNICODE = new ThemeProblemKind(
        "STRING_UNICODE",
        10030,
        "string must contain only paired Unicode scalar sequences");

    public static final ThemeProblemKind STRING_CONTROL = new ThemeProblemKind(
        "STRING_CONTROL",
        10031,
        "unescaped control character in string");

    public static final ThemeProblemKind STRING_ESCAPE_INCOMPLETE = new ThemeProblemKind(
        "STRING_ESCAPE_INCOMPLETE",
        10032,
        "incomplete string escape");

    public static final ThemeProblemKind STRING_ESCAPE_UNSUPPORTED = new ThemeProblemKind(
        "STRING_ESCAPE_UNSUPPORTED",
        10033,
        "unsupported string escape");

    public static final ThemeProblemKind STRING_UNTERMINATED = new ThemeProblemKind(
        "STRING_UNTERMINATED",
        10034,
        "unterminated string");

    public static final ThemeProblemKind UNICODE_ESCAPE_INCOMPLETE = new ThemeProblemKind(
        "UNICODE_ESCAPE_INCOMPLETE",
        10035,
        "incomplete Unicode escape");

    public static final ThemeProblemKind UNICODE_ESCAPE_HEXADECIMAL = new ThemeProblemKind(
        "UNICODE_ESCAPE_HEXADECIMAL",
        10036,
        "invalid hexadecimal digit in Unicode escape");

    public static final ThemeProblemKind LITERAL_INVALID = new ThemeProblemKind(
        "LITERAL_INVALID",
        10037,
        "invalid literal");

    /**
     * The last code, 10038, for anything left after a complete value.
     */
    public static final ThemeProblemKind VALUE_TRAILING_CONTENT = new ThemeProblemKind(
        "VALUE_TRAILING_CONTENT",
        10038,
        "unexpected content after JSON value");

    /**
     * Must stay below every constant: static fields initialize in textual order, so an earlier
     * position would hand List.of null entries. List.of rejects nulls, so class initialization
     * would fail.
     */
    private static final List<ThemeProblemKind> ALL_ERRORS = List.of(
        INPUT_TOO_LONG,
        ASSIGNMENT_EQUALS,
        ASSIGNMENT_VALUE,
        REFERENCE_STRING,
        KEY_TRAILING_DOT,
        KEY_UNTERMINATED_QUOTE,
        KEY_QUOTED_STRING,
        KEY_UNQUOTED_CHARACTERS,
        KEY_TOO_DEEP,
        KEY_SEPARATOR,
        KEY_EMPTY,
        KEY_PARENT_VALUE,
        KEY_DUPLICATE,
        VALUE_TOO_DEEP,
        VALUE_EXPECTED,
        VALUE_KIND_EXPECTED,
        OBJECT_KEY,
        OBJECT_COLON,
        OBJECT_DUPLICATE,
        OBJECT_SEPARATOR,
        ARRAY_SEPARATOR,
        NUMBER_INCOMPLETE,
        NUMBER_LEADING_ZERO,
        NUMBER_INTEGER_DIGIT,
        NUMBER_FRACTION_DIGIT,
        NUMBER_EXPONENT_DIGIT,
        NUMBER_TOO_LONG,
        NUMBER_INVALID,
        NUMBER_CANONICAL_LIMIT,
        STRING_EXPECTED,
        STRING_UNICODE,
        STRING_CONTROL,
        STRING_ESCAPE_INCOMPLETE,
        STRING_ESCAPE_UNSUPPORTED,
        STRING_UNTERMINATED,
        UNICODE_ESCAPE_INCOMPLETE,
        UNICODE_ESCAPE_HEXADECIMAL,
        LITERAL_INVALID,
        VALUE_TRAILING_CONTENT);
}
