package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Holds forms by identity, given in memory or read from files, and loads a form together
 * with every form it extends or places.
 *
 * <p>Files that cannot be read are kept as issues rather than failing the whole set, and
 * they are named when a form refers to an identity that none of the held forms has. A
 * missing, ambiguous, unreadable or cyclic form is reported as a {@link DesignedException}.
 */
public final class ViewLoader
{
	//
	// Upper bound on the issues carried by one error.
	//
	private static final int MAX_ISSUES = 256;

	private final Registry registry;
	private final Map<UUID, List<FormEntry>> formsById;
	private final List<UUID> identities;
	private final List<FormIssue> unreadable;
	private final Encoding encoding;

	private ViewLoader(Registry registry, Map<UUID, List<FormEntry>> formsById,
		List<FormIssue> unreadable, Encoding encoding)
	{
		this.registry = Objects.requireNonNull(registry, "registry");
		this.formsById = Map.copyOf(formsById);
		// The order is read from the argument, not the copy, because Map.copyOf keeps no insertion
		// order; identities() relies on this order.
		this.identities = List.copyOf(formsById.keySet());
		this.unreadable = List.copyOf(unreadable);
		this.encoding = Objects.requireNonNull(encoding, "limits");
	}

	/**
	 * Creates a loader over documents already held in memory.
	 */
	public static ViewLoader fromDocuments(Registry registry, List<DesignedForm> documents)
	{
		LinkedHashMap<UUID, List<FormEntry>> forms = new LinkedHashMap<UUID, List<FormEntry>>();
		for (DesignedForm form : documents)
		{
			Document document = form.getDocument();
			// In-memory entries carry a document and no text; file entries carry text and no
			// document.
			FormEntry entry = new FormEntry(document.source().name(), null, document);
			// A repeated identity is kept as another entry. It is reported as ambiguous only when
			// a form with that identity is asked for.
			addForm(forms, document.id(), entry);
		}
		return new ViewLoader(registry, forms, List.of(), Encoding.DEFAULT);
	}

	/**
	 * Creates a loader over form files, reading each file now. A file that cannot be read,
	 * or whose identity cannot be parsed, is recorded as an issue, so that one invalid file
	 * does not prevent the remaining forms from being loaded.
	 */
	public static ViewLoader fromFiles(Registry registry, List<Path> paths, Encoding encoding)
	{
		LinkedHashMap<UUID, List<FormEntry>> documents = new LinkedHashMap<UUID, List<FormEntry>>();
		ArrayList<FormIssue> unreadable = new ArrayList<FormIssue>();
		for (Path path : paths)
		{
			String name = path.toString();
			try (InputStream in = Files.newInputStream(path))
			{
				String text = DesignedDocuments.readText(name, in, encoding);
				// Only the identity is read now; the text is parsed in full each time the form is
				// placed or extended.
				UUID id = DocumentParser.readDocumentId(name, text, encoding);
				addForm(documents, id, new FormEntry(name, text, null));
			}
			catch (DesignedException exception)
			{
				// Only the first issue of a file that fails is kept.
				unreadable.add(exception.issues().getFirst());
			}
			catch (IOException exception)
			{
				PropertyType source = new PropertyType(name, 1, 1);
				unreadable.add(new FormIssue(source, "", "", "",
						"unreadable", "cannot be read: " + exception.getMessage()));
			}
		}
		return new ViewLoader(registry, documents, unreadable, encoding);
	}

	private static void addForm(Map<UUID, List<FormEntry>> documents, UUID id, FormEntry entry)
	{
		List<FormEntry> current = documents.get(id);
		// Each list is replaced by a new unmodifiable copy rather than changed in place.
		ArrayList<FormEntry> next = current == null ? new ArrayList<FormEntry>() : new ArrayList<FormEntry>(current);
		next.add(entry);
		documents.put(id, List.copyOf(next));
	}

	public Registry registry()
	{
		return registry;
	}

	/**
	 * Returns the identities of the forms this loader holds, in the order they were added.
	 */
	public List<UUID> identities()
	{
		return identities;
	}

	/**
	 * Returns the form with the given identity, or empty when no form has it. A form that
	 * cannot be read, or an identity that several forms share, is reported as an error.
	 */
	public Optional<Document> findDocument(UUID viewId)
	{
		List<FormEntry> formList = formsById.get(viewId);
		if (formList == null)
		{
			return Optional.empty();
		}
		// Problems are reported against the first file with this identity, with no property name.
		String source = formList.getFirst().name();
		return Optional.of(placeForm(viewId, new PropertyType(source, 1, 1), ""));
	}

	/**
	 * Loads a form from text, resolving every form it extends from the forms this loader
	 * holds.
	 */
	public Document load(String name, String text, Encoding limits)
	{
		ParseResult loaded = new DocumentParser(name, text, limits).parseDocument();
		Document document = loaded.document();
		// A form that extends nothing is returned as parsed.
		if (document != null)
		{
			return document;
		}
		//
		// The form names the form it extends. The loader records who started the chain so
		// that a chain returning to its start is reported as the cycle it is, rather than
		// as an identity nobody registered.
		//
		BaseRef reference = loaded.baseRef();
		UUID base = reference.id();
		return resolveRef(reference,
			List.of(new BaseLink(base, name)), limits);
	}

	/**
	 * Loads a form from a file.
	 */
	public Document loadFile(Path path, Encoding limits) throws IOException
	{
		try (InputStream in = Files.newInputStream(path))
		{
			return loadStream(path.toString(), in, limits);
		}
	}

	/**
	 * Loads a form from a stream. The same validation guarantees as {@link #load} apply.
	 */
	public Document loadStream(String name, InputStream in, Encoding limits) throws IOException
	{
		return load(name, DesignedDocuments.readText(name, in, limits), limits);
	}

	/**
	 * Same as {@link #loadStream(String, InputStream, Encoding)}.
	 */
	public Document read(String name, InputStream in, Encoding limits) throws IOException
	{
		return loadStream(name, in, limits);
	}

	/**
	 * Same as {@link #placeForm(UUID, PropertyType, String)}.
	 */
	Document load(UUID viewId, PropertyType source, String property)
	{
		return placeForm(viewId, source, property);
	}

	/**
	 * Resolves the form with the given identity for a node that places it; problems are
	 * reported at the given source and property.
	 */
	Document placeForm(UUID viewId, PropertyType source, String property)
	{
		List<FormEntry> formList = formsById.get(viewId);
		if (formList == null)
		{
			StringBuilder summary = new StringBuilder();
			summary.append("places form ").append(viewId)
				.append(", which none of the forms given to load it has");
			if (unreadable.isEmpty() == false)
			{
				int count = unreadable.size();
				// With three unreadable files, this appends "; 3 form files could not be read, the
				// first: " followed by the first issue.
				summary.append("; ").append(count)
					.append(count == 1 ? " form file could not be read: " : " form files could not be read, the first: ")
					.append(unreadable.getFirst());
			}
			throw new DesignedException(new FormIssue(source,
				"", property, "form", "missing-view", summary.toString()));
		}
		if (formList.size() > 1)
		{
			ArrayList<String> names = new ArrayList<String>();
			for (FormEntry form : formList)
			{
				names.add(form.name());
			}
			String files = String.join(", ", names);
			throw new DesignedException(new FormIssue(source,
				"", property, "form", "ambiguous-view",
				"places form " + viewId + ", but several forms have that identity: " +
				files));
		}
		FormEntry form = formList.getFirst();
		try
		{
			Document document = form.document();
			if (document != null)
			{
				return registry.validate(document);
			}
			String name = form.name();
			String text = form.text();
			// Nothing is cached, so placing the same file form again parses its text again.
			ParseResult parsed = new DocumentParser(name, text, encoding).parseDocument();
			Document loaded = parsed.document();
			if (loaded != null)
			{
				return registry.validate(loaded);
			}
			//
			// The placed form begins the chain, so an extension that leads back to it is
			// reported as a cycle.
			//
			List<BaseLink> chain = List.of(new BaseLink(viewId, name));
			return resolveRef(parsed.baseRef(), chain, encoding);
		}
		catch (DesignedException exception)
		{
			String name = form.name();
			FormIssue note = new FormIssue(source,
				"", property, "form",
				"unreadable-view", "cannot read the form it places, " + name);
			// The note counts towards MAX_ISSUES, so at most 255 of the inner issues follow it.
			ArrayList<FormIssue> issues = new ArrayList<FormIssue>();
			issues.add(note);
			for (FormIssue issue : exception.issues())
			{
				if (issues.size() < MAX_ISSUES)
				{
					issues.add(issue);
				}
			}
			throw new DesignedException(issues);
		}
	}

	private Document resolveRef(BaseRef reference, List<BaseLink> chain, Encoding limits)
	{
		Document base = resolveChain(reference.baseId(),
			reference.baseSource(), chain, limits);
		return reference.extend(base, registry);
	}

	/**
	 * Resolves the form an identity names and, in turn, every form that one extends,
	 * reporting a missing, ambiguous, unreadable or cyclic base.
	 */
	private Document resolveChain(UUID viewId, PropertyType source,
		List<BaseLink> chain, Encoding limits)
	{
		// The cycle check comes before the lookup, so a form met again is reported as a cycle
		// instead of being parsed again without end.
		for (int index = 0; index < chain.size(); index++)
		{
			if (chain.get(index).id().equals(viewId))
			{
				throw cyclicBase(source, viewId, chain, index);
			}
		}
		List<FormEntry> forms = formsById.get(viewId);
		if (forms == null)
		{
			throw missingBase(source, viewId);
		}
		if (forms.size() > 1)
		{
			throw ambiguousBase(source, viewId, forms);
		}
		FormEntry form = forms.getFirst();
		try
		{
			Document document = form.document();
			if (document != null)
			{
				return registry.validate(document);
			}
			String name = form.name();
			String text = form.text();
			ParseResult parsed = new DocumentParser(name, text, limits).parseDocument();
			Document base = parsed.document();
			if (base != null)
			{
				return registry.validate(base);
			}
			BaseLink link = new BaseLink(viewId, name);
			// The chain is copied at each level, so the caller's list is left as it was; a List.of
			// chain cannot be added to in any case.
			ArrayList<BaseLink> deeper = new ArrayList<BaseLink>(chain);
			deeper.add(link);
			return resolveRef(parsed.baseRef(), deeper, limits);
		}
		catch (DesignedException exception)
		{
			String name = form.name();
			FormIssue note = new FormIssue(source,
				"", "", "",
				"unreadable-base", "cannot read the form it extends, " + name);
			//
			// The note comes first, followed by the issues of the form that could not be
			// read, up to the usual bound.
			//
			ArrayList<FormIssue> issues = new ArrayList<FormIssue>();
			issues.add(note);
			for (FormIssue issue : exception.issues())
			{
				if (issues.size() < MAX_ISSUES)
				{
					issues.add(issue);
				}
			}
			throw new DesignedException(issues);
		}
	}

	private DesignedException missingBase(PropertyType source, UUID viewId)
	{
		StringBuilder summary = new StringBuilder();
		summary.append("extends form ").append(viewId).append(", which none of the forms given to read it has");
		if (unreadable.isEmpty() == false)
		{
			int count = unreadable.size();
			summary.append("; ").append(count)
				.append(count == 1 ? " form file could not be read: " : " form files could not be read, the first: ")
				.append(unreadable.getFirst());
		}
		return new DesignedException(new FormIssue(source, "", "", "", "missing-base",
			summary.toString()));
	}

	private static DesignedException ambiguousBase(PropertyType source, UUID viewId,
		List<FormEntry> forms)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (FormEntry form : forms)
		{
			names.add(form.name());
		}
		String files = String.join(", ", names);
		return new DesignedException(new FormIssue(source, "", "", "", "ambiguous-base",
			"extends form " + viewId + ", but several forms have that identity: " + files));
	}

	private static DesignedException cyclicBase(PropertyType source, UUID viewId,
		List<BaseLink> chain, int start)
	{
		ArrayList<String> names = new ArrayList<String>();
		// For a chain A, B, C with the cycle found at index 1, the names read B -> C -> B.
		for (int index = start; index < chain.size(); index++)
		{
			names.add(chain.get(index).name());
		}
		names.add(chain.get(start).name());
		return new DesignedException(new FormIssue(source,
			"", "", "", "cyclic-base",
			"extends form " + viewId + ", which leads back to it: " + String.join(" -> ", names)));
	}

}
