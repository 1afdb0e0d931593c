package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The checks of one form, split into blocking and advisory ones.
 */
public final class FormCheckResult {
	private final BoundForm form;
	private final List<FieldCheckResult> allChecks;
	private final List<FieldCheckResult> blockingChecks;
	private final List<FieldCheckResult> advisoryChecks;
	private final Map<PartBinding<?, ?>, FieldProblem> checkByControl;

	FormCheckResult(
		BoundForm form, List<FieldCheckResult> allChecks, List<PartBinding<?, ?>> controls
	) {
		this.form = form;
		// Positions in allChecks must line up with positions in controls; the loop pairs them by
		// index.
		this.allChecks = List.copyOf(
			allChecks
		);
		ArrayList<FieldCheckResult> blocking = new ArrayList<>();
		ArrayList<FieldCheckResult> advisory = new ArrayList<>();
		HashMap<PartBinding<?, ?>, FieldProblem> byControl = new HashMap<>();
		// controls must be at least as long as allChecks, or controls.get throws
		// IndexOutOfBoundsException.
		for (int position = 0, size = this.allChecks.size();
			position < size; position++) {
			FieldCheckResult fieldCheck = this.allChecks.get(position);
			FieldProblem problem = fieldCheck.getProblem();
			// Advisory checks stay out of the map, so checkFor returns null for a part that has
			// only advisory problems.
			if (!problem.isBlocking()) {
				advisory.add(fieldCheck);
				continue;
			}
			blocking.add(fieldCheck);
			// If one part has several blocking checks, the last one in the list wins in the map.
			byControl.put(
				controls.get(position), problem
			);
		}
		blockingChecks = List.copyOf(
			blocking
		);
		advisoryChecks = List.copyOf(
			advisory
		);
		// Map.copyOf rejects null keys and values, so a null part or problem here throws
		// NullPointerException.
		checkByControl = Map.copyOf(
			byControl
		);
	}

	/**
	 * The blocking problem of the given part, or null if it has none.
	 */
	FieldProblem checkFor(PartBinding<?, ?> control) {
		return checkByControl.get(control);
	}

	/**
	 * Whether these checks were made for the given form.
	 */
	boolean isOwnedBy(BoundForm owner) {
		// Compared by identity, not equals.
		return form == owner;
	}

	/**
	 * All checks, in the order they were given.
	 */
	public List<FieldCheckResult> getAllChecks() {
		return allChecks;
	}

	public List<FieldCheckResult> getBlockingChecks() {
		return blockingChecks;
	}

	public List<FieldCheckResult> getAdvisoryChecks() {
		return advisoryChecks;
	}

	/**
	 * Whether no check is blocking.
	 */
	public boolean isClean() {
		// Advisory checks never make a result unclean.
		return blockingChecks.isEmpty();
	}

	/**
	 * The first blocking check, if any.
	 */
	public Optional<FieldCheckResult> firstBlocking() {
		if (blockingChecks.isEmpty()) {
			return Optional.empty();
		}
		return Optional.of(
			blockingChecks.getFirst()
		);
	}

	/**
	 * The messages of the blocking checks, then of the advisory ones, one per line.
	 */
	public String describeAll() {
		ArrayList<String> messages = new ArrayList<>();
		for (FieldCheckResult fieldCheck : blockingChecks) {
			messages.add(
				fieldCheck.getProblem().getMessage()
			);
		}
		for (FieldCheckResult fieldCheck : advisoryChecks) {
			messages.add(
				fieldCheck.getProblem().getMessage()
			);
		}
		// Gives an empty string when there are no checks.
		return String.join("\n", messages);
	}

	@Override
	public String toString() {
		return "FormCheckResult" + allChecks;
	}
}
