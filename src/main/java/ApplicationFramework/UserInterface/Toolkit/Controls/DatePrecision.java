/*
 * Closed set of three date precisions as NamedOrdinal constants. Each subclass gives a numeric
 * level (3 for day, 2 for year-month, 1 for year), widens an anchor date to the start and end of
 * its period, and chooses one of three formatters that the caller supplies.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public abstract class DatePrecision extends NamedOrdinal {
   public static final DatePrecision EXACT_DAY = new ExactDayPrecision("EXACT_DAY", 0);
   public static final DatePrecision YEAR_MONTH = new YearMonthPrecision("YEAR_MONTH", 1);
   public static final DatePrecision YEAR = new YearPrecision("YEAR", 2);
   private static final DatePrecision[] ALL;
   private static final int EXACT_DAY_LEVEL = 3;

   protected DatePrecision(String name, int ordinal) {
      super(name, ordinal);
   }

   public abstract int getLevel();

   public abstract LocalDate getStart(LocalDate anchorDate);

   public abstract LocalDate getEnd(LocalDate anchorDate);

   abstract DateTimeFormatter selectFormatter(DateTimeFormatter dayFormat, DateTimeFormatter yearMonthFormat, DateTimeFormatter yearFormat);

   /**
    * True when the requested level is at least this one's: YEAR.isAtLeast(EXACT_DAY) tests 3 >= 1,
    * true, while EXACT_DAY.isAtLeast(YEAR) tests 1 >= 3, false; a null argument throws
    * NullPointerException.
    */
   public final boolean isAtLeast(DatePrecision requestedPrecision) {
      return Objects.requireNonNull(requestedPrecision, "requestedPrecision").getLevel() >= this.getLevel();
   }

   /**
    * Compares levels rather than identity, so any subclass reporting level 3 counts as exact day.
    */
   public final boolean isExactDay() {
      return this.getLevel() == 3;
   }

   public static DatePrecision[] getAll() {
      return (DatePrecision[])ALL.clone();
   }

   public static DatePrecision fromName(String name) {
      for(DatePrecision u : ALL) {
         if (u.getName().equals(name)) {
            return u;
         }
      }

      throw new IllegalArgumentException("Unknown date precision: " + name);
   }

   static {
      ALL = new DatePrecision[]{EXACT_DAY, YEAR_MONTH, YEAR};
   }
}
