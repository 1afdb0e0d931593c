package Foundation.Words;

import java.util.Objects;

/**
 * Fills the placeholders of a wording template. {@code {n}} takes the n-th
 * argument; {@code {n, plural, =0{...} one{...} other{...}}} takes the clause
 * for the n-th argument: an exact {@code =N} clause first, then the clause of
 * the category the plural rule gives, then {@code other}. Inside a clause
 * {@code #} stands for the argument. Text that is not such a placeholder of a
 * given argument is kept as written.
 */
public final class PluralFormatter {

	private PluralFormatter() {
	}

	/**
	 * Formats a template.
	 *
	 * @param template the template.
	 * @param rule the plural rule of the template's language.
	 * @param arguments the values of the placeholders {0}, {1}, ...
	 *
	 * @return the filled text.
	 */
	public static String format(final String template, final PluralRule rule, final Object... arguments) {

		Objects.requireNonNull(template, "template");
		Objects.requireNonNull(rule, "rule");

		final var output = new StringBuilder(template.length());

		PluralFormatter.append(output, template, rule, (arguments == null) ? new Object[0] : arguments, null);

		return output.toString();
	}

	private static void append(final StringBuilder output, final String text, final PluralRule rule,
			final Object[] arguments, final String number) {

		var index = 0;

		while (index < text.length()) {

			final var character = text.charAt(index);

			// # is the number only inside a plural clause.
			if ((character == '#') && (number != null)) {

				output.append(number);
				index++;
				continue;
			}

			final var end = ((character == '{') ? PluralFormatter.closing(text, index) : -1);

			if (end < 0) {

				output.append(character);
				index++;
				continue;
			}

			if (!PluralFormatter.placeholder(output, text.substring(index + 1, end), rule, arguments)) {

				output.append(text, index, end + 1);
			}

			index = end + 1;
		} //while

	}

	/** The index of the brace closing the one at open, or -1. */
	private static int closing(final String text, final int open) {

		var depth = 0;

		for (var index = open; index < text.length(); index++) {

			final var character = text.charAt(index);

			if (character == '{') {

				depth++;
			} else if ((character == '}') && (--depth == 0)) {

				return index;
			}
		} //for

		return -1;
	}

	/** Appends one placeholder; false when the body is none, and nothing was appended. */
	private static boolean placeholder(final StringBuilder output, final String body, final PluralRule rule,
			final Object[] arguments) {

		final var comma = body.indexOf(',');
		final int argumentIndex;

		try {

			argumentIndex = Integer.parseInt(((comma < 0) ? body : body.substring(0, comma)).strip());

		} catch (final NumberFormatException notIndex) {

			return false;
		}

		if ((argumentIndex < 0) || (argumentIndex >= arguments.length)) {

			return false;
		}

		final var argument = arguments[argumentIndex];
		final var value = String.valueOf(argument);

		if (comma < 0) {

			output.append(value);
			return true;
		}

		final var secondComma = body.indexOf(',', comma + 1);

		if ((secondComma < 0) || !body.substring(comma + 1, secondComma).strip().equals("plural")) { //$NON-NLS-1$

			return false;
		}

		final var clause = PluralFormatter.choose(body.substring(secondComma + 1), argument, rule);

		if (clause == null) {

			return false;
		}

		PluralFormatter.append(output, clause, rule, arguments, value);
		return true;
	}

	/** The clause for the argument: exact, then its category, then other; null when none fits. */
	private static String choose(final String clauses, final Object argument, final PluralRule rule) {

		// A value that is not a whole number has no exact clause and takes other.
		final var count = (((argument instanceof Number number) && (number.doubleValue() == number.longValue()))
				? Long.valueOf(number.longValue()) : null);
		final var exact = ((count == null) ? null : ("=" + count)); //$NON-NLS-1$
		final var category = ((count == null) ? PluralCategory.other : rule.categoryFor(count)).name();
		String categoryClause = null;
		String otherClause = null;
		var index = 0;

		while (index < clauses.length()) {

			final var open = clauses.indexOf('{', index);
			final var close = ((open < 0) ? -1 : PluralFormatter.closing(clauses, open));

			if (close < 0) {

				break;
			}

			final var selector = clauses.substring(index, open).strip();
			final var clause = clauses.substring(open + 1, close);

			if (selector.equals(exact)) {

				return clause;
			}

			if (selector.equals(category) && (categoryClause == null)) {

				categoryClause = clause;
			}

			if (selector.equals(PluralCategory.other.name()) && (otherClause == null)) {

				otherClause = clause;
			}

			index = close + 1;
		} //while

		return ((categoryClause != null) ? categoryClause : otherClause);
	}

}
