/*
 * Validates and holds a failure screen's settings: title, prompt, optional detail, one to three
 * action labels, one-based default and cancel indexes, and an optional copy-detail label.
 * parseArguments takes exactly ten strings in fixed order, while fromValues takes the same
 * settings as typed values. Both apply the same text checks (well-formed UTF-16, a length bound in
 * UTF-16 units, non-blank where required) and the same cross-field rules, throwing on the first
 * violation. Instances are immutable once built.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.List;
import java.util.Objects;

final class PresentationArguments {
	/**
	 * Order: title, prompt, detail, action count, three labels, default, cancel, copy-detail
	 * label.
	 */
	static final int ARGUMENT_COUNT = 10;
	static final int TITLE_LIMIT = 4096;
	static final int PROMPT_LIMIT = 65536;
	static final int DETAIL_LIMIT = 1048576;

	/**
	 * Shared observer passed by fromArguments.
	 */
	private static final Observation observation = new Observation();

	private final String title;
	private final String prompt;
	private final String detail;
	private final int actionCount;
	private final String firstActionLabel;
	private final String secondActionLabel;
	private final String thirdActionLabel;
	private final int defaultAction;
	private final int cancelAction;
	private final String copyDetailLabel;

	private PresentationArguments(
			String title,
			String prompt,
			String detail,
			int actionCount,
			String firstActionLabel,
			String secondActionLabel,
			String thirdActionLabel,
			int defaultAction,
			int cancelAction,
			String copyDetailLabel) {
		this.title = title;
		this.prompt = prompt;
		this.detail = detail;
		this.actionCount = actionCount;
		this.firstActionLabel = firstActionLabel;
		this.secondActionLabel = secondActionLabel;
		this.thirdActionLabel = thirdActionLabel;
		this.defaultAction = defaultAction;
		this.cancelAction = cancelAction;
		this.copyDetailLabel = copyDetailLabel;
	}

	static PresentationArguments fromArguments(String[] arguments) {
		return parseArguments(arguments, observation);
	}

	static PresentationArguments parseArguments(String[] arguments, Observation observer) {
		if (arguments == null || arguments.length != ARGUMENT_COUNT) {
			throw new IllegalArgumentException(
					"failure presentation requires exactly ten arguments");
		}
		// Later checks read the clone, so changes to the caller's array after this point do not
		// affect them.
		String[] copy = arguments.clone();
		// Runs after the length check and before the null scan; a null observer throws
		// NullPointerException.
		Objects.requireNonNull(observer, "observation").observe();
		for (String argument : copy) {
			if (argument == null) {
				throw new IllegalArgumentException(
						"failure-presentation arguments must not contain null");
			}
		}
		String title = checkText(copy[0], "title", TITLE_LIMIT, false);
		String prompt = checkText(copy[1], "prompt", PROMPT_LIMIT, false);
		// Detail may be blank, including empty.
		String detail = checkText(copy[2], "detail", DETAIL_LIMIT, true);
		// Only the exact strings 1, 2 and 3 parse; " 2", "02" and "+2" are rejected.
		int actionCount = parseActionIndex(copy[3], "action count");
		String firstActionLabel = checkActionLabel(copy[4], "first action label", true);
		// Labels past the action count must be empty; a count of 2 requires the third label to be
		// "".
		String secondActionLabel = checkActionLabel(copy[5], "second action label", actionCount >= 2);
		String thirdActionLabel = checkActionLabel(copy[6], "third action label", actionCount >= 3);
		int defaultAction = parseActionIndex(copy[7], "default action");
		int cancelAction = parseActionIndex(copy[8], "cancel action");
		// Default and cancel may name the same action, but a count of 2 with cancel 3 is rejected.
		if (defaultAction > actionCount) {
			throw new IllegalArgumentException(
					"default action exceeds the visible action count");
		}
		if (cancelAction > actionCount) {
			throw new IllegalArgumentException(
					"cancel action exceeds the visible action count");
		}
		// Only emptiness counts, so a whitespace-only detail still permits a copy label.
		boolean hasDetail = !detail.isEmpty();
		String copyDetailLabel = checkCopyDetail(copy[9], hasDetail);
		return new PresentationArguments(
				title,
				prompt,
				detail,
				actionCount,
				firstActionLabel,
				secondActionLabel,
				thirdActionLabel,
				defaultAction,
				cancelAction,
				copyDetailLabel);
	}

	/**
	 * Typed counterpart: the action count is the list size, and labels past it are stored as empty
	 * strings.
	 */
	static PresentationArguments fromValues(
			String rawTitle,
			String rawPrompt,
			String rawDetail,
			List<String> actions,
			long defaultActionIndex,
			long cancelActionIndex,
			String rawCopyDetailLabel) {
		String title = checkText(rawTitle, "title", TITLE_LIMIT, false);
		String prompt = checkText(rawPrompt, "prompt", PROMPT_LIMIT, false);
		String detail = checkText(rawDetail, "detail", DETAIL_LIMIT, true);
		// A null list or a null element throws NullPointerException, and an empty list fails the
		// count check before getFirst runs.
		List<String> copied = List.copyOf(actions);
		int actionCount = checkActionIndex(copied.size(), "action count");
		String firstActionLabel = checkActionLabel(
				copied.getFirst(),
				"first action label",
				true);
		String secondActionLabel = "";
		if (actionCount >= 2) {
			secondActionLabel = checkActionLabel(copied.get(1), "second action label", true);
		}
		String thirdActionLabel = "";
		if (actionCount >= 3) {
			thirdActionLabel = checkActionLabel(copied.get(2), "third action label", true);
		}
		int defaultAction = checkActionIndex(defaultActionIndex, "default action");
		int cancelAction = checkActionIndex(cancelActionIndex, "cancel action");
		if (defaultAction > actionCount) {
			throw new IllegalArgumentException(
					"default action exceeds the visible action count");
		}
		if (cancelAction > actionCount) {
			throw new IllegalArgumentException(
					"cancel action exceeds the visible action count");
		}
		String copyDetailLabel = checkCopyDetail(rawCopyDetailLabel, !detail.isEmpty());
		return new PresentationArguments(
				title,
				prompt,
				detail,
				actionCount,
				firstActionLabel,
				secondActionLabel,
				thirdActionLabel,
				defaultAction,
				cancelAction,
				copyDetailLabel);
	}

	String getTitle() {
		return title;
	}

	String getPrompt() {
		return prompt;
	}

	String getDetail() {
		return detail;
	}

	int getActionCount() {
		return actionCount;
	}

	/**
	 * Answers only for visible actions; any index outside 1 to actionCount throws.
	 */
	String getActionLabel(int index) {
		if (index == 1) {
			return firstActionLabel;
		}
		if (index == 2 && actionCount >= 2) {
			return secondActionLabel;
		}
		if (index == 3 && actionCount >= 3) {
			return thirdActionLabel;
		}
		throw new IllegalArgumentException("action is outside the visible action range");
	}

	int getDefaultAction() {
		return defaultAction;
	}

	int getCancelAction() {
		return cancelAction;
	}

	String getCopyDetailLabel() {
		return copyDetailLabel;
	}

	/**
	 * May be blank, with a bound of 4096 UTF-16 units.
	 */
	private static String checkCopyDetail(String value, boolean hasDetail) {
		String label = "copy detail label";
		String checked = checkText(value, label, 4096, true);
		if (!hasDetail && !checked.isEmpty()) {
			throw new IllegalArgumentException(label + " must be empty when no detail body travels");
		}
		return checked;
	}

	/**
	 * A visible label must be non-blank; a hidden one must be exactly empty, so "  " passes the
	 * blank check but fails the emptiness rule.
	 */
	private static String checkActionLabel(String value, String label, boolean visible) {
		String checked = checkText(
				value,
				label,
				4096,
				!visible);
		if (!visible && !checked.isEmpty()) {
			throw new IllegalArgumentException(label + " must be empty when its action is not visible");
		}
		return checked;
	}

	private static int parseActionIndex(String value, String label) {
		if ("1".equals(value)) {
			return 1;
		}
		if ("2".equals(value)) {
			return 2;
		}
		if ("3".equals(value)) {
			return 3;
		}
		throw new IllegalArgumentException(
				label + " must be the decimal action index 1, 2, or 3");
	}

	/**
	 * Range-checked before the cast, so 4294967297, which would narrow to 1, is rejected.
	 */
	private static int checkActionIndex(long index, String label) {
		if (index < 1 || index > 3) {
			throw new IllegalArgumentException(label + " must be the action index 1, 2, or 3");
		}
		return (int) index;
	}

	/**
	 * Checks run in this order: null throws NullPointerException with the label as message, then
	 * well-formedness, then length, then blankness. Length counts chars, so a surrogate pair
	 * counts as two.
	 */
	private static String checkText(
			String value,
			String label,
			int limit,
			boolean allowBlank) {
		Objects.requireNonNull(value, label);
		if (!isWellFormed(value)) {
			throw new IllegalArgumentException(label + " must be well-formed UTF-16");
		}
		if (value.length() > limit) {
			throw new IllegalArgumentException(label + " exceeds its UTF-16 length bound");
		}
		if (!allowBlank && value.isBlank()) {
			throw new IllegalArgumentException(label + " must not be blank");
		}
		return value;
	}

	/**
	 * Fails on any lone surrogate: a high surrogate followed by a low one passes, but a string
	 * that starts with a low surrogate or ends with a high one fails.
	 */
	private static boolean isWellFormed(String value) {
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (Character.isLowSurrogate(ch)) {
				return false;
			}
			if (Character.isHighSurrogate(ch)) {
				int next = i + 1;
				if (next >= value.length() || !Character.isLowSurrogate(value.charAt(next))) {
					return false;
				}
				// Skips the low half so it is not read as a stray low surrogate.
				i = next;
			}
		}
		return true;
	}
}
