package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Brings a form written at an older schema up to the schema this reader holds, by running
 * the registered migration steps of each node's container. {@link #upgrade} moves the
 * whole document; {@link #collectProperties} walks a node's properties up to a target
 * schema; {@link #applySteps} and {@link #replaySteps} carry a single node across a range
 * of one container's steps; {@link #migrateNode} brings one node and its children.
 *
 * <p>A node at a schema newer than this reader holds, or a step that fails, is reported
 * through {@link DesignedException}.
 */
final class SchemaMigrator {
	private static final int maxIssues = 256;

	private final Registry registry;

	private final List<FormIssue> issues = new ArrayList<>();

	private SchemaMigrator(Registry what) {
		registry = what;
	}

	/**
	 * The document brought to the schema this reader holds.
	 *
	 * @param document the document as read
	 * @param what the reader in hand
	 * @return the document to walk; the same object when nothing changed is due
	 * @throws DesignedException the form cannot be brought to what this reader holds
	 */
	static Document upgrade(final Document document, final Registry what) {
		return document.parentForm().<Document>map(
			outer -> upgradeFrom(document, outer, what)
		).orElseGet(
			() -> {
				var migrator = new SchemaMigrator(what);

				var root = document.root();
				var upgraded = migrator.migrateTree(root, null);

				// Issues are thrown only once the whole tree has been walked, so they are reported
				// together.
				if (!migrator.issues.isEmpty()) throw new DesignedException(migrator.issues);

				// Optional.empty() matches this branch, which runs only for a document with no
				// parent form.
				return upgraded == root ? document : new Document(
					document.id(),
					document.entries(),
					document.origin(),
					upgraded,
					document.format(),
					Optional.empty(),
					document.metadata()
				);
			}
		);
	}

	/*
	 * A document with a parent form is brought by upgrading the parent first and rebasing
	 * this document onto the upgraded parent. When neither the parent nor any node here
	 * needs to move, the document is returned as it is.
	 */
	private static Document upgradeFrom(final Document document, final FormRef outer, final Registry what) {
		var inner = outer.document();
		var upgraded = upgrade(inner, what);

		var root = document.root();
		// Types with no registered control count as current, so such a document is returned
		// unchanged.
		if (upgraded == inner && isCurrent(root, what)) return document;

		var base = BaseRef.of(document, what);
		var result = base.rebase(upgraded, what);

		// An equal result keeps the original object.
		return result.equals(document) ? document : result;
	}

	private static boolean isCurrent(final FormNode for_now, final Registry what) {
		var control = what.control(for_now.type());

		if (control != null && for_now.schemaVersion() != control.schemaVersion()) return false;

		return for_now.children().stream().allMatch(kid -> isCurrent(kid, what));
	}

	/**
	 * The properties a node carries once its container's steps have run up to the target
	 * schema.
	 *
	 * @param raw the node as read
	 * @param to the schema to bring the node to
	 * @param what the reader whose registered steps are run
	 * @param parts the container whose owned properties the steps may not change, or
	 * 	{@code null} when there is none
	 * @return the properties the node carries once every step up to the target has run
	 */
	static Map<String, PropertyValue> collectProperties(final FormNode raw, final long to, final Registry what, final ControlDesign<?> parts) {
		var by = what.migrations(raw.type());
		var held = raw;
		// A node already at or past the target runs no step and its properties come back as read.
		for (long version = raw.schemaVersion(); version < to; version++) {
			// A step at index i carries a node from schema i+1 to i+2, so schemas start at 1; a
			// node at schema 3 runs the step at index 2 to reach 4.
			var step = by.get((int)(version - 1));

			var returned = step.keptChanges(held);
			var property = held.properties();
			checkProperties(returned, property);
			if (parts != null) checkOwnedProperties(returned, property, parts);
			// Each step sees the node as the previous step left it, stamped with that step's
			// target schema.
			held = rebuildNode(held, step.toSchema(), returned, held.children());
		}
		return held.properties();
	}

	/**
	 * One node's properties carried from a stored schema to the target, its own schema
	 * version left as it is.
	 *
	 * @throws IllegalArgumentException no registered family reads {@code kind}, or a step
	 * 	returned properties a form cannot hold
	 */
	static FormNode applySteps(final FormNode node, final String kind, final long from, final long to, final Registry what) {
		var steps = what.migrations(kind);
		if (steps == null) throw new IllegalArgumentException("no registered family reads the container " + kind);

		var for_now = node;
		for (long version = from; version < to; version++) {
			var step = steps.get((int)(version - 1));
			var returned = step.keptCarryOver(for_now);

			checkProperties(returned, for_now.properties());
			// The node's own schema stays as it was; only its properties are carried.
			for_now = rebuildNode(for_now, for_now.schemaVersion(), returned, for_now.children());
		}
		return for_now;
	}

	/**
	 * A node carried across a range of its container's steps, each applied to it as to a
	 * child.
	 *
	 * @param kind the container whose steps are run
	 * @param from the schema version the reader steps from
	 * @param to the schema version the reader steps to
	 * @param reader what this version holds
	 * @throws IllegalArgumentException no registered family reads {@code kind}, or a step
	 * 	returned properties a form cannot hold
	 */
	static FormNode replaySteps(final FormNode node, final String kind, final long from, final long to, final Registry reader) {
		var steps = reader.migrations(kind);
		if (steps == null) throw new IllegalArgumentException("no registered family reads the container " + kind);

		var placed = node;
		for (long version = from; version < to; version++) {
			var step = steps.get((int)(version - 1));
			placed = applyChildStep(placed, step);
		}
		return placed;
	}

	/**
	 * One node brought to this version's rules, depth first.
	 * @param held the container holding the node, or null if there isn't one
	 * @return The reformatted node
	 */
	static FormNode migrateNode(final FormNode one, final ControlDesign<?> held, final Registry it) {
		var migrator = new SchemaMigrator(it);
		var out = migrator.migrateTree(one, held);

		if (!migrator.issues.isEmpty()) throw new DesignedException(migrator.issues);

		return out;
	}

	private FormNode migrateTree(final FormNode node, final ControlDesign<?> held) {
		var for_now = node;
		ControlDesign<?> above;

		var one = registry.control(node.type());
		// A newer node is reported and left as it is, and the walk still goes on into its
		// children, so one pass can report up to maxIssues issues.
		if (one != null && node.schemaVersion() > one.schemaVersion()) {
			rejectNewerSchema(node, one.schemaVersion());
		} else if (one != null && node.schemaVersion() < one.schemaVersion()) {
			var next = stepForward(node, one.schemaVersion(), held);
			if (next.replacement() != null) {
				// The replacement is a child at its own schema, so it is walked again from the top
				// under the same container.
				return migrateTree(next.replacement(), held);
			} else {
				for_now = next.node();
			}
		}
		// Children are checked against this node's container only once it is current.
		above = one instanceof ControlDesign<?> container && for_now.schemaVersion() == one.schemaVersion() ? container : null;

		var kids = new ArrayList<FormNode>();
		var changed = false;
		for (var child : for_now.children()) {
			var migrated = migrateTree(child, above);
			kids.add(migrated);
			if (migrated != child) changed = true;
		}

		// A node is rebuilt only when a child changed, so an untouched subtree keeps its identity;
		// upgrade relies on that to return the same document.
		return changed ? rebuildNode(for_now,for_now.schemaVersion(),for_now.properties(),kids) : for_now;
	}

	/*
	 * Runs the container's steps until the node reaches the target schema. A step may
	 * instead replace the node by one of its children, which ends the run; a failing step
	 * is recorded as an issue and leaves the node as it was.
	 */
	private StepOutcome stepForward(final FormNode node, final long to, final ControlDesign<?> held) {
		var for_now = node;
		var kind = for_now.type();

		var steps = registry.migrations(kind);
		var nodeVer = for_now.schemaVersion();
		while (nodeVer < to) {
			var step = steps.get((int)(nodeVer - 1));

			try {
				var replacement = step.migrateNode(for_now, held);

				if (replacement != null) {
					// checkReplacement throws IllegalArgumentException, so a rejected replacement
					// is caught below and recorded as an issue like any failing step.
					return new StepOutcome(for_now,checkReplacement(for_now,replacement, held));
				} else {
					for_now = applyStep(for_now, step, held);
					nodeVer++;
				}
			} catch (RuntimeException bad) {
				// nodeVer is the schema the failing step started from, since it advances only
				// after a step is applied.
				addIssue(node,"invalid-migration",kind+": cannot migrate from schema "+nodeVer+" to "+step.toSchema()+": "+describeFailure(bad));
				// The node as it was before any step of this run: steps that succeeded before the
				// failure are discarded too.
				return new StepOutcome(node, null);
			}
		}
		return new StepOutcome(for_now, null);
	}

	private static FormNode applyStep(final FormNode node, final SchemaMigration step, final ControlDesign<?> held) {
		var returned = step.upgrade(node);
		checkProperties(returned,node.properties());
		// Owned properties are checked only when the node sits in a container.
		if (held != null) checkOwnedProperties(returned, node.properties(), held);

		var kids = new ArrayList<FormNode>();
		// The stepped node's children get the step's child change but keep their own schema
		// versions.
		for (var kid : node.children()) kids.add(applyChildStep(kid, step));

		return rebuildNode(node, step.toSchema(), returned, kids);
	}

	private static FormNode checkReplacement(final FormNode node, final FormNode replacement, final ControlDesign<?> held) {
		// A node can only be replaced inside a container at its current schema, since the kept
		// child's changes are checked against what that container owns.
		if (held == null) throw new IllegalArgumentException("the step replaced a node that has no container at its current schema");

		if (node.children().size() != 1) {
			throw new IllegalArgumentException("the step replaced a node that does not hold exactly one child");
		}
		if (node.exported()) {
			throw new IllegalArgumentException("the step replaced an exported node, which Java reaches as a part");
		}

		var keep = replacement.id();
		if (keep.equals(node.id())) throw new IllegalArgumentException("the step's replacement has the identity of the node it replaces");

		FormNode kept = null;
		for (var kid : node.children()) {
			if (kid.id().equals(keep)) kept = kid;
		}
		if (kept == null) {
			throw new IllegalArgumentException("the step put a node in its place that is not one of its children");
		}
		var held_props = replacement.properties();
		// The replacement must equal the kept child with the replacement's properties, so
		// identity, name, type, schema and children cannot change.
		if (!(rebuildNode(kept,kept.schemaVersion(),held_props,kept.children()).equals(replacement))) throw new IllegalArgumentException("the step changed the child it kept beyond its placement");

		var property = kept.properties();
		checkProperties(held_props,property);

		// The kept child may change only the properties its container owns.
		var owned = new HashSet<String>();
		for (var prop : held.ownedProperties()) owned.add(prop.name());
		// The union of both key sets, so a property added or removed counts as changed as well as
		// one rewritten.
		for (var moved : new HashSet<>(held_props.keySet()) { { addAll(property.keySet()); } }) {
			if (!Objects.equals(property.get(moved), held_props.get(moved)) && !owned.contains(moved)) {
				throw new IllegalArgumentException("the step changed '"+moved+"' of the child '"+kept.name()+"' it kept, which its container does not own");
			}
		}
		return replacement;
	}

	private static FormNode applyChildStep(final FormNode node, final SchemaMigration step) {
		try {
			var result = step.currentValues(node);

			var property = node.properties();
			checkProperties(result,property);

			// A step that returns the very map it was given keeps the node object, so the caller
			// sees no change.
			if (result == property) return node;

			return rebuildNode(node,node.schemaVersion(),result,node.children());
		} catch (RuntimeException bad) {
			// A failure is rethrown as IllegalArgumentException so describeFailure reports only
			// the message, already prefixed with the child's name.
			throw new IllegalArgumentException("for the child '" + node.name() + "': " + describeFailure(bad));
		}
	}

	/*
	 * Checks the properties a step returned: there must be a map, every name must be a
	 * valid property name and every value present and one a form can hold.
	 */
	private static void checkProperties(final Map<String, PropertyValue> returned, final Map<String, PropertyValue> held) {
		if (returned == null) throw new IllegalArgumentException("the step returned no properties");

		for (var entry : returned.entrySet()) {
			var name = entry.getKey();
			var value = entry.getValue();
			if (name == null || !PropertyNameRules.isValid(name)) throw new IllegalArgumentException("the step wrote the invalid property name '" + name + "'");
			if (value == null) throw new IllegalArgumentException("the step wrote no value for '" + name + "'");

			// A value taken unchanged from the node was already checked when it was read;
			// any other value must parse back from its text to the same values.
			if (held.containsValue(value)) continue;

			var text = value.text();
			var kind = value.kind();
			var values = value.values();
			try {
				// A value written by a step must parse back from its text and kind to the same
				// values.
				if (DocumentParser.parsePropertyValues(text,kind).equals(values)) continue;
			} catch (DesignedException parse) {
				// an unparsable value is rejected below
			}
			throw new IllegalArgumentException("the step wrote '" + name + "' as " + text + ", which a form cannot hold");
		}
	}

	/*
	 * A step may not change any property that the node's container owns.
	 */
	private static void checkOwnedProperties(final Map<String, PropertyValue> after, final Map<String, PropertyValue> before, final ControlDesign<?> held) {
		for (var prop : held.ownedProperties()) {
			// A property present on one side only is a change too, since the absent side reads as
			// null.
			if (!Objects.equals(before.get(prop.name()), after.get(prop.name()))) {
				throw new IllegalArgumentException("the step changed '"+prop.name()+"', which its container "+held.name()+" owns");
			}
		}
	}

	/*
	 * A step's failure as reported: the message alone for an IllegalArgumentException,
	 * otherwise the exception's simple class name, followed by its message when it has one.
	 */
	private static String describeFailure(final RuntimeException bad) {
		var detail = bad.getMessage();
		var name = bad.getClass().getSimpleName();
		// A NullPointerException with no message reads "NullPointerException"; an
		// IllegalStateException("x") reads "IllegalStateException: x"; an
		// IllegalArgumentException("x") reads "x".
		return detail == null ? name : bad instanceof IllegalArgumentException ? detail : name + ": " + detail;
	}

	private void rejectNewerSchema(final FormNode node, final long high) {
		var kind = node.type();
		addIssue(node,"newer-schema",kind+" schema "+node.schemaVersion()+" was written by a newer version; this one reads "+kind+" up to schema "+high+". Open the form with that version or a later one.");
	}

	private void addIssue(final FormNode node, final String code, final String message) {
		// Past maxIssues further issues are dropped without notice.
		if (issues.size() >= maxIssues) return;
		var format = node.location();
		var identity = node.id();
		var container = node.name();
		issues.add(new FormIssue(format,identity,container,"",code,message));
	}

	private static FormNode rebuildNode(final FormNode node, final long to, final Map<String, PropertyValue> properties, final List<FormNode> kids) {
		var _type = node.type();
		var name = node.name();
		var id = node.id();
		var _exported = node.exported();
		var format = node.location();
		return new FormNode(_type,to,name,id,_exported,properties,kids,format);
	}
}
