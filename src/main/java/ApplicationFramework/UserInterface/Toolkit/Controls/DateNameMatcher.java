/*
 * Builds normalized month names keyed by Month and a set of other date words for one locale, then
 * answers lookups from tokens that are already normalized. The constructor fills monthNames from
 * four TextStyle spellings of each month, adds the same four spellings of each weekday to words,
 * and adds the quoted literal text of the FULL, LONG and MEDIUM localized date patterns. Every
 * stored string goes through normalizeWord, so callers must normalize tokens the same way before
 * calling parseMonth or containsWord.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.Month;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DateNameMatcher {
   private static final TextStyle[] TEXT_STYLES;
   private static final FormatStyle[] FORMAT_STYLES;
   private static final char QUOTE = '\'';
      private final Locale locale;
   /**
    * Each month maps to its distinct normalized spellings; spellings shared across styles collapse
    * in the set, and spellings that normalize to empty are skipped.
    */
   private final Map<Month, Set<String>> monthNames = new EnumMap<>(Month.class);
   private final Set<String> words = new HashSet<>();

   DateNameMatcher(Locale locale) {
      this.locale = locale;
      Month[] monthArray = Month.values();
      int monthCount = monthArray.length;

      int idx;
      for(idx = 0; idx < monthCount; ++idx) {
         Month m = monthArray[idx];
         Set<String> variants = new HashSet<>();
         TextStyle[] textStylesValues = TEXT_STYLES;
         int i = 0;

         for(int count = textStylesValues.length; i < count; ++i) {
            TextStyle t = textStylesValues[i];
            String normalized = normalizeWord(m.getDisplayName(t, locale), locale);
            if (!normalized.isEmpty()) {
               variants.add(normalized);
            }
         }

         monthNames.put(m, variants);
      }

      DayOfWeek[] dayArray = DayOfWeek.values();
      idx = 0;
      int dayCount = dayArray.length;

      DayOfWeek d;
      while(idx < dayCount) {
         d = dayArray[idx];
         TextStyle[] textStylesValues = TEXT_STYLES;
         int i = 0;

         for(int count = textStylesValues.length; i < count; ++i) {
            TextStyle t = textStylesValues[i];
            this.addWord(d.getDisplayName(t, locale));
         }

         ++idx;
      }

      FormatStyle[] styles = FORMAT_STYLES;
      idx = 0;

      for(dayCount = styles.length; idx < dayCount; ++idx) {
         FormatStyle style = styles[idx];
         // Passing null as the time style asks for a date-only pattern.
         String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(style, null, IsoChronology.INSTANCE, locale);
         this.addPatternWords(pattern);
      }

   }

   /**
    * A unique exact match wins; otherwise a unique prefix match is used only when no month matched
    * exactly; any tie gives null. With English names, "ju" prefixes both June and July, so
    * prefixHits is 2 and the result is null, while "jun" matches June's short name exactly.
    */
   final Month parseMonth(String normalizedToken) {
      // An empty token would be a prefix of every month name.
      if (normalizedToken.isEmpty()) {
         return null;
      } else {
         int exactHits = 0;
         Month exactMonth = null;
         int prefixHits = 0;
         Month prefixMonth = null;

         for(Map.Entry<Month, Set<String>> entry : monthNames.entrySet()) {
            Set<String> variants = entry.getValue();
            // A month counted as an exact hit is not also counted as a prefix hit.
            if (variants.contains(normalizedToken)) {
               exactMonth = entry.getKey();
               ++exactHits;
            } else if (anyStartsWith(variants, normalizedToken)) {
               prefixMonth = entry.getKey();
               ++prefixHits;
            }
         }

         if (exactHits == 1) {
            return exactMonth;
         } else {
            return exactHits == 0 && prefixHits == 1 ? prefixMonth : null;
         }
      }
   }

   final boolean containsWord(String normalizedToken) {
      return words.contains(normalizedToken);
   }

   private static boolean anyStartsWith(Set<String> candidates, String token) {
      for(String candidate : candidates) {
         if (candidate.startsWith(token)) {
            return true;
         }
      }

      return false;
   }

   // Collects the letters of quoted literal text in a localized date pattern as words
   private void addPatternWords(String pattern) {
      // A quote toggles the state and, not being a letter, also ends the current word; a doubled
      // quote toggles twice and leaves the state unchanged. For a pattern containing 'of' between
      // fields, o and f collect inside the quotes and the closing quote flushes "of".
      boolean insideQuote = false;
      StringBuilder current = new StringBuilder();
      int i = 0;

      for(int n = pattern.length(); i < n; ++i) {
         char c = pattern.charAt(i);
         if (c == '\'') {
            insideQuote = !insideQuote;
         }

         if (insideQuote && Character.isLetter(c)) {
            current.append(c);
         } else {
            this.addWord(current.toString());
            current.setLength(0);
         }
      }

      // Flushes a word still open when the pattern ends inside quotes.
      this.addWord(current.toString());
   }

   /**
    * The many empty strings produced by flushing between letters are dropped here once normalized.
    */
   private void addWord(String word) {
      String normalized = normalizeWord(word, locale);
      if (!normalized.isEmpty()) {
         words.add(normalized);
      }

   }

   /**
    * NFD splits accented letters into a base letter plus combining marks, which are not letters
    * and are dropped, so "é" becomes "e"; digits, spaces and dots go too, so "Sept." becomes
    * "sept". Lowercasing follows the given locale's rules.
    */
   private static String normalizeWord(String word, Locale locale) {
      String stripped = Normalizer.normalize(word, Normalizer.Form.NFD);
      int len = stripped.length();
      StringBuilder builder = new StringBuilder(len);

      for(int i = 0; i < len; ++i) {
         char character = stripped.charAt(i);
         if (Character.isLetter(character)) {
            builder.append(character);
         }
      }

      return builder.toString().toLowerCase(locale);
   }

   static {
      TEXT_STYLES = new TextStyle[]{TextStyle.FULL, TextStyle.SHORT, TextStyle.FULL_STANDALONE, TextStyle.SHORT_STANDALONE};
      FORMAT_STYLES = new FormatStyle[]{FormatStyle.FULL, FormatStyle.LONG, FormatStyle.MEDIUM};
   }
}
