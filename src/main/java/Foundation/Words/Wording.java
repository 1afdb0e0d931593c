package Foundation.Words;

/**
 * A source of translated templates with its plural rule; {@link PluralTable}
 * is the implementation.
 */
public interface Wording {

	/**
	 * @return the plural rule of the wording's language.
	 */
	PluralRule pluralRule();

	/**
	 * @param key a wording key.
	 *
	 * @return the translated template of the key, or its default template.
	 */
	String text(PluralKey key);

}
