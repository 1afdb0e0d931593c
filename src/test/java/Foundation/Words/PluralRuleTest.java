package Foundation.Words;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.Test;

class PluralRuleTest {

	private static void assertCategory(final PluralCategory expected, final String language, final long count) {

		assertEquals(expected.name(), PluralRule.forLanguageTag(language).categoryFor(count).name(),
				language + " " + count);
	}

	@Test
	void eachRulePicksTheCategoryForItsLanguage() {

		assertCategory(PluralCategory.one, "en-GB", 1);
		assertCategory(PluralCategory.other, "en-GB", 0);
		assertCategory(PluralCategory.one, "fr", 0);
		assertCategory(PluralCategory.other, "fr", 2);
		assertCategory(PluralCategory.other, "ja", 1);
		assertCategory(PluralCategory.one, "ru", 21);
		assertCategory(PluralCategory.few, "ru", 22);
		assertCategory(PluralCategory.many, "ru", 11);
		assertCategory(PluralCategory.one, "pl", 1);
		assertCategory(PluralCategory.many, "pl", 21);
		assertCategory(PluralCategory.few, "pl", 24);
		assertCategory(PluralCategory.many, "pl", 12);
		assertCategory(PluralCategory.one, "cs", 1);
		assertCategory(PluralCategory.few, "sk", 3);
		assertCategory(PluralCategory.other, "cs", 22);
		// An unknown language takes one-or-other.
		assertCategory(PluralCategory.other, "xx", 2);
	}

	@Test
	void tableFillsThePluralClauseOfItsLanguage() {

		final var key = new PluralKey("FILES", "{0} files");
		final var russian = PluralTable.of(PluralRule.forLanguageTag("ru"),
				Map.of("FILES", "{0, plural, =0{no files} one{# file} few{# files (few)} other{# files}} in {1}"));

		assertEquals("no files in Docs", russian.format(key, 0, "Docs"));
		assertEquals("21 file in Docs", russian.format(key, 21, "Docs"));
		assertEquals("22 files (few) in Docs", russian.format(key, 22, "Docs"));
		// 11 is many, which has no clause, so other is taken.
		assertEquals("11 files in Docs", russian.format(key, 11, "Docs"));
		// Without a translation the key's default template is used.
		assertEquals("3 files", PluralTable.empty().format(key, 3));
	}

	@Test
	void aFractionMatchesNoExactClauseAndTakesTheCategoryOfItsLanguage() {

		final var template = "{0, plural, =0{no files} =1{exactly one file} one{# file} other{# files}}";

		assertEquals("1.5 files", PluralFormatter.format(template, PluralRule.forLanguageTag("en"), 1.5));
		assertEquals("0.5 files", PluralFormatter.format(template, PluralRule.forLanguageTag("en"), 0.5));
		assertEquals("exactly one file", PluralFormatter.format(template, PluralRule.forLanguageTag("en"), 1.0));
	}

}
