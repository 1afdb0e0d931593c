/*
 * Describes the recent-entries list for the designer: static properties declare its callbacks,
 * accessible names, empty-state text and Java-supplied entries, each with a default. validate
 * checks authored designs, buildRecentList turns a BuildContext into a control through its
 * builder, and applyState pushes later changes of the two text properties onto a live control.
 * Shared default objects (the sample entries and the no-op callbacks) are compared by identity, so
 * they double as markers meaning the application has not supplied a value.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ListEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.RangeListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.RecentListBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.RemovalCallback;
import ApplicationFramework.UserInterface.Toolkit.Controls.RemovalEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * Build-time definition of {@link ApplicationFramework.UserInterface.Toolkit.Controls.RecentList}.
 */
public final class RecentList extends ControlDesign {

	/** Text spoken for each remove button. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList, TextValue> removeNameKey =
		Property.create("remove-name", ValueType.COLOR, Defaults.EMPTY, "Accessibility",
			"Remove button name",
			"What a screen reader calls each entry's remove button.");

	/** Text shown while the list has no entries. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList, TextValue> emptyTextKey =
		Property.create("empty-text", ValueType.COLOR, Defaults.EMPTY, "Text", "Empty text",
			"What the list shows while it has no entries.");

	/**
	 * Preview-only entries; validate compares against this exact array, so an authored design
	 * passes only with a different array, even one holding equal entries.
	 */
	private static final ListEntry[] sampleEntries = createSampleEntries();
	private static final ValueType<ListEntry[]> entriesType =
		ValueType.javaOnly("recent entries", ListEntry[].class);
	/** Entries, newest first. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList, ListEntry[]> entriesKey =
		Property.create("items", entriesType, sampleEntries, "Behaviour", "Entries",
			"Java-owned entries, newest first; preview uses samples until supplied.");

	private static final RangeListener noOpHandler = new NoOpRecentEntryCallback();
	private static final ValueType<RangeListener> handlerType =
		ValueType.handler("Recent entry callback", RangeListener.class, ActivationEvent.class);
	/** Callback for entry activation. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList, RangeListener> handlerKey =
		Property.create("handler", handlerType, noOpHandler, "Behaviour", "Callback",
			"Java-owned entry callback.");

	/**
	 * Shared default removal callback; buildRecentList skips setRemovalHandler while this exact
	 * instance is bound.
	 */
	private static final RemovalCallback noOpRemoveHandler = new NoOpRemovalCallback();
	private static final ValueType<RemovalCallback> removeHandlerType =
		ValueType.handler("Recent removal callback", RemovalCallback.class,
			RemovalEvent.class);
	/** Callback for removing an entry. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList, RemovalCallback> removeHandlerKey =
		Property.create("remove-handler", removeHandlerType, noOpRemoveHandler, "Behaviour",
			"Remove callback", "Java-owned removal callback; entries have remove buttons once it is bound.");

	/** Singleton design. */
	public static final RecentList INSTANCE = new RecentList();

	private RecentList() {
		super("recent-list", ApplicationFramework.UserInterface.Toolkit.Controls.RecentList.class, 0, 0,
			withCommonProperties(handlerKey, removeHandlerKey, removeNameKey, emptyTextKey, entriesKey));
	}

	/**
	 * Builds the two preview entries with ids 0 and 1, used until Java supplies its own array.
	 */
	private static ListEntry[] createSampleEntries() {
		ListEntry first = ListEntry.create(0L, "Toolkit", "Projects\\ApplicationFramework");
		ListEntry second = ListEntry.create(1L, "Chess", "Games\\Chess");
		return new ListEntry[] {first, second};
	}

	@Override
	protected void validate(BuildContext context) {
		ListEntry[] entries = (ListEntry[]) context.get(entriesKey);
		// authored comes from isRequired; when it is false the sample entries are accepted.
		boolean authored = context.isRequired();
		boolean fromJava = entries != sampleEntries;
		context.require(!authored || fromJava, "items", "a recent list needs its entries from Java");
		// The 64-entry cap holds for samples and supplied arrays alike: 64 entries pass, 65 fail.
		context.require(entries.length <= 64, "items",
			"a recent list shows at most 64 entries");
	}

	protected ApplicationFramework.UserInterface.Toolkit.Controls.RecentList
		buildRecentList(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList>
				context, List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		// An empty name falls back to Recent; List.of copies the array's elements into an
		// immutable list and throws on a null element.
		RecentListBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.RecentList
			.builder(semanticId, name.isEmpty() ? "Recent" : name, List.of(context.get(entriesKey)));
		// The activation handler is always set, even when it is the no-op default.
		builder.setActivationHandler(context.get(handlerKey));
		RemovalCallback removalHandler = context.get(removeHandlerKey);
		// Identity check against the shared no-op, so the builder receives a removal handler only
		// when Java bound its own.
		if (removalHandler != noOpRemoveHandler) {
			builder.setRemovalHandler(removalHandler);
		}
		String removeName = context.getString(removeNameKey);
		// Blank or empty text leaves the builder's own remove-button name in place.
		if (!removeName.isBlank()) {
			builder.setRemoveButtonName(removeName);
		}
		String emptyText = context.getString(emptyTextKey);
		// Likewise, blank empty-text is not passed, so the builder keeps its default.
		if (!emptyText.isBlank()) {
			builder.setEmptyText(TextSource.of(emptyText));
		}
		builder.setAlignment(context.getAlignment());
		return builder.build();
	}

	/**
	 * Updates a live list only for keys present in the bound state; blank values map to fixed
	 * English fallbacks here, whereas build leaves them to the builder.
	 */
	protected void applyState(ApplicationFramework.UserInterface.Toolkit.Controls.RecentList control,
			BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.RecentList> state) {
		UiBatch batch = state.batch();
		if (state.has(removeNameKey)) {
			String name = state.getString(removeNameKey);
			// A blank name, such as two spaces, becomes Remove from Recent.
			control.setRemoveButtonName(batch, name.isBlank() ? "Remove from Recent" : name);
		}
		if (state.has(emptyTextKey)) {
			String name = state.getString(emptyTextKey);
			control.setEmptyText(batch, TextSource.of(name.isBlank() ? "No recent items" : name));
		}
	}

	/**
	 * Raw-typed override that casts and delegates; a control of another class throws
	 * ClassCastException.
	 */
	@Override
	protected void applyState(Object control, BoundNode state) {
		applyState((ApplicationFramework.UserInterface.Toolkit.Controls.RecentList) control, state);
	}

	/**
	 * Raw-typed entry point delegating to the typed builder.
	 */
	@Override
	protected Object build(BuildContext context, List children) {
		return buildRecentList(context, children);
	}
}
