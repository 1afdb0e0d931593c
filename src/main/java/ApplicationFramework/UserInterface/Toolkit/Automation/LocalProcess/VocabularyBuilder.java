/*
 * Collects a one-to-one mapping between values and tags, then checks it against the declared
 * values and copies it into a Vocabulary. Values are matched by identity and tags by equals, and
 * registering either one twice fails at once. build fails unless the number of registered values
 * equals the number declared and every declared value was registered.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

final class VocabularyBuilder<T, K> {
	private final String name;
	/**
	 * Keyed by identity, so two distinct value objects that are equal still count as separate
	 * values.
	 */
	private final IdentityHashMap<T, K> tagByValue = new IdentityHashMap<>();
	private final Map<K, T> valueByTag = new HashMap<>();

	VocabularyBuilder(String name) {
		this.name = name;
	}

	final void register(T value, K tag) {
		Objects.requireNonNull(value, "vocabulary value");
		Objects.requireNonNull(tag, "vocabulary tag");
		if (tagByValue.containsKey(value)) {
			throw new IllegalStateException("duplicate " + name + " value: " + value);
		}
		// Tags are compared with equals, so a tag equal to one already registered counts as a
		// duplicate.
		if (valueByTag.containsKey(tag)) {
			throw new IllegalStateException("duplicate " + name + " tag: " + tag);
		}
		tagByValue.put(value, tag);
		valueByTag.put(tag, value);
	}

	// Every declared value must have been registered before the vocabulary is built.
	final Vocabulary<T, K> build(T[] values, String tagErrorPrefix, String valueErrorPrefix) {
		// The count check comes first; the loop below then confirms that each declared value is
		// among those registered.
		if (tagByValue.size() != values.length) {
			throw new IllegalStateException(name + " registry does not match its declared values");
		}
		for (T value : values) {
			if (!tagByValue.containsKey(value)) {
				throw new IllegalStateException(name + " registry omits " + value);
			}
		}
		// Copies the maps, so register calls after build do not change the built vocabulary.
		return new Vocabulary<>(new IdentityHashMap<>(tagByValue), Map.copyOf(valueByTag),
			tagErrorPrefix, valueErrorPrefix);
	}
}
