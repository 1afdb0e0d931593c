package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyBinding;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Checks a designed form against its control registry and bindings and
 * builds its control tree. Views the form places are loaded through the
 * {@link ViewLoader} it is given and checked as nested forms that share
 * the family state.
 */
final class FormAssembler {
	/** How many distinct errors a form reports before accumulation stops. */
	private static final int MAX_ISSUE_COUNT = 256;

	private final Document document;
	private final Registry controlTypes;
	private final DesignBindings bindings;
	/** The catalogues this form references, keyed by message key. */
	private final Map<String, TextCatalogue> texts;
	/** The values of this form's contract, with their defaults or the values the placing node gives. */
	private final Map<String, ValueEntry> values;
	private final boolean requireBindings;
	private final ViewLoader formLoader;
	private final FormState state;
	/** The forms placed from the root to this form, itself included. */
	private final List<FormPathEntry> formPath;
	private final boolean isRoot;
	/** Where an embedded view sits in the placing form. */
	private final FormNode rootNode;
	/** The structural steps from the root of the accumulating view graph. */
	private final int baseDepth;
	/** The semantic identity of the placing view node, given to this view's root. */
	private final SemanticId ownerIdentity;
	/** The placing view node's text value, given to this view's root. */
	private final TextValue placementContainer;
	/** The placing view node's formatted text, given to this view's root. */
	private final String containerText;
	/** The resolver property values pass through, set by {@link #build}. */
	private ControlResolver resolver;
	/** The build contract, set by {@link #build}. */
	private KeySource contract;

	private final List<FormIssue> errors = new ArrayList<>();
	private int errorCount;

	private final Map<String, FormNode> nodesByKey = new LinkedHashMap<>();
	private final Map<String, SemanticId> identities = new LinkedHashMap<>();
	private final HashSet<String> permanentIds = new HashSet<>();
	private final HashSet<String> usedCommands = new HashSet<>();
	private final HashSet<PartPropertyKey> usedInitialBindings = new HashSet<>();
	/** The keys of the view nodes built, checked against the view bindings. */
	private final HashSet<String> usedViewKeys = new HashSet<>();
	/** The semantic identities this document has claimed. */
	private final HashSet<SemanticId> sharedIdentities = new HashSet<>();
	/** Each view node's depth, keyed by permanent identity. */
	private final Map<String, Integer> depths = new LinkedHashMap<>();
	/** The keys of this form's exported controls, views aside. */
	private final List<String> viewNodeKeys = new ArrayList<>();
	/** The exported control keys that use a command. */
	private final Set<String> boundViewKeys = new HashSet<>();

	/** A top-level form with its own family state. */
	FormAssembler(Document document, Registry controlTypes, DesignBindings bindings, List<? extends TextCatalogue> catalogues, boolean requireBindings, ViewLoader formLoader) {
		this(document, controlTypes, bindings, requireBindings, formLoader, buildState(document, catalogues), rootPath(document), null, 0, null, null, null, null);
	}

	/**
	 * The common constructor. For an embedded view placed by another form,
	 * {@code rootNode} is where the view sits in the placing form,
	 * {@code baseDepth} where that node sits in the accumulating view graph,
	 * and {@code valueOverrides} the view's values as the placing node gives them.
	 */
	private FormAssembler(Document document, Registry controlTypes, DesignBindings bindings, boolean requireBindings, ViewLoader formLoader, FormState state, List<FormPathEntry> formPath, FormNode rootNode, int baseDepth, SemanticId ownerIdentity, TextValue placementContainer, String containerText, Map<String, ValueEntry> valueOverrides) {
		this.document = document;
		this.controlTypes = controlTypes;
		this.bindings = bindings;
		this.requireBindings = requireBindings;
		this.formLoader = formLoader;
		this.state = state;
		// The list is copied, so extending the path for a nested form leaves this one unchanged.
		this.formPath = List.copyOf(formPath);
		this.rootNode = rootNode;
		this.isRoot = rootNode == null;
		this.baseDepth = baseDepth;
		this.ownerIdentity = ownerIdentity;
		this.placementContainer = placementContainer;
		this.containerText = containerText;
		texts = buildTexts(document, state, requireBindings);
		// Every form in the family records its keys in the shared state, so the root's
		// unused-catalogue check below also counts the keys of nested views.
		document.textKeys().forEach(state.usedTexts::add);
		FormOptions options = document.options();
		// A nested view uses the values its placing node resolved. Only a top-level form starts
		// from the declared defaults.
		values = (valueOverrides == null) ? buildValues(options, texts) : Map.copyOf(valueOverrides);
		// A nested form registers its commands only after it builds, at line 608. This keeps
		// commands out of the family when their build failed.
		if (isRoot) {
			registerCommands();
		}
	}

	/**
	 * Adds this form's bound commands to the family's, each instance once,
	 * in first-use order.
	 */
	private void registerCommands() {
		for (Command command : bindings.getCommands().values()) {
			boolean exists = false;
			for (Command bound : state.commands) {
				// Compared by reference, so one instance bound under two names is added once.
				// Equal but distinct instances are both kept, and line 242 checks their ids.
				if (bound == command) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				state.commands.add(command);
			}
		}
	}

	/**
	 * This form's catalogues, from the family state. With bindings
	 * required, the Java catalogue of the key where present; without
	 * bindings, the key itself.
	 */
	private static Map<String, TextCatalogue> buildTexts(Document document, FormState state, boolean requireBindings) {
		Map<String, TextCatalogue> result = new LinkedHashMap<>();
		for (String key : document.textKeys()) {
			TextCatalogue bound = state.texts.get(key);
			// Without bindings every key gets a key-only catalogue. With bindings, a key the
			// family state lacks is left out.
			if (!requireBindings) {
				result.put(key, new KeyOnlyText(key));
			} else if (bound != null) {
				result.put(key, bound);
			}
		}
		return Map.copyOf(result);
	}

	/**
	 * The effective values of one form: every declared value with its
	 * declared default, to be overridden per placement by a carrying node.
	 */
	private static Map<String, ValueEntry> buildValues(FormOptions options, Map<String, TextCatalogue> texts) {
		Map<String, ValueEntry> result = new LinkedHashMap<>();
		for (ContractValue<?> declared: options.values()) {
			result.put(declared.name(), new ValueEntry(declared.name(), declared.type(), declared.defaultValue(), texts, null, ""));
		}
		return result;
	}

	/** Fresh family state, with a duplicate catalogue key naming the offending file. */
	private static FormState buildState(Document document, List<? extends TextCatalogue> catalogues) {
		PropertyType source = document.source();
		Map<String, TextCatalogue> texts = new LinkedHashMap<>();
		for (TextCatalogue catalogue: catalogues) {
			String key = catalogue.key();
			// A second catalogue with the same key ends the build with an error.
			if (texts.putIfAbsent(key, catalogue) != null) {
				throw source.error("duplicate text catalogue '" + key + "'");
			}
		}
		return new FormState(texts);
	}

	/** The form stack for a top-level form: this form alone. */
	private static List<FormPathEntry> rootPath(Document document) {
		return List.of(new FormPathEntry(document.id(), document.source().name()));
	}

	/** Builds the controls of the document, without a resolver. */
	FormInstance<?> build(KeySource contract) {
		return build(contract, null);
	}

	/**
	 * Checks the document against the contract's semantic identities and
	 * builds its control tree, collecting the errors and throwing them
	 * together.
	 */
	FormInstance<?> build(KeySource contract, ControlResolver resolver) {
		this.resolver = resolver;
		this.contract = contract;
		FormNode root = document.root();
		validateNode(root, contract, 1);
		Optional<FormNode> windowHandle = document.window();
		if (windowHandle.isPresent()) {
			FormNode windowNode = windowHandle.orElseThrow();
			try {
				NodeErrors windowErrors = NodeErrors.of(windowNode);
				try {
					windowErrors.bindTo(texts);
				} catch (IllegalArgumentException thrown) {
					throw NodeErrors.error(windowNode, "title", thrown.getMessage());
				}
				String defaultAction = windowErrors.defaultCommand();
				String cancelAction = windowErrors.cancelCommand();
				requireCommand(windowNode, "default", defaultAction);
				requireCommand(windowNode, "cancel", cancelAction);
				Map<String, Command> commands = bindings.getCommands();
				for (FormNode action: windowNode.children()) {
					requireCommand(action, "action", NodeErrors.actionName(action));
					NodeErrors.keyBinding(action, texts, commands);
				}
				// Only reached when both commands are bound, because requireCommand throws earlier
				// in the same try otherwise. The check is by instance, so two names bound to one
				// command are rejected.
				if (requireBindings && !defaultAction.isEmpty() && !cancelAction.isEmpty()) {
					Map<String, Command> bound = bindings.getCommands();
					if (bound.get(defaultAction) == bound.get(cancelAction)) {
						throw NodeErrors.error(windowNode, "cancel", "default and cancel commands must be distinct instances");
					}
				}
			} catch (DesignedException fatal) {
				reportAll(fatal);
			}
		}
		// Built from a snapshot of the identities bound during validation.
		FormInstance<?> instance = buildNode(root, Map.copyOf(identities), null);
		// These checks throw at once, ahead of the errors collected so far.
		for (PartPropertyKey key : bindings.getPartBindings().keySet()) {
			if (!usedInitialBindings.contains(key)) {
				throw newError("unused initial binding for part '" + key.part() + "'");
			}
		}
		for (String key : bindings.getCommands().keySet()) {
			if (!usedCommands.contains(key)) {
				throw newError("unused command binding '" + key + "'");
			}
		}
		for (String key : bindings.getViews().keySet()) {
			if (!usedViewKeys.contains(key)) {
				throw newError("unused view binding for part '" + key + "'");
			}
		}
		if (isRoot) {
			// The family-wide command ids are checked only at the root, after nested forms have
			// registered theirs.
			HashSet<CommandName> commandIds = new HashSet<>();
			for (Command command: state.commands) {
				CommandName canonical = command.getId();
				if (!commandIds.add(canonical)) {
					throw newError("duplicate bound command identity " + canonical);
				}
			}
		}
		if (!errors.isEmpty()) {
			throw new DesignedException(errors);
		}
		// This runs only at the root and only after a clean build, because nested forms add to
		// usedTexts while they build.
		if (isRoot) {
			for (String key : state.texts.keySet()) {
				if (!state.usedTexts.contains(key)) {
					throw newError("unused text catalogue '" + key + "'");
				}
			}
		}
		if (requireBindings) {
			instance.verify();
		}
		return instance;
	}

	/** Checks a node's identity shape and extensions, then its subtree. */
	private void validateNode(FormNode node, KeySource contract, int depth) {
		int systemDepth = depth + baseDepth;
		// The node count is shared by every form in the family, and it is not counted once the
		// depth is already over the limit. The throw sits outside the try below, so it ends the
		// whole walk instead of being collected; the overflowed flag lets the placing form report
		// it once.
		if (systemDepth > Encoding.LIMITS.maxDepth() || ++state.nodeCount > Encoding.LIMITS.maxControls()) {
			state.overflowed = true;
			throw NodeErrors.error(node, "", "document exceeds structural limits");
		}
		try {
			String key = node.key();
			if (!PropertyNameRules.isValidKey(key)) {
				throw NodeErrors.error(node, "", "invalid node key");
			}
			String permanentId = node.permanentId();
			if (!PropertyNameRules.isValidPermanent(permanentId)) {
				throw NodeErrors.error(node, "", "invalid permanent identity");
			}
			if (nodesByKey.putIfAbsent(key, node) != null) {
				throw NodeErrors.error(node, "", "duplicate node key");
			}
			if (!permanentIds.add(permanentId)) {
				throw NodeErrors.error(node, "", "duplicate permanent identity");
			}
			String typeName = node.typeName();
			Design<?> design = controlTypes.find(typeName);
			if (design == null) {
				throw NodeErrors.error(node, "", "unknown control type '" + typeName + "'");
			}
			long version = node.schemaVersion();
			long current = design.getVersion();
			if (version != current) {
				throw NodeErrors.error(node, "", "schema " + version + " is not the current schema " + current);
			}
			design.checkChildCount(node);
			for (FormNode child: node.children()) {
				String childType = child.typeName();
				Design<?> childDesign = controlTypes.find(childType);
				// A child of unknown type is skipped here; it is reported when the child itself is
				// validated.
				if (childDesign != null && !design.canContain(childDesign)) {
					throw NodeErrors.error(child, "", "cannot place " + childType + " inside " + typeName);
				}
			}
			// The depth is recorded per view so that buildForm can give the nested form its base
			// depth.
			if (design == ViewDefinition.INSTANCE) {
				String permanent = node.permanentId();
				depths.put(permanent, systemDepth);
			}
			// An embedded view's root takes the placing node's identity, not one from the
			// contract. Its aliases are still bound from the contract.
			if (depth == 1 && !isRoot) {
				identities.put(key, ownerIdentity);
			} else {
				bindIdentity(node, key, contract);
			}
			for (String alias: design.getAliases(key)) {
				bindIdentity(node, alias, contract);
			}
		} catch (DesignedException fatal) {
			reportAll(fatal);
		}
		// Children are validated even after this node failed, so errors across the subtree are
		// collected together.
		for (FormNode child: node.children()) {
			validateNode(child, contract, depth + 1);
		}
	}

	/**
	 * Binds one semantic identity to a key and claims it for the family.
	 * An identity another control already took is an error; in a view
	 * whose document had not claimed it, it is reported at the placing node.
	 */
	private void bindIdentity(FormNode node, String key, KeySource contract) {
		SemanticId identity = contract.semanticId(key);
		if (identity == null) {
			throw NodeErrors.error(node, "", "duplicate or missing semantic identity for '" + key + "'");
		}
		boolean fresh = state.semanticIds.add(identity);
		// In a nested view, an identity taken elsewhere in the family that this document never
		// claimed is blamed on the placing node. A repeat within this document falls through to
		// the node-level error below.
		if (!fresh && !isRoot && !sharedIdentities.contains(identity)) {
			String formName = document.source().name();
			throw NodeErrors.error(rootNode, "", "the view's control '" + key + "' (" + formName + ") takes semantic identity " + identity + ", which another control of the form has; give this view node another key");
		}
		if (!fresh || identities.putIfAbsent(key, identity) != null) {
			throw NodeErrors.error(node, "", "duplicate or missing semantic identity for '" + key + "'");
		}
		sharedIdentities.add(identity);
	}

	/**
	 * Builds one control node and its subtree. Errors are collected across
	 * the subtree and surface together from {@link #build}.
	 */
	private FormInstance<?> buildNode(FormNode node, Map<String, SemanticId> identities, Design<?> parent) {
		String typeName = node.typeName();
		Design<?> design = controlTypes.find(typeName);
		// An unknown type or a stale schema was already reported during validation. The children
		// are still walked so that their errors surface too.
		if (design == null || node.schemaVersion() != design.getVersion()) {
			for (FormNode child: node.children()) {
				buildNode(child, identities, design);
			}
			return null;
		}
		return buildControl(node, design, identities, parent);
	}

	/** Builds one typed control from a design whose version was checked. */
	private <T> FormInstance<T> buildControl(FormNode node, Design<T> design, Map<String, SemanticId> identities, Design<?> parent) {
		int startErrors = errorCount;
		boolean isView = design == ViewDefinition.INSTANCE;
		if (isView) {
			String key = node.key();
			usedViewKeys.add(key);
		}
		Map<String, PropertyValue> preserved = node.properties();
		List<Property<?, ?>> own = List.copyOf(design.getProperties());
		List<Property<?, ?>> allProperties = new ArrayList<>(own);
		if (parent != null) {
			allProperties.addAll(parent.getExtraProperties());
		}
		HashSet<String> declaredNames = new HashSet<>();
		for (Property<?, ?> property: allProperties) {
			declaredNames.add(property.name());
		}
		for (String name: preserved.keySet()) {
			// On a view node, "value." names are the placed form's values. They are checked
			// against its contract in buildForm.
			boolean reservedNamespace = isView && name.startsWith("value.");
			if (!declaredNames.contains(name) && reservedNamespace == false) {
				reportAll(NodeErrors.error(node, name, "unknown property '" + name + "'"));
			}
		}
		boolean placedView = (node == document.root()) && (placementContainer != null);
		Map<Property<?, ?>, Object> propertyValues = new LinkedHashMap<>();
		Map<Property<?, ?>, String> formattedValues = new LinkedHashMap<>();
		Map<String, ValueEntry> overrideEntries = new LinkedHashMap<>();
		int parentOnlyStart = own.size();
		int index = 0;
		boolean usesCommandSlot = false;
		for (Property<?, ?> raw: allProperties) {
			String name = raw.name();
			// Properties added by the parent follow the control's own. With 3 own properties,
			// indexes 3 and above are parent-only.
			boolean parentOnly = index++ >= parentOnlyStart;
			try {
				String key = node.key();
				PartPropertyKey partKey = new PartPropertyKey(key, raw);
				InitialValue exposed = bindings.getPartBindings().get(partKey);
				if (exposed != null) {
					usedInitialBindings.add(partKey);
				}
				ResolvedValue value = resolveProperty(node, raw, preserved.get(name), parentOnly);
				Object resolved = value.value();
				Map<String, TextCatalogue> use = value.catalogue();
				if (requireBindings && exposed == null && raw.isRequired()) {
					throw new IllegalArgumentException("required Java initial binding is missing for '" + key + "'");
				}
				if (exposed != null) {
					PartDeclaration partType = exposed.part();
					boolean initialCompatible = node.isExported() && partType.family() == design;
					if (initialCompatible == false) {
						throw new IllegalArgumentException("initial binding requires an exported part of the declared family");
					}
					// A Java initial binding replaces the designed value and formats with this
					// form's catalogues.
					resolved = exposed.value();
					use = texts;
					if (raw.spec().isIntent()) {
						usesCommandSlot = true;
					}
				}
				// Only values from the document that are not parsable go through the resolver.
				// Java-bound values skip it.
				if (exposed == null && resolver != null && !raw.spec().isParsable()) {
					resolved = resolveArgument(node, raw, resolved);
				}
				ValueEntry override = value.entry();
				// Only values a placing node wrote are tracked, so remapErrors can move their
				// errors to that node.
				if (exposed == null && override != null && override.node() != null) {
					overrideEntries.put(name, override);
				}
				boolean placedText = placedView && (raw == Defaults.TEXT);
				if (placedText) {
					resolved = placementContainer;
				}
				propertyValues.put(raw, resolved);
				String formatted = placedText ? containerText : raw.format(resolved, use);
				if (formatted != null) {
					formattedValues.put(raw, formatted);
				}
				String declaredCommandKey = raw.commandKey(resolved);
				if (declaredCommandKey != null) {
					requireCommand(node, name, declaredCommandKey);
				}
				// An empty command key is checked as absent and does not count as using a command.
				if (declaredCommandKey != null && !declaredCommandKey.isEmpty()) {
					usesCommandSlot = true;
				}
			} catch (DesignedException fatal) {
				reportAll(fatal);
			} catch (IllegalArgumentException thrown) {
				reportAll(NodeErrors.error(node, name, thrown.getMessage()));
			}
		}
		// Exported, non-view controls of the root are recorded for unplacedViewKeys.
		if (requireBindings && isRoot && node.isExported() && !isView) {
			String key = node.key();
			viewNodeKeys.add(key);
			if (usesCommandSlot) {
				boundViewKeys.add(key);
			}
		}
		Map<String, Command> commands = bindings.getCommands();
		BuildContext<T> context = new BuildContext<>(requireBindings, node, propertyValues, formattedValues, commands, identities);
		// Validation runs only when every property resolved and no new error was reported. The
		// child count must also be in range, so design.validate never sees a partial control.
		if (propertyValues.size() == allProperties.size() && errorCount == startErrors
				&& node.children().size() >= design.getMinChildren() && node.children().size() <= design.getMaxChildren()) {
			try {
				String name = context.name();
				// An empty name is allowed, but a name with only whitespace, such as "  ", is not.
				context.requireValid(name.isEmpty() || !name.isBlank(), "name", "an explicit accessible name must not be blank");
				String tooltip = (design.findProperty("tooltip") == null) ? "" : context.textOf(Defaults.SNAPSHOT);
				context.requireValid(tooltip.isEmpty() || !tooltip.isBlank(), "tooltip", "a tooltip must be empty or contain visible text");
				design.validate(context);
			} catch (DesignedException fatal) {
				reportAll(remapErrors(node, fatal, overrideEntries));
			}
		}
		// The placed form is loaded only when the view node itself built without error.
		ViewPlacement placement = (isView && errorCount == startErrors) ? buildForm(node, propertyValues, formattedValues) : null;
		List<FormInstance<?>> children = new ArrayList<>();
		for (FormNode child: node.children()) {
			children.add(buildNode(child, identities, design));
		}
		return new FormInstance<>(design, context, children, placement);
	}

	/**
	 * Loads the form a built view node places and builds it as a nested
	 * form. A placement that cannot be built is reported without ending the
	 * walk: no loader, a cycle back to a placing form, a window, a root that
	 * is no independently owned control, or a value the contract does not
	 * list. An overflow of the structural limits, of this form or the forms
	 * it places, is reported once at the placing node.
	 */
	private ViewPlacement buildForm(FormNode node, Map<Property<?, ?>, Object> propertyValues, Map<Property<?, ?>, String> formattedValues) {
		String nodeKey = node.key();
		SemanticId identity = identities.get(nodeKey);
		// A missing identity means this node failed validation.
		if (identity == null || state.overflowed) {
			return null;
		}
		Map<String, PropertyValue> preserved = node.properties();
		PropertyValue placed = preserved.get("form");
		// Errors point at the "form" property where it is written, otherwise at the node.
		PropertyType placedSource = (placed == null) ? node.source() : placed.source();
		UUID placedId = (UUID) propertyValues.get(ViewDefinition.FORM);
		ViewLoader loader = formLoader;
		if (loader == null) {
			reportNode(node, "form", "no-forms", "places form " + placedId + "; load the placing form with the forms it may place (DesignedForms)");
			return null;
		}
		int cycle = -1;
		// For a form path [A, B, C] placing B, the cycle starts at 1 and is reported as "B -> C ->
		// B".
		for (int i = 0; i < formPath.size(); i++) {
			if (formPath.get(i).formId().equals(placedId)) {
				cycle = i;
				break;
			}
		}
		if (cycle >= 0) {
			ArrayList<String> loop = new ArrayList<>();
			for (int i = cycle; i < formPath.size(); i++) {
				loop.add(formPath.get(i).formName());
			}
			loop.add(formPath.get(cycle).formName());
			String path = String.join(" -> ", loop);
			reportNode(node, "form", "cyclic-view", "places form " + placedId + ", which leads back to it: " + path);
			return null;
		}
		Document other;
		try {
			other = loader.load(placedId, placedSource, nodeKey);
		} catch (DesignedException fatal) {
			reportAll(fatal);
			return null;
		}
		String formName = other.source().name();
		if (other.window().isPresent()) {
			reportNode(node, "form", "windowed-view", "places form " + placedId + " (" + formName + "), which has a window: a view has no window block");
			return null;
		}
		String otherRootType = other.root().typeName();
		Design<?> otherRoot = controlTypes.find(otherRootType);
		// An unknown root type passes this check, and the nested build reports it.
		Class<?> otherRootClass = (otherRoot == null) ? BaseControl.class : otherRoot.getControlType();
		boolean otherRootIsControl = BaseControl.class.isAssignableFrom(otherRootClass);
		if (otherRoot != null && (otherRoot.isDetached() || !otherRootIsControl)) {
			reportNode(node, "form", "invalid-view", "places form " + placedId + " (" + formName + "), whose root is no independently owned control");
			return null;
		}
		FormOptions otherOptions = other.options();
		boolean viableValues = true;
		for (String name: preserved.keySet()) {
			if (name.startsWith("value.") == false) {
				continue;
			}
			String valueName = name.substring("value.".length());
			if (otherOptions.valueNamed(valueName).isEmpty()) {
				reportNode(node, name, "unknown-value", "the contract of form " + placedId + " (" + formName + ") lists no value '" + valueName + "'");
				viableValues = false;
			}
		}
		// A view without Java bindings builds against empty bindings.
		DesignBindings viewBindings = DesignBindings.builder().build();
		ViewBinding declared = bindings.getViews().get(nodeKey);
		if (declared != null) {
			if (node.isExported() == false) {
				reportNode(node, "", "invalid-node", "a view given bindings in Java is exported");
				viableValues = false;
			}
			ViewContract contract = declared.view().contract();
			try {
				contract.verify(other);
			} catch (DesignedException fatal) {
				reportAll(fatal);
				viableValues = false;
			}
			viewBindings = declared.designBindings();
		}
		TextValue placement = (TextValue) propertyValues.get(Defaults.TEXT);
		String placedText = formattedValues.get(Defaults.TEXT);
		// The text is handed on only when it formats as non-empty. Otherwise the nested root keeps
		// its own text.
		boolean relocated = (placedText != null) && !placedText.isEmpty();
		TextValue container = relocated ? placement : null;
		String relocation = relocated ? placedText : null;
		FormPathEntry self = new FormPathEntry(placedId, formName);
		ArrayList<FormPathEntry> path = new ArrayList<>(formPath);
		path.add(self);
		String permanentId = node.permanentId();
		Integer recorded = depths.get(permanentId);
		// The depth recorded during validation is preferred, with one step below this form's base
		// as the fallback.
		int base = (recorded == null) ? baseDepth + 1 : recorded.intValue();
		Map<String, TextCatalogue> otherTexts = buildTexts(other, state, requireBindings);
		Map<String, Object> placedValues = new LinkedHashMap<>();
		Map<String, ValueEntry> allEntries = new LinkedHashMap<>();
		for (ContractValue<?> viewValue: otherOptions.values()) {
			String name = viewValue.name();
			String prefixedName = "value." + name;
			PropertyValue preservedValue = preserved.get(prefixedName);
			try {
				ValueEntry entry = resolveValue(node, viewValue, preservedValue, otherTexts);
				Object resolved = entry.value();
				Map<String, TextCatalogue> use = entry.catalogue();
				if (resolved instanceof TextValue hosted) {
					hosted.bindCatalogue(use);
				}
				placedValues.put(name, resolved);
				allEntries.put(name, entry);
			} catch (DesignedException fatal) {
				reportAll(fatal);
				viableValues = false;
			} catch (IllegalArgumentException thrown) {
				String message = thrown.getMessage();
				// A failing default is reported on the "form" property, and a written value on its
				// own "value." property.
				FormIssue issue = (preservedValue == null) ? node.issue("form", message) : node.issue(prefixedName, message);
				report(issue);
				viableValues = false;
			}
		}
		// Every value is checked before giving up, so all value errors are reported together.
		if (!viableValues) {
			return null;
		}
		FormAssembler nested = new FormAssembler(other, controlTypes, viewBindings, requireBindings, loader, state, path, node, base, identity, container, relocation, allEntries);
		try {
			FormInstance<?> built = nested.build(contract.forNode(nodeKey), resolver);
			nested.registerCommands();
			return new ViewPlacement(other, built, placedValues, state.texts, node.source());
		} catch (DesignedException fatal) {
			// After an overflow, the nested form's per-node error is replaced by one report at
			// this placing node. Later placements stop early, because buildForm returns at once
			// while the flag is set.
			if (state.overflowed) {
				int maxControls = Encoding.LIMITS.maxControls();
				int maxDepth = Encoding.LIMITS.maxDepth();
				reportNode(node, "form", "structural-limits", "places form " + placedId + " (" + formName + "); with the forms it places, the form exceeds the structural limits of " + maxControls + " controls and a depth of " + maxDepth);
			} else {
				reportAll(fatal);
			}
			return null;
		}
	}

	/** Reads one view value written on the placing node. */
	private static <T> T readValue(ContractValue<T> declared, PropertyValue written) {
		return declared.type().parse(written);
	}

	/**
	 * Resolves one declared view value from a placing node: its default,
	 * the value written on the node, or a value of this form's contract
	 * named there.
	 */
	private ValueEntry resolveValue(FormNode node, ContractValue<?> declared, PropertyValue written, Map<String, TextCatalogue> otherTexts) {
		ValueType type = declared.type();
		String name = declared.name();
		String path = "value." + name;
		if (written == null) {
			return new ValueEntry(name, type, declared.defaultValue(), otherTexts, null, "");
		}
		Optional<String> referenced = FormOptions.contractNameOf(written);
		if (referenced.isEmpty()) {
			// A literal written on the node formats with the placing form's catalogues. A default
			// uses the placed form's catalogues.
			Object resolved = readValue(declared, written);
			return new ValueEntry(name, type, resolved, texts, node, path);
		}
		String contractName = referenced.orElseThrow();
		ValueEntry named = values.get(contractName);
		if (named == null) {
			throw nodeError(node, path, "unknown-value", "the contract of this form lists no value '" + contractName + "'");
		}
		ValueType offered = named.type();
		String offeredNames = offered.describe();
		String wanted = type.describe();
		// A view value needs the same type instance. A property at line 686 needs only a matching
		// type.
		if (offered != type) {
			throw nodeError(node, path, "invalid-property", "value '" + contractName + "' is " + offeredNames + "; the view's value '" + name + "' is " + wanted);
		}
		Object resolved = named.value();
		Map<String, TextCatalogue> use = named.catalogue();
		return new ValueEntry(name, type, resolved, use, node, path);
	}

	/**
	 * Resolves one property value: its default, the written value, or a
	 * value of this form's contract named there.
	 */
	private ResolvedValue resolveProperty(FormNode node, Property<?, ?> property, PropertyValue written, boolean parentOnly) {
		if (written == null) {
			return new ResolvedValue(property.defaultValue(), texts, null);
		}
		Optional<String> referenced = FormOptions.contractNameOf(written);
		if (referenced.isEmpty()) {
			Object resolved = property.read(written);
			return new ResolvedValue(resolved, texts, null);
		}
		String name = property.name();
		String contractName = referenced.orElseThrow();
		// A property added by the container cannot take a contract value.
		if (parentOnly) {
			throw nodeError(node, name, "invalid-property", "placement belongs to the container and cannot name a contract value; give the control's own properties the value");
		}
		ValueEntry named = values.get(contractName);
		if (named == null) {
			throw nodeError(node, name, "unknown-value", "the contract of this form lists no value '" + contractName + "'");
		}
		ValueType propertyType = property.spec();
		ValueType offeredType = named.type();
		String offeredNames = offeredType.describe();
		String wanted = propertyType.describe();
		if (!propertyType.matches(offeredType)) {
			throw nodeError(node, name, "invalid-property", "value '" + contractName + "' is " + offeredNames + " and cannot set this " + wanted + " property");
		}
		try {
			Object resolved = propertyType.resolve(named.value());
			return new ResolvedValue(resolved, named.catalogue(), named);
		} catch (IllegalArgumentException cause) {
			String message = cause.getMessage();
			FormNode source = named.node();
			// A contract value still at its default is blamed here. A value written by a placing
			// node is blamed where it was written.
			if (source == null) {
				throw nodeError(node, name, "invalid-property", "value '" + contractName + "', at its default, cannot set this property: " + message);
			}
			String formName = document.source().name();
			String controlKey = node.key();
			throw nodeError(source, named.path(), "invalid-property", "value '" + contractName + "' cannot set property '" + name + "' of the view's control '" + controlKey + "' (" + formName + "): " + message);
		}
	}

	/**
	 * Moves property errors of a control set from values the placing form
	 * gives to the placing nodes that give them. With no such values the
	 * errors pass through unchanged.
	 */
	private DesignedException remapErrors(FormNode node, DesignedException fatal, Map<String, ValueEntry> entries) {
		if (entries.isEmpty()) {
			return fatal;
		}
		String nodeId = node.permanentId();
		String formName = document.source().name();
		String controlKey = node.key();
		// Only reached with non-empty entries. An entry with a node comes only from values a
		// placing node wrote, so this form is nested and rootNode is set.
		PropertyType fileTo = rootNode.source();
		ArrayList<FormIssue> mapped = new ArrayList<>();
		for (FormIssue issue: fatal.issues()) {
			String property = issue.property();
			String message = issue.message();
			// Issues on other nodes pass through unchanged. An issue on this node for a property a
			// placing value set moves to that placing node. Any other issue on this node gets a
			// note naming the placing file.
			boolean bound = issue.nodeId().equals(nodeId);
			ValueEntry entry = entries.get(property);
			if (bound && entry != null) {
				mapped.addAll(nodeError(entry.node(), entry.path(), issue.code(), "value '" + entry.name() + "' cannot set property '" + property + "' of the view's control '" + controlKey + "' (" + formName + "): " + message).issues());
			} else if (!bound) {
				mapped.add(issue);
			} else {
				mapped.add(new FormIssue(issue.source(), nodeId, issue.nodeKey(), property, issue.code(), message + " (with the values the placing form gives at " + fileTo + ")"));
			}
		}
		return new DesignedException(mapped);
	}

	/** A node-targeted error with an error code, for resolution-time findings. */
	private static DesignedException nodeError(FormNode node, String property, String code, String message) {
		FormIssue built = node.issue(property, message);
		return new DesignedException(new FormIssue(built.source(), node.permanentId(), node.key(), property, code, built.message()));
	}

	/** Passes one property value through the resolver. */
	private <T> T resolveArgument(FormNode node, Property<?, T> property, Object raw) {
		// The value is converted before and after the resolver, so the resolver both receives and
		// returns the property's type.
		T checked = property.convert(raw);
		return property.convert(resolver.resolveValue(node, property, checked));
	}

	/** Collects one contributed fatal error, keeping its full findings. */
	private void reportAll(DesignedException fatal) {
		for (FormIssue issue: fatal.issues()) {
			report(issue);
		}
	}

	/** Records one error, bounding the distinct detailed entries retained. */
	private void report(FormIssue issue) {
		// The count includes duplicates and reports past the cap, so comparisons against
		// startErrors stay right after 256 distinct issues.
		errorCount += 1;
		if (errors.size() < MAX_ISSUE_COUNT && errors.contains(issue) == false) {
			errors.add(issue);
		}
	}

	/** Records one node error like {@link NodeErrors#error}'s, but non-fatal. */
	private void reportNode(FormNode node, String property, String code, String message) {
		FormIssue built = node.issue(property, message);
		report(new FormIssue(built.source(), node.permanentId(), node.key(), property, code, built.message()));
	}

	/** Requires a bound command for a non-empty name, recording its use. */
	private void requireCommand(FormNode node, String property, String name) {
		if (name.isEmpty()) {
			return;
		}
		// Use is recorded even without required bindings, so the unused-binding check at line 228
		// still applies.
		usedCommands.add(name);
		Map<String, Command> commands = bindings.getCommands();
		if (requireBindings && !commands.containsKey(name)) {
			throw NodeErrors.error(node, property, "missing command binding '" + name + "'");
		}
	}

	/**
	 * Instantiates the built tree and turns it into a bound form with its
	 * commands, key bindings and texts.
	 */
	BoundForm assemble(FormInstance<?> instance, ControlResolver resolver) {
		Design<?> rootType = instance.design();
		Class<?> rootClass = rootType.getControlType();
		// This is the same root rule that buildForm applies to placed forms.
		if (rootType.isDetached() || !BaseControl.class.isAssignableFrom(rootClass)) {
			throw newError("a form root must be an independently owned control");
		}
		Map<String, Command> commands = bindings.getCommands();
		ControlTree tree = ControlTree.empty();
		ArrayList<KeyBinding> keys = new ArrayList<>();
		Optional<FormNode> windowNode = document.window();
		if (windowNode.isPresent()) {
			FormNode window = windowNode.orElseThrow();
			NodeErrors windowErrors = NodeErrors.of(window);
			String defaultAction = windowErrors.defaultCommand();
			String cancelAction = windowErrors.cancelCommand();
			// With bindings not required, a missing command leaves the default or cancel slot
			// empty.
			tree = new ControlTree(Optional.ofNullable(commands.get(defaultAction)), Optional.ofNullable(commands.get(cancelAction)));
			for (FormNode action: window.children()) {
				KeyBinding binding = NodeErrors.keyBinding(action, texts, commands);
				if (binding != null) {
					keys.add(binding);
				}
			}
		}
		ArrayList<CommandStyle> commandKeys = new ArrayList<>();
		instance.collectKeyBindings(keys, commandKeys, tree);
		ControlTree bound;
		try {
			bound = tree.withKeys(keys).withCommandKeys(commandKeys);
		} catch (IllegalArgumentException cause) {
			// Errors from conflicting key bindings are reported at the document root.
			throw NodeErrors.error(document.root(), "accelerator", cause.getMessage());
		}
		Map<String, Object> propertyValues = new LinkedHashMap<>();
		Map<String, Design<?>> formattedValues = new LinkedHashMap<>();
		Map<String, BoundView> textBindings = new LinkedHashMap<>();
		ArrayList<InstantiatedNode<?>> nodes = new ArrayList<>();
		Object rawRoot = instance.instantiate(propertyValues, formattedValues, textBindings, resolver, nodes);
		if (!(rawRoot instanceof BaseControl baseRoot)) {
			throw newError("a form root must be a control");
		}
		List<Command> boundCommands = List.copyOf(state.commands);
		PropertyType source = document.source();
		TextBinder textBinds = new TextBinder(nodes.getFirst(), List.copyOf(state.usedTexts), source, List.copyOf(textBindings.values()));
		List<String> unplacedViews = unplacedViewKeys(bindings.getBindings());
		List<BindingPath> parts = bindings.getParts();
		return new BoundForm(baseRoot, boundCommands, bound, propertyValues, formattedValues, textBindings, source, textBinds, parts, unplacedViews);
	}

	/**
	 * The keys of this form's exported controls that no part binding names
	 * and that use no command.
	 */
	private List<String> unplacedViewKeys(List<PartBinding<?, ?>> bindings) {
		HashSet<String> placed = new HashSet<>();
		for (PartBinding<?, ?> binding: bindings) {
			// Part names are compared with node keys.
			placed.add(binding.getPart().name());
		}
		ArrayList<String> result = new ArrayList<>();
		for (String key: viewNodeKeys) {
			if (placed.contains(key) == false && boundViewKeys.contains(key) == false) {
				result.add(key);
			}
		}
		return result;
	}

	private DesignedException newError(String message) {
		return document.source().error(message);
	}

}
