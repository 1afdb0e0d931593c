package Foundation.Words;

/**
 * The wording key under its other name; it is a {@link PluralKey}.
 */
public final class WordingKey extends PluralKey {

	/**
	 * @param key the name the translation is looked up under.
	 * @param defaultText the default template.
	 */
	public WordingKey(final String key, final String defaultText) {

		super(key, defaultText);
	}

}
