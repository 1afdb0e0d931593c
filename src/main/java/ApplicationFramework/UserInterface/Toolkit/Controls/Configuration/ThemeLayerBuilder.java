package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/// Builds one layer: [#root()] is the layer's untagged rules; [#family(SkinFamily)]
/// opens that family's rules; [#style(String, SkinFamily)] opens one named style's rules,
/// and the family a style is authored against is part of the style — re-opening the name
/// with a different family is refused. [#build()] may be called once.
public final class ThemeLayerBuilder {

	private final String layerName;
	final ThemeProblemFactory problemFactory;

	/**
	 * Keyed by identity, so a family is matched as the very instance registered, not by equals.
	 * The same instance registered under two tags is refused below.
	 */
	private final Map<SkinFamily<?>, String> familyTags = new IdentityHashMap<>();
	private final PropertyBag root;
	/**
	 * Slots keep the order in which they were first opened. build() walks them in that order, so
	 * the descriptor's maps keep it too.
	 */
	private final Map<String, FamilySlot> familySlots = new LinkedHashMap<>();
	private final Map<String, StyleSlot> styleSlots = new LinkedHashMap<>();
	private boolean built;

	/// Opens a builder naming [layerName] for its problems, learning the layer's families
	/// as tag → family.
	ThemeLayerBuilder(final String layerName, final Map<String, SkinFamily<?>> families) {
		Objects.requireNonNull(layerName, "name");
		if (layerName.isBlank()) throw new IllegalArgumentException("a layer's name must not be blank");
		Objects.requireNonNull(families, "families");
		this.layerName = layerName;
		this.problemFactory = new NamedLayerProblemFactory(layerName);
		// Tags are unique as map keys, and families are unique by the check below, so each tag
		// names exactly one family and each family one tag.
		for (final Map.Entry<String, SkinFamily<?>> entry : families.entrySet()) {
			final String tag = Objects.requireNonNull(entry.getKey(), "family tag");
			final SkinFamily<?> family = Objects.requireNonNull(entry.getValue(), "family");
			final String previous = this.familyTags.put(family, tag);
			if (previous != null) throw new IllegalArgumentException(
				this.layerName + " — duplicate family registration: " + previous + " and " + tag);
		}
		// The root bag's path is empty. Family and style bags sit under families.<tag> and
		// styles.<name>.
		this.root = new PropertyBag(this, "");
	}

	/// The layer's untagged rules.
	public PropertyBag root() {
		ensureNotBuilt();
		return this.root;
	}

	/// The rules tagged for [#family], opened when it first appears.
	public PropertyBag family(final SkinFamily<?> family) {
		ensureNotBuilt();
		final String tag = familyTag(family);
		// Keyed by tag: asking for the same family again returns the bag already opened, with the
		// rules it holds so far.
		final FamilySlot existing = this.familySlots.get(tag);
		if (existing != null) return existing.bag();
		final String path = "families." + tag;
		final PropertyBag bag = new PropertyBag(this, path);
		this.familySlots.put(tag, new FamilySlot(family, bag));
		return bag;
	}

	/// The rules of the named style, authored for [#family]. A style has one family:
	/// naming [#style(String, SkinFamily)] again with a different family is refused.
	public PropertyBag style(final String styleName, final SkinFamily<?> family) {
		ensureNotBuilt();
		Objects.requireNonNull(styleName, "styleName");
		if (styleName.isBlank()) throw new IllegalArgumentException(
			this.layerName + " — a style name must not be blank");
		final String tag = familyTag(family);
		final String path = "styles." + styleName;
		// A repeated name returns the first bag only if its family tag matches. Because tags and
		// families pair one to one, equal tags mean the same family.
		final StyleSlot existing = this.styleSlots.get(styleName);
		if (existing == null) {
			final PropertyBag bag = new PropertyBag(this, path);
			this.styleSlots.put(styleName, new StyleSlot(tag, family, bag));
			return bag;
		}
		final String existingTag = existing.familyTag();
		if (!existingTag.equals(tag)) throw new IllegalArgumentException(
			prefixedMessage(path) + ": the style is for " + existingTag + ", not " + tag);
		return existing.bag();
	}

	/// Builds the layer's descriptor from its root, family and style rules; the builder
	/// refuses any further use.
	public ThemeDescriptor build() {
		ensureNotBuilt();
		// Marked built before any rule is read, so a build that throws still leaves the builder
		// closed.
		this.built = true;
		final Element dimensions = this.root.rules();
		final Map<String, FamilyRecord> records = new LinkedHashMap<>();
		final Map<String, Element> rawFamilies = new LinkedHashMap<>();
		for (final Map.Entry<String, FamilySlot> entry : this.familySlots.entrySet()) {
			final String tag = entry.getKey();
			final FamilySlot slot = entry.getValue();
			rawFamilies.put(tag, slot.bag().rules());
			// Family sections are recorded first. A style adds a record only for a tag with no
			// family section, and the first such style wins.
			records.putIfAbsent(tag,
				new FamilyRecord(slot.family(), "families." + tag));
		}
		final Map<String, Border> styles = new LinkedHashMap<>();
		// One empty set of state sections is shared by every style of this layer.
		final Styling chrome = Styling.create(this.problemFactory);
		for (final Map.Entry<String, StyleSlot> entry : this.styleSlots.entrySet()) {
			final String name = entry.getKey();
			final StyleSlot slot = entry.getValue();
			final String styleTag = slot.familyTag();
			final Element styleDimensions = slot.bag().rules();
			final String rulePath = "styles." + name;
			final Border border = new Border(styleTag, null, styleDimensions,
				chrome, this.problemFactory, rulePath);
			styles.put(name, border);
			records.putIfAbsent(styleTag,
				new FamilyRecord(slot.family(), border.rulePath()));
		}
		// The wrapped maps were made by this call alone; the descriptor gets read-only views of
		// them.
		return new ThemeDescriptor(this.layerName, this.problemFactory, dimensions,
			Collections.unmodifiableMap(rawFamilies), Map.of(),
			Collections.unmodifiableMap(styles), Collections.unmodifiableMap(records));
	}

	/// [message] prefixed with the layer's name.
	private String prefixedMessage(final String message) {
		return this.layerName + " — " + message;
	}

	/// The tag registered for [family]; a family the layer did not register is refused.
	private String familyTag(final SkinFamily<?> family) {
		Objects.requireNonNull(family, "family");
		final String tag = this.familyTags.get(family);
		if (tag == null) {
			final String familyName = family.getName();
			throw new IllegalArgumentException(
				this.layerName + " — " + familyName + " is not a registered control family");
		}
		return tag;
	}

	/// Refuses any use once the layer is built.
	final void ensureNotBuilt() {
		if (this.built) throw new IllegalStateException(
			"the layer " + this.layerName + " is built; a builder makes one layer");
	}

}
