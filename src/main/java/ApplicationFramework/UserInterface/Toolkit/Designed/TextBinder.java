package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Binds the text catalogue keys of a form's node tree against the catalogues supplied for a
 * batch. Every node is bound and built, and every problem found is collected into one error
 * before any view is written.
 */
final class TextBinder
{
	//
	// Upper bound on the issues collected while binding one tree.
	//
	private static final int MAX_ISSUES = 256;

	private final InstantiatedNode<?> node;
	private final List<String> names;
	private final PropertyType source;
	private final List<BoundView> views;

	TextBinder(InstantiatedNode<?> node, List<String> names, PropertyType source, List<BoundView> views)
	{
		this.node = node;
		// Both lists are copied, so later changes to the caller's lists do not reach this binder;
		// List.copyOf refuses a null element.
		this.names = List.copyOf(names);
		this.source = source;
		this.views = List.copyOf(views);
	}

	/**
	 * Returns the root node this binder works on.
	 */
	InstantiatedNode<?> node()
	{
		return node;
	}

	/**
	 * Binds the given catalogues into the batch. Every unresolved key and every node that
	 * cannot be built is reported together in one {@link DesignedException}. A catalogue the
	 * form does not name, or one given twice, is refused.
	 */
	void bind(UiBatch batch, List<? extends TextCatalogue> catalogues)
	{
		Objects.requireNonNull(batch, "batch");
		// Catalogues are checked before any node is bound. An unknown or repeated name throws at
		// once and is not collected with the other issues.
		Map<String, TextCatalogue> found = indexCatalogues(catalogues);
		ArrayList<FormIssue> issues = new ArrayList<FormIssue>();
		// The root is bound with no parent, and issues from the whole tree collect into this one
		// list.
		BoundNode<?> bound = bindNode(node, batch, found, null, issues);
		//
		// Every view is checked whether or not the tree around it held, so that one
		// invocation reports everything the catalogues leave wrong.
		//
		for (BoundView view : views)
		{
			view.collectFailures(found, issues);
		}
		if (issues.isEmpty() == false)
		{
			throw new DesignedException(issues);
		}
		//
		// Every catalogue text must be written by some family; texts that nobody writes
		// make the batch unusable.
		//
		bound.finish();
		ArrayList<String> unwritten = new ArrayList<String>();
		bound.collectUnwritten(unwritten);
		if (unwritten.isEmpty() == false)
		{
			int count = unwritten.size();
			// At most MAX_LISTED_TEXTS texts are named, but the full count is kept: with 20
			// unwritten texts the message starts with 20 and lists only the first 8.
			String listed = String.join("; ", unwritten.subList(0, Math.min(count, MAX_LISTED_TEXTS)));
			throw new IllegalStateException(
					count + " catalogue texts have no family that writes them; " +
							"discard the batch: " + listed);
		}
		// Views are applied only once every check above has passed, so a failed bind writes no
		// view.
		for (BoundView view : views)
		{
			view.resolveWith(found);
		}
	}

	//
	// At most this many unwritten texts are listed in the error message.
	//
	private static final int MAX_LISTED_TEXTS = 8;

	private Map<String, TextCatalogue> indexCatalogues(List<? extends TextCatalogue> catalogues)
	{
		LinkedHashMap<String, TextCatalogue> found = new LinkedHashMap<String, TextCatalogue>();
		for (TextCatalogue catalogue : catalogues)
		{
			String name = catalogue.name();
			if (names.contains(name) == false)
			{
				throw source.error("unused text catalogue '" + name + "'");
			}
			if (found.putIfAbsent(name, catalogue) != null)
			{
				throw source.error("duplicate text catalogue '" + name + "'");
			}
		}
		// Map.copyOf gives an unmodifiable map with no defined iteration order, so the order the
		// catalogues were given in is not kept.
		return Map.copyOf(found);
	}

	private static <C> BoundNode<C> bindNode(InstantiatedNode<C> node, UiBatch builder,
			Map<String, TextCatalogue> catalogues, BoundNode<?> parent,
			List<FormIssue> issues)
	{
		ControlDesign<C> family = node.family();
		BuildContext<C> spec = node.context();
		FormNode source = spec.definition();
		//
		// Every property's catalogue keys are resolved; a property that fails is reported
		// and the others are still resolved.
		//
		LinkedHashMap<Property, String> bound = new LinkedHashMap<Property, String>();
		boolean boundAll = true;
		for (Property property : spec.properties())
		{
			Object value = spec.value(property);
			try
			{
				String substituted = property.resolve(value, catalogues);
				// A null result means the property has nothing to substitute, and it is left out
				// of the map.
				if (substituted != null)
				{
					bound.put(property, substituted);
				}
			}
			catch (IllegalArgumentException exception)
			{
				boundAll = false;
				addIssue(issues, source.issue(property.name(), exception.getMessage()));
			}
		}
		BuildContext<C> resolvedSpec = spec.withValues(bound);
		// Text rules are checked only against a fully resolved context.
		if (boundAll)
		{
			validateTexts(family, spec, resolvedSpec, issues);
		}
		BoundNode<C> boundNode = new BoundNode<C>(builder, family, node.control(), spec,
			resolvedSpec, parent);
		//
		// A node whose design builds it from its children is built only once every child has
		// been built; a node whose control is already a BaseControl is not built this way.
		//
		boolean completable = node.control() instanceof BaseControl == false
				&& family.buildsFromChildren();
		ArrayList<Object> children = new ArrayList<Object>();
		for (InstantiatedNode<?> child : node.children())
		{
			Object built = bindNode(child, builder, catalogues, boundNode, issues).built();
			if (built == null)
			{
				//
				// A child that was not built leaves nothing to build this node from.
				//
				completable = false;
			}
			else
			{
				children.add(built);
			}
		}
		//
		// The node is built only when all of its keys resolved and nothing has failed so far,
		// so that one failure is not reported again by every ancestor.
		//
		if (completable && boundAll && issues.isEmpty())
		{
			buildControl(family, resolvedSpec, children, boundNode, issues);
		}
		// Defaults are applied even to a node that was not built, as long as no issue exists yet.
		if (issues.isEmpty())
		{
			applyDefaults(family, boundNode, issues);
		}
		return boundNode;
	}

	private static <C> void buildControl(ControlDesign<C> family, BuildContext<C> spec,
			List<Object> children, BoundNode<C> parent, List<FormIssue> issues)
	{
		FormNode source = spec.definition();
		try
		{
			parent.setBuilt(family.build(spec, children));
		}
		catch (DesignedException exception)
		{
			for (FormIssue issue : exception.issues())
			{
				addIssue(issues, issue);
			}
		}
		catch (IllegalArgumentException exception)
		{
			addIssue(issues, source.issue("", exception.getMessage()));
		}
	}

	private static <C> void applyDefaults(ControlDesign<C> family, BoundNode<C> parent,
			List<FormIssue> issues)
	{
		try
		{
			family.complete(parent);
		}
		catch (DesignedException exception)
		{
			for (FormIssue issue : exception.issues())
			{
				addIssue(issues, issue);
			}
		}
		catch (IllegalArgumentException exception)
		{
			for (FormIssue issue : parent.error("", exception.getMessage()).issues())
			{
				addIssue(issues, issue);
			}
		}
	}

	private static <C> void validateTexts(ControlDesign<C> family, BuildContext<C> spec,
			BuildContext<C> bound, List<FormIssue> issues)
	{
		try
		{
			String name = bound.accessibleName();
			// This passes for "" and for visible text, and fails for " ".
			bound.require(name.isEmpty() || name.isBlank() == false, "name",
					"an explicit accessible name must not be blank");
			boolean wasEmpty = name.isEmpty();
			String initial = spec.accessibleName();
			bound.require((wasEmpty && initial.isEmpty() == false) == false, "name",
					"an accessible name must not become empty");
			//
			// An accessible name that was empty when the form was loaded lets the caption
			// name the control, so it must not gain a text; only the accessible name is
			// checked this way, an empty tooltip is allowed.
			//
			bound.require((wasEmpty == false && initial.isEmpty()) == false, "name",
					"an accessible name that was empty when the form was loaded must stay " +
							"empty, so that the caption keeps naming the control");
			// A family without a tooltip property is treated as having an empty tooltip, which
			// passes.
			String tooltip = family.property("tooltip") == null ?
					"" : bound.text(Defaults.TOOLTIP);
			bound.require(tooltip.isEmpty() || tooltip.isBlank() == false, "tooltip",
					"a tooltip must be empty or contain visible text");
			family.validate(bound);
		}
		catch (DesignedException exception)
		{
			for (FormIssue issue : exception.issues())
			{
				addIssue(issues, issue);
			}
		}
	}

	private static void addIssue(List<FormIssue> issues, FormIssue issue)
	{
		// Issues beyond MAX_ISSUES are dropped without notice.
		if (issues.size() < MAX_ISSUES)
		{
			issues.add(issue);
		}
	}
}
