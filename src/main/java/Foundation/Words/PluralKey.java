package Foundation.Words;

import java.util.Objects;

/**
 * A wording key: the name a translation is looked up under, with the English
 * default template used when a table has no translation for it.
 */
public class PluralKey {

	private final String key;
	private final String fallback;

	/**
	 * @param key the name the translation is looked up under.
	 * @param fallback the default template.
	 */
	public PluralKey(final String key, final String fallback) {

		this.key = Objects.requireNonNull(key, "key");
		this.fallback = Objects.requireNonNull(fallback, "fallback");
	}

	/**
	 * @return the name the translation is looked up under.
	 */
	public String key() {

		return this.key;
	}

	/**
	 * @return the default template.
	 */
	public String fallback() {

		return this.fallback;
	}

	/** Same as {@link #fallback()}. */
	public String getFallback() {

		return this.fallback();
	}

	/** Same as {@link #fallback()}. */
	public String defaultText() {

		return this.fallback();
	}

	/** Same as {@link #fallback()}. */
	public String getDefaultText() {

		return this.fallback();
	}

	/** Same as {@link #fallback()}. */
	public String text() {

		return this.fallback();
	}

}
