/*
 * Coarsest precision, level 1: the period runs from January 1 to December 31 of the anchor's year
 * whatever its month and day, a null anchor throws NullPointerException, and the year formatter is
 * selected.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class YearPrecision extends DatePrecision {

   protected YearPrecision(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   public int getLevel() {
      return 1;
   }

   @Override
   public LocalDate getStart(LocalDate anchorDate) {
      return LocalDate.of(Objects.requireNonNull(anchorDate, "anchorDate").getYear(), 1, 1);
   }

   @Override
   public LocalDate getEnd(LocalDate anchorDate) {
      return LocalDate.of(Objects.requireNonNull(anchorDate, "anchorDate").getYear(), 12, 31);
   }

   @Override
   DateTimeFormatter selectFormatter(DateTimeFormatter dayFormat, DateTimeFormatter yearMonthFormat, DateTimeFormatter yearFormat) {
      return yearFormat;
   }

}
