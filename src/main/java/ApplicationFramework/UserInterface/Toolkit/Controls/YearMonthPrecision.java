/*
 * Month precision, level 2: the period runs from day 1 to the last day of the anchor's month,
 * whose length YearMonth works out, so a February anchor ends on the 28th, or the 29th in a leap
 * year; the year-month formatter is selected.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class YearMonthPrecision extends DatePrecision {

   protected YearMonthPrecision(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   public int getLevel() {
      return 2;
   }

   @Override
   public LocalDate getStart(LocalDate anchorDate) {
      return YearMonth.from(Objects.requireNonNull(anchorDate, "anchorDate")).atDay(1);
   }

   @Override
   public LocalDate getEnd(LocalDate anchorDate) {
      return YearMonth.from(Objects.requireNonNull(anchorDate, "anchorDate")).atEndOfMonth();
   }

   @Override
   DateTimeFormatter selectFormatter(DateTimeFormatter dayFormat, DateTimeFormatter yearMonthFormat, DateTimeFormatter yearFormat) {
      return yearMonthFormat;
   }

}
