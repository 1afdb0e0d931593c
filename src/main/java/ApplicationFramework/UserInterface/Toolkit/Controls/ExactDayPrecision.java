/*
 * Finest precision, level 3: the period is just the anchor date, returned after a null check so a
 * null anchor throws NullPointerException, and the day formatter is selected from the three
 * offered.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class ExactDayPrecision extends DatePrecision {

   protected ExactDayPrecision(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   public int getLevel() {
      return 3;
   }

   @Override
   public LocalDate getStart(LocalDate anchorDate) {
      return Objects.requireNonNull(anchorDate, "anchorDate");
   }

   @Override
   public LocalDate getEnd(LocalDate anchorDate) {
      return Objects.requireNonNull(anchorDate, "anchorDate");
   }

   @Override
   DateTimeFormatter selectFormatter(DateTimeFormatter dayFormat, DateTimeFormatter yearMonthFormat, DateTimeFormatter yearFormat) {
      return dayFormat;
   }

}
