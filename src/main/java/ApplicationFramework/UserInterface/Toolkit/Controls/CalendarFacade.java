/*
 * Read-only facade over a DatePicker for skins: every public method forwards to exactly one
 * DatePicker method and returns its result as is. It keeps no state of its own beyond the model
 * reference, so every answer reflects the model at the moment of the call. Index arguments pass
 * straight through, so their valid range and out-of-range behaviour are whatever the model
 * defines.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;

public final class CalendarFacade extends ControlSkinView {
    private final DatePicker model;
   public static final int DAYS_PER_WEEK = 7;
   public static final int MAX_WEEK_ROWS = 6;
   public static final int MONTHS_PER_YEAR = 12;

   /**
    * The model goes to the superclass and is also kept with its DatePicker type, so the
    * DatePicker-specific queries below need no cast.
    */
   CalendarFacade(DatePicker model) {
      super(model);
      this.model = model;
   }

   /**
    * The three counts come straight from the model's zoom-cell queries: getRowCount reads
    * zoomCellCount, getStartOffset reads focusedCellIndex and getDayCount reads zoomCellStep, with
    * no arithmetic here.
    */
   public int getRowCount() {
      return model.zoomCellCount();
   }

   public int getStartOffset() {
      return model.focusedCellIndex();
   }

   public int getDayCount() {
      return model.zoomCellStep();
   }

   public LocalDate getDateAt(int outcomeX) {
      return model.cellDate(outcomeX);
   }

   public TextSource getDayLabel(int dayIndex) {
      return model.cellText(dayIndex);
   }

   public CalendarZoom getSelectionModel() {
      return model.zoomLevel();
   }

   public DayOfWeek getFirstDayOfWeek() {
      return model.getFirstDayOfWeek();
   }

   public Locale getLocale() {
      return model.getLocale();
   }

   /**
    * Per-cell flags answer from the matching model predicate for the same index: isToday reads
    * isCellEmphasized, isOtherMonth reads isCellHighlighted, isSelected reads isCellInRange and
    * isFocused reads isFocusedCell.
    */
   public boolean isToday(int index) {
      return model.isCellEmphasized(index);
   }

   public boolean isOtherMonth(int index) {
      return model.isCellHighlighted(index);
   }

   public boolean isSelected(int index) {
      return model.isCellInRange(index);
   }

   public boolean isFocused(int index) {
      return model.isFocusedCell(index);
   }

   /**
    * Whole-view flags read the model's focus predicates: hasSelection is isTodayFocused and
    * isNavigationEnabled is isNextYearFocused.
    */
   public boolean hasSelection() {
      return model.isTodayFocused();
   }

   public boolean isNavigationEnabled() {
      return model.isNextYearFocused();
   }

   public boolean isDayEnabled(int index) {
      return model.canSelectCell(index);
   }

   /**
    * getWeekdayLabel reads monthLabel and getWeekNumberText reads weekdayLabel, each with the same
    * index.
    */
   public TextSource getWeekdayLabel(int dayIndex) {
      return model.monthLabel(dayIndex);
   }

   public TextSource getWeekNumberText(int rowIndex) {
      return model.weekdayLabel(rowIndex);
   }

   public TextSource getTitleText() {
      return model.getMonthLabel();
   }

   public boolean isHovered(int index) {
      return model.isCellMarked(index);
   }

   public boolean isHeaderVisible() {
      return model.isPrevYearFocused();
   }

   public TextSource getPreviousLabel() {
      return model.getYearLabel();
   }

   public TextSource getSubtitleText() {
      return model.isObservationLive(); // the period label of the zoom level
   }

   /**
    * Bounds getters return the model's Rect objects; the pairing is getGridBounds with
    * titleBounds, getHeaderBounds with footerBounds, getNavigationBounds with todayBounds,
    * getTitleBounds with nextMonthBounds and getSubtitleBounds with nextYearBounds.
    */
   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getGridBounds() {
      return model.titleBounds();
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getHeaderBounds() {
      return model.footerBounds();
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getCellBounds(int index) {
      return model.cellBounds(index);
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getWeekBounds(int rowIndex) {
      return model.cellMarkerBounds(rowIndex);
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getPreviousButtonBounds() {
      return model.prevMonthBounds();
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getNavigationBounds() {
      return model.todayBounds();
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getNextButtonBounds() {
      return model.prevYearBounds(); // painted with canGoPrevYear and isPrevYearFocused
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getTitleBounds() {
      return model.nextMonthBounds();
   }

   public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getSubtitleBounds() {
      return model.nextYearBounds();
   }

   /**
    * These integers are the model's grid origin and cell metrics: getLastRow gives gridX,
    * getLastColumn gridY, getFirstRow cellHeight, getFirstColumn cellWidth and getSelectedRow
    * cellGap.
    */
   public int getLastRow() {
      return model.gridX();
   }

   public int getLastColumn() {
      return model.gridY();
   }

   public int getFirstRow() {
      return model.cellHeight();
   }

   public int getFirstColumn() {
      return model.cellWidth();
   }

   public int getSelectedRow() {
      return model.cellGap();
   }

   /**
    * Visibility and mode flags come from the model's navigation predicates: isNavigationVisible is
    * canGoNextMonth, isWeekNumbersVisible canGoNextYear, isOutsideDaysVisible canGoPrevMonth,
    * isRangeSelecting isNextNavFocused, isYearNavigable canGoPrevYear, isMultipleSelection
    * isPrevNavFocused and isFocusVisible isZoomFocused.
    */
   public boolean isNavigationVisible() {
      return model.canGoNextMonth();
   }

   public boolean isWeekNumbersVisible() {
      return model.canGoNextYear();
   }

   public boolean isOutsideDaysVisible() {
      return model.canGoPrevMonth();
   }

   public boolean isRangeSelecting() {
      return model.isNextNavFocused();
   }

   public boolean isYearNavigable() {
      return model.canGoPrevYear();
   }

   public boolean isMultipleSelection() {
      return model.isPrevNavFocused();
   }

   public boolean isFocusVisible() {
      return model.isZoomFocused();
   }
}
