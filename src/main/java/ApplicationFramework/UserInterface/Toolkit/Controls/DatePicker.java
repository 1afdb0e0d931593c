/*
 * Implements a date-picker control that keeps a selected date, the month it shows and a zoom
 * level, and draws its cells, labels and hit areas from them. The constructor builds
 * locale-specific formatters and labels and fills the 6×7 day grid. onArrange chooses one of four
 * layouts from the theme's skin flags and stores the rectangles that painting and hit testing
 * read. Pointer moves store a hit code in focusedCell, and a drag or release over the same target
 * runs that target's action. Key and pointer actions end in selectDate or commitZoomDate, which
 * update the state and then refresh the zoom cache, labels, text and navigation targets in that
 * order. Values are submitted through selectValue, which passes the popup handle to
 * owner.createNode.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.CalendarMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyleFlags;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ListViewSkinSupport;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ScaleMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DecimalStyle;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * 6주 × 7일 달력 그리드와 월/연도 이동 버튼, 바닥글 동작을 갖는 날짜 선택 컨트롤.
 */
public final class DatePicker extends BaseControl {
    /**
     * Skin family key for this control; getSkinFamily returns it, and its factory builds a
     * CalendarFacade.
     */
    public static final SkinFamily<CalendarFacade> TYPE =
        new SkinFamily<>("datePicker", DatePicker.class, CalendarFacade.class,
                         CalendarFacade::new);

    /**
     * Six rows of seven always fit a month: a 31-day month whose first day falls in the last
     * column needs 6 + 31 = 37 cells, and the compact shift to offset 7 needs 38, both within 42.
     */
    static final int DAYS_PER_WEEK = 7;
    static final int WEEK_ROWS     = 6;
    /** 달력 한 페이지의 고정 칸 수 (6주 × 7일). */
    public static final int CELL_COUNT = DAYS_PER_WEEK * WEEK_ROWS;

    static final int MONTHS_PER_YEAR = 12;

    // 포인터 히트 코드. 0 이상은 셀 번호, CELL_COUNT 이상은 셀 마커.
    private static final int NO_CELL = -1;
    /**
     * Negative hit codes for header and footer targets, kept apart from NO_CELL (-1) and from the
     * non-negative cell and marker codes so a single int in focusedCell can name any target.
     */
    private static final int NAV_PREV_MONTH  = -2;
    private static final int NAV_NEXT_MONTH  = -3;
    private static final int TODAY_CELL      = -4;
    private static final int ZOOM_TOGGLE     = -5;
    private static final int NAV_PREV_YEAR   = -6;
    private static final int NAV_NEXT_YEAR   = -7;
    /**
     * Passed as ±12 to the DAY zoom's shiftPeriod in refreshNavTargets to build the year targets.
     */
    private static final long MONTHS_IN_YEAR_LONG = MONTHS_PER_YEAR;
    private static final int DAY_CELL_COUNT = CELL_COUNT;
    private static final int MONTH_CELL_COUNT = MONTHS_PER_YEAR;
    /**
     * Marks grid cells whose date would fall outside LocalDate's domain; Long.MIN_VALUE lies far
     * below LocalDate.MIN's epoch day, so it can never match a real cell.
     */
    private static final long INVALID_EPOCH_DAY = Long.MIN_VALUE;

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    private static final TextSource EMPTY_LABEL = TextSource.of("");
    private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);
    /**
     * Returned whenever an action changes state, asking for both a repaint and a semantics
     * refresh.
     */
    private static final Outcome CONSUMED = Outcome.of(
        InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    private static final Set<SemanticRole> SEMANTIC_FLAG_SET = Set.of(
        SemanticRole.INTERACTIVE, SemanticRole.FOCUSABLE);

    /**
     * Context that supplies the range, the locale, the current value and the submit and attach
     * calls used by this control.
     */
    private final ControlContext owner;
    /**
     * When true, selectValue works without a bound popup, activateDate also moves the selection
     * before submitting, BlurCommand submits, the accessibility label comes from the parent, and
     * isDismissable returns false.
     */
    private final boolean inPopup;

    /**
     * Selectable range from owner.hasShadow(); its bounds are also cached below as epoch days for
     * cheap comparisons.
     */
    private final DateRange calendar;

    private final Locale locale;
    private final String languageTag;
    private final DayOfWeek firstDayOfWeek;
    /**
     * Each formatter is given the locale's DecimalStyle, so digits in day numbers, years and full
     * dates use that locale's zero digit.
     */
    private final DateTimeFormatter fullDateFormatter;
    private final DateTimeFormatter monthYearFormatter;
    private final DateTimeFormatter dayFormatter;
    private final DateTimeFormatter yearFormatter;
    // 독립형(standalone) 월 이름, 1월부터 순서대로.
    private final TextSource[] monthLabels = new TextSource[MONTHS_PER_YEAR];
    /**
     * Inclusive bounds of the selectable range, read by isInRange, overlapsRange, offsetDate and
     * the semantics node.
     */
    private final long minEpochDay;
    private final long maxEpochDay;

    /**
     * Column labels starting at the locale's first day of week, filled once by refreshWeekdays.
     */
    private final TextSource[] weekdayLabels = new TextSource[DAYS_PER_WEEK];
    /**
     * Parallel per-cell arrays in row-major order (index = row * 7 + column), all rewritten
     * together by refreshGrid; out-of-domain cells hold the sentinel epoch day and empty labels.
     */
    private final String[] dayLabels = new String[CELL_COUNT];
    private final TextSource[] dayTexts = new TextSource[CELL_COUNT];
    private final long[] dayEpochDays = new long[CELL_COUNT];

    /**
     * Month-cell titles kept as both String and TextSource, written together only through
     * setMonthTitle.
     */
    private final String[] monthStrings = new String[MONTHS_PER_YEAR];
    private final TextSource[] monthTexts = new TextSource[MONTHS_PER_YEAR];

    private CalendarZoom zoomLevel;
    /**
     * Cache key for refreshZoomCache: the zoom level and period number for which zoomLevel.rebuild
     * last ran.
     */
    private CalendarZoom lastZoomLevel;
    private long lastZoomEpoch;
    private LocalDate selectedDate;
    private YearMonth visibleMonth;
    /**
     * MEDIUM-style full date text for selectedDate, rewritten by refreshSelectedText after every
     * change.
     */
    private String selectedDateText;
    /**
     * Period label from the zoom level and its TextSource wrapper, both rewritten by
     * refreshLabels.
     */
    private String selectedDateLabel;
    private TextSource selectedLabel;
    private TextSource yearLabel = EMPTY_LABEL;

    /**
     * Inclusive epoch-day bounds of visibleMonth as of the last refreshGrid, used by
     * isInVisibleMonth.
     */
    private long firstVisibleDay;
    private long lastVisibleDay;

    /**
     * Dates the month and year buttons would move to, computed by refreshNavTargets; each can-flag
     * below is true only when its target lies in a different period than the selection.
     */
    private LocalDate prevMonthTarget;
    private LocalDate nextMonthTarget;
    private LocalDate prevYearTarget;
    private LocalDate nextYearTarget;
    private boolean canGoPrevMonth;
    private boolean canGoNextMonth;
    private boolean canGoPrevYear;
    private boolean canGoNextYear;

    /**
     * Popup opening this control submits to; set once by bindPopup and cleared in onUnmount.
     */
    private PopupHandle popupBinding;

    /**
     * Layout rectangles written by the active layout in onArrange; they stay empty until the first
     * arrange, so hit tests before then find no header or footer target.
     */
    private Rect prevMonthRect = EMPTY_BOUNDS;
    private Rect nextMonthRect = EMPTY_BOUNDS;
    private Rect titleRect     = EMPTY_BOUNDS;
    private Rect prevUnitRect  = EMPTY_BOUNDS;
    private Rect nextUnitRect  = EMPTY_BOUNDS;
    private Rect prevYearRect  = EMPTY_BOUNDS;
    private Rect nextYearRect  = EMPTY_BOUNDS;
    private Rect todayRect     = EMPTY_BOUNDS;
    private Rect footerRect    = EMPTY_BOUNDS;
    /**
     * Day-grid origin and cell size from the last layout; cellGap is the smaller cell side, or the
     * square cell size in the default layout.
     */
    private int gridX, gridY, cellGap, cellWidth, cellHeight;
    private boolean compact;

    // 월 선택 그리드(3열 × 4행)의 원점과 칸 크기.
    private int weekdayX, weekdayY;
    private int headerCellWidth, headerCellHeight;

    /**
     * Last hit code from the pointer, or NO_CELL; it may hold a header code, a cell index or a
     * marker code (CELL_COUNT + cell).
     */
    private int focusedCell = NO_CELL;

    DatePicker(DateSelector selector, SemanticId semanticId,
                String name, LocalDate initialPreviewDate) {
        this(selector, semanticId, name, initialPreviewDate, CalendarZoom.DAY);
    }

    DatePicker(DateSelector selector, SemanticId semanticId, String name,
                LocalDate initialPreviewDate, CalendarZoom initialZoomLevel) {
        this(selector.context(),
            semanticId, name, initialPreviewDate, initialZoomLevel, false);
    }

    /**
     * Fields are set in dependency order: the range and locale come first because the formatters
     * and refreshGrid read them, and visibleMonth is set before refreshGrid.
     */
    DatePicker(ControlContext owner, SemanticId semanticId, String name,
               LocalDate initialPreviewDate, CalendarZoom initialZoomLevel, boolean inPopup) {
        super(semanticId, name, Alignment.DEFAULT, false);
        this.owner = Objects.requireNonNull(owner, "owner");
        this.inPopup = inPopup;
        this.zoomLevel = Objects.requireNonNull(initialZoomLevel, "initialZoomLevel");
        this.calendar = this.owner.hasShadow();
        // The preview date is passed through calendar.requireInRange before it becomes the
        // selection.
        this.selectedDate = calendar.requireInRange(initialPreviewDate, "initialPreviewDate");
        this.locale = this.owner.hasSheen();
        this.languageTag = locale.toLanguageTag();
        // Column 0 of the grid and of the weekday labels is the locale's first day of week.
        this.firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek();
        var decimalStyle = DecimalStyle.of(locale);
        this.fullDateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            .withLocale(locale).withDecimalStyle(decimalStyle);
        // Title pattern is "uuuu LLLL" or "LLLL uuuu", chosen by dateFormatPattern from the
        // locale's long date pattern.
        this.monthYearFormatter = DateTimeFormatter.ofPattern(dateFormatPattern(locale), locale)
            .withDecimalStyle(decimalStyle);
        this.dayFormatter = DateTimeFormatter.ofPattern("d", locale).withDecimalStyle(decimalStyle);
        this.yearFormatter = DateTimeFormatter.ofPattern("uuuu", locale).withDecimalStyle(decimalStyle);
        // LLLL is the full standalone month name; monthLabels[0] holds January and monthLabels[11]
        // December.
        var monthFormatter = DateTimeFormatter.ofPattern("LLLL", locale);
        for (int monthIndex = 0; monthIndex < monthLabels.length; monthIndex++) {
            var month = Month.of(monthIndex + 1);
            monthLabels[monthIndex] = TextSource.of(monthFormatter.format(month));
        }
        this.minEpochDay = calendar.minDate().toEpochDay();
        this.maxEpochDay = calendar.maxDate().toEpochDay();
        this.visibleMonth = YearMonth.from(selectedDate);
        refreshWeekdays();
        refreshGrid();
        // The cache key is seeded with DAY and its period, so refreshZoomCache rebuilds only when
        // the initial zoom is not DAY; refreshLabels is then called unconditionally so labels
        // exist in both cases.
        this.lastZoomLevel = CalendarZoom.DAY;
        this.lastZoomEpoch = CalendarZoom.DAY.toPeriod(selectedDate);
        refreshZoomCache();
        refreshLabels();
        refreshSelectedText();
        refreshNavTargets();
    }

    public DateRange getDateRange() {
        return calendar;
    }

    Locale getLocale() {
        return locale;
    }

    DayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public LocalDate getSelectedDate() {
        assertHostAccess();
        return selectedDate;
    }

    public YearMonth getVisibleMonth() {
        assertHostAccess();
        return visibleMonth;
    }

    public String getSelectedDateText() {
        assertHostAccess();
        return selectedDateText;
    }

    public String getSelectedDateLabel() {
        assertHostAccess();
        return selectedDateLabel;
    }

    /**
     * Returns the TextSource form of selectedDateLabel built by refreshLabels.
     */
    TextSource isObservationLive() {
        assertHostAccess();
        return selectedLabel;
    }

    /**
     * Converts the 1-based month to an array index, for example March (3) to index 2.
     */
    TextSource getMonthLabel() {
        assertHostAccess();
        int month = visibleMonth.getMonthValue();
        int zero = month - 1;
        return monthLabels[zero];
    }

    /**
     * No host check and no range check here; indices outside 0..11 fail with the array's own
     * exception.
     */
    TextSource monthLabel(int index) {
        return monthLabels[index];
    }

    TextSource getYearLabel() {
        assertHostAccess();
        return yearLabel;
    }

    TextSource weekdayLabel(int index) {
        assertHostAccess();
        checkWeekdayIndex(index);
        return weekdayLabels[index];
    }

    public TextSource dayText(int index) {
        assertHostAccess();
        checkDayIndex(index);
        return dayTexts[index];
    }

    public String dayLabel(int index) {
        assertHostAccess();
        checkDayIndex(index);
        return dayLabels[index];
    }

    public boolean hasDate(int index) {
        assertHostAccess();
        checkDayIndex(index);
        return dayEpochDays[index] != INVALID_EPOCH_DAY;
    }

    /**
     * Throws for cells holding the sentinel, so callers that may reach the edge of the LocalDate
     * domain should test hasDate first.
     */
    public long dayEpochDay(int index) {
        assertHostAccess();
        checkDayIndex(index);
        long epochDay = dayEpochDays[index];
        if (epochDay == INVALID_EPOCH_DAY) {
            throw new IllegalStateException(
                "date-picker cell is outside the LocalDate domain");
        }
        return epochDay;
    }

    public LocalDate dayDate(int index) {
        return LocalDate.ofEpochDay(dayEpochDay(index));
    }

    /** 칸의 날짜가 선택 가능 범위 안인지 리턴한다. */
    public boolean isInRange(int index) {
        // epochDayAt performs the host-access and 0..41 index checks; sentinel cells count as out
        // of range.
        long epochDay = epochDayAt(index);
        if (epochDay == INVALID_EPOCH_DAY) {
            return false;
        }
        return epochDay >= minEpochDay && epochDay <= maxEpochDay;
    }

    /** 칸의 날짜가 현재 표시 월에 속하는지 리턴한다. */
    public boolean isInVisibleMonth(int index) {
        long epochDay = epochDayAt(index);
        if (epochDay == INVALID_EPOCH_DAY) {
            return false;
        }
        // True only for dates between the first and last day of visibleMonth as recorded by the
        // last refreshGrid.
        return epochDay >= firstVisibleDay && epochDay <= lastVisibleDay;
    }

    public boolean isTodayCell(int index) {
        long epochDay = epochDayAt(index);
        if (epochDay == INVALID_EPOCH_DAY) {
            return false;
        }
        // Compares against the date in owner.hasGlow(), and is false when that value has no date.
        DateSelectorValue focus = owner.hasGlow();
        return focus.hasDate() && focus.getDate().toEpochDay() == epochDay;
    }

    public boolean isSelectedCell(int index) {
        long epochDay = epochDayAt(index);
        return epochDay != INVALID_EPOCH_DAY && selectedDate.toEpochDay() == epochDay;
    }

    boolean canGoPrevMonth() {
        assertHostAccess();
        return canGoPrevMonth;
    }

    boolean canGoNextMonth() {
        assertHostAccess();
        return canGoNextMonth;
    }

    boolean canGoPrevYear() {
        assertHostAccess();
        return canGoPrevYear;
    }

    boolean canGoNextYear() {
        assertHostAccess();
        return canGoNextYear;
    }

    Rect prevMonthBounds() {
        assertHostAccess();
        return prevMonthRect;
    }

    Rect nextMonthBounds() {
        assertHostAccess();
        return prevNavBounds();
    }

    Rect prevYearBounds() {
        assertHostAccess();
        return navRectOrEmpty(prevYearRect);
    }

    Rect nextYearBounds() {
        assertHostAccess();
        return navRectOrEmpty(nextYearRect);
    }

    Rect titleBounds() {
        assertHostAccess();
        return navRectOrEmpty(todayRect);
    }

    boolean isPrevYearFocused() {
        assertHostAccess();
        return focusedCell == NAV_PREV_YEAR;
    }

    boolean isNextYearFocused() {
        assertHostAccess();
        return focusedCell == NAV_NEXT_YEAR;
    }

    Rect footerBounds() {
        assertHostAccess();
        return footerRect;
    }

    Rect todayBounds() {
        assertHostAccess();
        return nextNavBounds();
    }

    CalendarZoom zoomLevel() {
        assertHostAccess();
        return zoomLevel;
    }

    int zoomCellCount() {
        assertHostAccess();
        return zoomLevel.cellCount();
    }

    int zoomCellStep() {
        assertHostAccess();
        return zoomLevel.getStartOffset();
    }

    /**
     * Cells are laid out row-major using the current zoom's column count; for example, with 7
     * columns index 9 is column 2, row 1, so x = startX + 2 * width. Products are taken as long
     * and narrowed with toIntExact, which throws ArithmeticException on int overflow.
     */
    Rect cellBounds(int index) {
        assertHostAccess();
        checkCellIndex(index);
        int columns = zoomLevel.columns();
        int column = index % columns;
        int row = index / columns;
        int width = zoomLevel.cellWidth(this);
        int height = zoomLevel.cellHeight(this);
        int startX = zoomLevel.originX(this);
        int startY = zoomLevel.originY(this);
        int x = Math.toIntExact(startX + ((long) column * width));
        int y = Math.toIntExact(startY + ((long) row * height));
        return new Rect(x, y, width, height);
    }

    /** 셀 오른쪽 아래 모서리의 정사각형 마커 영역. 너무 작으면 빈 영역을 반환한다. */
    Rect cellMarkerBounds(int index) {
        assertHostAccess();
        checkCellIndex(index);
        if (!isCellEnabled(index)) {
            return EMPTY_BOUNDS;
        }
        var cell = cellBounds(index);
        int width = cell.width();
        int height = cell.height();
        // The marker is a square of side min(width / 3, height / 2) in the bottom-right corner; a
        // 48×40 cell gives min(16, 20) = 16, while a 30×30 cell gives 10, which is below 12, so no
        // marker.
        int size = Math.min(width / 3, height / 2);
        if (size < 12) {
            return EMPTY_BOUNDS;
        }
        var x = Math.toIntExact((long) cell.x() + width - size);
        var y = Math.toIntExact((long) cell.y() + height - size);
        return new Rect(x, y, size, size);
    }

    /**
     * A marker exists only when the zoom has a finer level, the owner supports the zoom's unit,
     * and the cell is active.
     */
    private boolean isCellEnabled(int index) {
        assertHostAccess();
        checkCellIndex(index);
        if (!zoomLevel.hasFiner()) {
            return false;
        }
        var unit = zoomLevel.unit();
        return owner.supportsPrecision(unit) && zoomLevel.isCellActive(this, index);
    }

    /**
     * These cell queries check the index against the current zoom's cell count and then delegate
     * to the zoom level, which reads this control's cached state.
     */
    boolean canSelectCell(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.isSelectable(this, index);
    }

    boolean isCellHighlighted(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.isCellActive(this, index);
    }

    boolean isCellInRange(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.isInRange(this, index);
    }

    boolean isCellEmphasized(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.isEmphasized(this, index);
    }

    boolean isCellMarked(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.isMarked(this, index);
    }

    TextSource cellText(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.cellText(this, index);
    }

    public String cellDescription(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.cellDescription(this, index);
    }

    LocalDate cellDate(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return zoomLevel.cellDate(this, index);
    }

    /** 포커스된 칸 번호, 칸이 아니면 NO_CELL을 반환한다. */
    int focusedCellIndex() {
        assertHostAccess();
        return isValidCell(focusedCell) ? focusedCell : NO_CELL;
    }

    /** 지정된 칸의 마커에 포커스가 있는지 리턴한다. */
    boolean isFocusedCell(int index) {
        assertHostAccess();
        checkCellIndex(index);
        return focusedCell == toNavIndex(index);
    }

    boolean isZoomFocused() {
        assertHostAccess();
        return focusedCell == ZOOM_TOGGLE;
    }

    /**
     * Uses the fixed 7-column day grid and the day-cell index check regardless of zoom; index 8 is
     * column 1, row 1.
     */
    public Rect weekdayBounds(int index) {
        assertHostAccess();
        checkDayIndex(index);
        int column = index % DAYS_PER_WEEK;
        int row = index / DAYS_PER_WEEK;
        int x = Math.toIntExact(gridX + ((long) column * cellWidth));
        int y = Math.toIntExact(gridY + ((long) row * cellHeight));
        return new Rect(x, y, cellWidth, cellHeight);
    }

    int cellWidth() {
        assertHostAccess();
        return cellWidth;
    }

    int cellHeight() {
        assertHostAccess();
        return cellHeight;
    }

    int gridX() {
        assertHostAccess();
        return gridX;
    }

    int gridY() {
        assertHostAccess();
        return gridY;
    }

    int cellGap() {
        assertHostAccess();
        return cellGap;
    }

    boolean isPrevNavFocused() {
        assertHostAccess();
        return focusedCell == NAV_PREV_MONTH;
    }

    boolean isNextNavFocused() {
        assertHostAccess();
        return focusedCell == NAV_NEXT_MONTH;
    }

    boolean isTodayFocused() {
        assertHostAccess();
        return focusedCell == TODAY_CELL;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * The compact flag follows the collapsible and draggable skins; when it flips, refreshGrid
     * runs again because compact decides whether a month starting in column 0 gets a full leading
     * week.
     */
    @Override
    protected void onArrange(LayoutContext ctx) {
        Theme theme = ctx.theme();
        var extDefault = SkinStyleFlags.forTheme(theme);
        var collapsible = extDefault.isCollapsible();
        var draggable = extDefault.isDraggable();
        var targetCompact = collapsible || draggable;
        if (targetCompact != compact) {
            compact = targetCompact;
            refreshGrid();
        }
        // The first matching flag wins: collapsible, then draggable, then selectable (outlined);
        // when none is set, the default layout below divides the content box.
        if (collapsible) {
            layoutCollapsible(ctx, theme);
            return;
        }
        if (draggable) {
            layoutFlat(theme);
            return;
        }
        if (extDefault.isSelectable()) {
            layoutOutlined(theme);
            return;
        }
        // Example for the default layout: a 280×300 band with rowHeight 30 gives min(280 / 7, 270
        // / 8) = min(40, 33) = 33, then cellGap = min(datePickerCellExtent, 33).
        var dateSize = theme.get(ThemeTokens.datePickerCellExtent);
        var rowH = theme.get(ThemeTokens.rowHeight);
        var content = getContentBounds();
        int bandW = content.width();
        int bandH = content.height();
        // 바닥글을 뺀 높이를 탐색 행 + 요일 행 + 주 6행 = 8행으로 나눈다.
        int cellW = Math.min(bandW / DAYS_PER_WEEK,
            Math.max(0, bandH - Math.min(rowH.intValue(), bandH)) / 8);
        // In this layout, cells are square and cellGap, cellWidth and cellHeight are the same
        // value.
        cellGap = Math.min(dateSize.intValue(), cellW);
        cellWidth = cellGap;
        cellHeight = cellGap;
        int gridW = cellGap * DAYS_PER_WEEK;
        // Centres the 7-cell grid in the band; with bandW 280 and gridW 231, gridX is content.x()
        // + 24.
        gridX = Math.toIntExact(content.x() + (bandW - gridW) / 2L);
        int headerTop = content.y();
        // Leaves two cell-high rows above the grid, the navigation row and the weekday row.
        gridY = Math.toIntExact((long) Math.toIntExact((long) headerTop + cellGap) + cellGap);
        prevMonthRect = new Rect(gridX, headerTop, cellGap, cellGap);
        // The next button occupies the grid's last column and the previous button its first; the
        // title spans the five columns between them, clamped at zero width.
        int nextNavLeft = Math.toIntExact(gridX + cellGap * 6L);
        nextMonthRect = new Rect(nextNavLeft, headerTop, cellGap, cellGap);
        long titleX = (long) gridX + cellGap;
        int titleSpan = Math.toIntExact(Math.max(0L, nextNavLeft - titleX));
        int titleLeft = Math.toIntExact(titleX);
        titleRect = new Rect(titleLeft, headerTop, titleSpan, cellGap);
        // In this layout, the zoom-scoped previous/next rects are aliases of the next button and
        // the title, and the year and today rects are empty.
        prevUnitRect = nextMonthRect;
        nextUnitRect = titleRect;
        prevYearRect = EMPTY_BOUNDS;
        nextYearRect = EMPTY_BOUNDS;
        todayRect = EMPTY_BOUNDS;
        int daysH = cellGap * WEEK_ROWS;
        // The 3×4 month grid covers the day-grid area; integer division can leave a few pixels,
        // which weekdayX splits to centre it (gridW 224 gives width 74, total 222, offset 1).
        headerCellWidth = gridW / 3;
        headerCellHeight = daysH / 4;
        int headerGridW = headerCellWidth * 3;
        weekdayX = Math.toIntExact(gridX + (gridW - headerGridW) / 2L);
        weekdayY = gridY;
        int footerY = Math.toIntExact((long) gridY + daysH);
        // Footer height is the rowHeight clamped to what is left of the band below the six rows;
        // it is zero when the grid fills the band.
        long footerSpace = Math.max(0L, (long) headerTop + bandH - footerY);
        int footerH = Math.toIntExact(Math.min(rowH.intValue(), footerSpace));
        footerRect = new Rect(gridX, footerY, gridW, footerH);
    }

    /**
     * Centres a fixed-width panel, keeping it at least inset from the left. It places previous,
     * title and next from the left edge, and next-year, today and previous-year leftwards from the
     * right edge, all in one button row.
     */
    private void layoutCollapsible(LayoutContext ctx, Theme theme) {
        var content = getContentBounds();
        int canvasLeft = content.x();
        int canvasTop = content.y();
        int canvasW = content.width();
        int inset = ListViewSkinSupport.inset(theme);
        int titleW = ListViewSkinSupport.titleWidth(ctx, TYPE.resolveValue(this));
        int todayW = ListViewSkinSupport.todayWidth(theme);
        int panelW = ListViewSkinSupport.panelWidth(theme, titleW, todayW);
        int headerH = ListViewSkinSupport.headerHeight(theme);
        int panelLeft = Math.toIntExact((long) canvasLeft + Math.max(inset, (canvasW - panelW) / 2));
        int topRowY = Math.toIntExact((long) canvasTop + inset);
        int panelRight = Math.toIntExact((long) panelLeft + panelW);
        int buttonH = ListViewSkinSupport.buttonHeight(theme);
        int spacing = ListViewSkinSupport.spacing(theme);
        int buttonW = ListViewSkinSupport.buttonWidth(theme);
        int gridInset = ListViewSkinSupport.gridInset(theme);
        cellWidth = ListViewSkinSupport.cellWidth(theme);
        cellHeight = ListViewSkinSupport.cellHeight(theme);
        cellGap = Math.min(cellWidth, cellHeight);
        prevMonthRect = new Rect(panelLeft, topRowY, buttonW, buttonH);
        int titleLeft = panelLeft + buttonW;
        titleRect = new Rect(titleLeft, topRowY, titleW, buttonH);
        nextMonthRect = new Rect(titleLeft + titleW, topRowY, buttonW, buttonH);
        int nextYearLeft = panelRight - buttonW;
        nextYearRect = new Rect(nextYearLeft, topRowY, buttonW, buttonH);
        int todayLeft = nextYearLeft - todayW;
        todayRect = new Rect(todayLeft, topRowY, todayW, buttonH);
        prevYearRect = new Rect(todayLeft - buttonW, topRowY, buttonW, buttonH);
        // Here the zoom-scoped previous rect is the next-year button, and the zoom-scoped title
        // spans the panel between the two outer buttons.
        prevUnitRect = nextYearRect;
        int unitTitleW = Math.max(0, panelW - 2 * buttonW);
        nextUnitRect = new Rect(titleLeft, topRowY, unitTitleW, buttonH);
        gridX = panelLeft + gridInset;
        // The grid starts below the button row, the spacing and one cell-high weekday row.
        gridY = topRowY + buttonH + spacing + cellHeight;
        int gridCellsW = cellWidth * DAYS_PER_WEEK;
        int gridCellsH = cellHeight * WEEK_ROWS;
        headerCellWidth = gridCellsW / 3;
        headerCellHeight = gridCellsH / 4;
        int headerGridW = headerCellWidth * 3;
        weekdayX = gridX + (gridCellsW - headerGridW) / 2;
        weekdayY = gridY;
        // The footer is placed from the header height given by ListViewSkinSupport rather than
        // from the grid's bottom edge.
        int footerY = topRowY + headerH + spacing;
        int footerH = ListViewSkinSupport.footerHeight(theme);
        footerRect = new Rect(panelLeft, footerY, panelW, footerH);
    }

    /**
     * Puts the navigation buttons at the canvas edges with the title between them, centres the
     * grid (clamped to the left edge when it is wider than the canvas), and adds a one-cell-high
     * footer under the six rows.
     */
    private void layoutFlat(Theme theme) {
        var content = getContentBounds();
        int canvasLeft = content.x();
        int canvasTop = content.y();
        int canvasW = content.width();
        int buttonSize = ScaleMetrics.buttonSize(theme);
        cellWidth = ScaleMetrics.cellWidth(theme);
        cellHeight = ScaleMetrics.cellHeight(theme);
        cellGap = Math.min(cellWidth, cellHeight);
        int gridWidth = cellWidth * DAYS_PER_WEEK;
        gridX = Math.toIntExact((long) canvasLeft + Math.max(0, (canvasW - gridWidth) / 2));
        prevMonthRect = new Rect(canvasLeft, canvasTop, buttonSize, buttonSize);
        int nextNavLeft = Math.toIntExact((long) canvasLeft + canvasW - buttonSize);
        nextMonthRect = new Rect(nextNavLeft, canvasTop, buttonSize, buttonSize);
        int titleWidth = Math.max(0, canvasW - 2 * buttonSize);
        int titleLeft = Math.toIntExact((long) canvasLeft + buttonSize);
        titleRect = new Rect(titleLeft, canvasTop, titleWidth, buttonSize);
        prevUnitRect = nextMonthRect;
        nextUnitRect = titleRect;
        prevYearRect = EMPTY_BOUNDS;
        nextYearRect = EMPTY_BOUNDS;
        todayRect = EMPTY_BOUNDS;
        gridY = Math.toIntExact((long) Math.toIntExact((long) canvasTop + buttonSize) + cellHeight);
        int tableHeight = cellHeight * WEEK_ROWS;
        headerCellWidth = gridWidth / 3;
        headerCellHeight = tableHeight / 4;
        int headerGridW = headerCellWidth * 3;
        weekdayX = Math.toIntExact(gridX + (gridWidth - headerGridW) / 2L);
        weekdayY = gridY;
        int footerY = Math.toIntExact((long) gridY + tableHeight);
        footerRect = new Rect(gridX, footerY, gridWidth, cellHeight);
    }

    /**
     * Puts both buttons at the trailing side: next sits at the right edge minus the trailing
     * padding, and previous sits buttonGap further left. The title runs from gridX to the previous
     * button, and the grid top comes from CalendarMetrics.gridTop.
     */
    private void layoutOutlined(Theme theme) {
        var content = getContentBounds();
        int canvasLeft = content.x();
        int canvasTop = content.y();
        int canvasW = content.width();
        int sidePadding = CalendarMetrics.sidePadding(theme);
        int headerHeight = CalendarMetrics.headerHeight(theme);
        cellWidth = CalendarMetrics.cellWidth(theme);
        cellHeight = CalendarMetrics.cellHeight(theme);
        cellGap = Math.min(cellWidth, cellHeight);
        int gridWidth = cellWidth * DAYS_PER_WEEK;
        // The grid is centred, but never closer to the left edge than sidePadding.
        gridX = Math.toIntExact((long) canvasLeft + Math.max(sidePadding, (canvasW - gridWidth) / 2));
        int buttonWidth = CalendarMetrics.buttonWidth(theme);
        int buttonGap = CalendarMetrics.buttonGap(theme);
        int nextBtnX = Math.toIntExact((long) canvasLeft + canvasW
            - CalendarMetrics.trailingPadding(theme) - buttonWidth);
        nextMonthRect = new Rect(nextBtnX, canvasTop, buttonWidth, headerHeight);
        int prevBtnX = nextBtnX - buttonGap - buttonWidth;
        prevMonthRect = new Rect(prevBtnX, canvasTop, buttonWidth, headerHeight);
        int titleWidth = Math.max(0, prevBtnX - gridX);
        titleRect = new Rect(gridX, canvasTop, titleWidth, headerHeight);
        prevUnitRect = nextMonthRect;
        nextUnitRect = titleRect;
        prevYearRect = EMPTY_BOUNDS;
        nextYearRect = EMPTY_BOUNDS;
        todayRect = EMPTY_BOUNDS;
        gridY = Math.toIntExact((long) canvasTop + CalendarMetrics.gridTop(theme));
        int gridHeight = cellHeight * WEEK_ROWS;
        headerCellWidth = gridWidth / 3;
        headerCellHeight = gridHeight / 4;
        int headerGridW = headerCellWidth * 3;
        weekdayX = Math.toIntExact(gridX + (gridWidth - headerGridW) / 2L);
        weekdayY = gridY;
        int footerY = Math.toIntExact((long) gridY + gridHeight);
        footerRect = new Rect(gridX, footerY, gridWidth, cellHeight);
    }

    private Rect prevNavBounds() {
        return zoomLevel.showsMonthNavigation() ? nextMonthRect : prevUnitRect;
    }

    private Rect nextNavBounds() {
        return zoomLevel.showsMonthNavigation() ? titleRect : nextUnitRect;
    }

    /**
     * Year-button and today rects apply only while the zoom shows month navigation; otherwise this
     * returns the empty bounds.
     */
    private Rect navRectOrEmpty(Rect zoomScopedRect) {
        return zoomLevel.showsMonthNavigation() ? zoomScopedRect : EMPTY_BOUNDS;
    }

    // ========== Interaction Dispatch ==========

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A move over no target returns NONE and leaves the previous focusedCell as it was.
        if (!canInteract()) {
            return Outcome.NONE;
        }
        var code = hitCode(x, y);
        if (code == NO_CELL) {
            return Outcome.NONE;
        }
        focusedCell = code;
        return CONSUMED;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean inside) {
        var code = focusedCell;
        if (code == NO_CELL) {
            return Outcome.NONE;
        }
        focusedCell = NO_CELL;
        if (inside && canInteract() && hitCode(x, y) == code) {
            Outcome outcome = activateByCode(code, "pointer");
            return CONSUMED.then(outcome);
        }
        return CONSUMED;
    }

    @Override
    protected Outcome onPopupRelease() {
        if (focusedCell == NO_CELL) {
            return Outcome.NONE;
        }
        focusedCell = NO_CELL;
        return CONSUMED;
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent event) {
        return dispatchKeyTo(event);
    }

    /**
     * Left and right move one step through zoomLevel.moveBy; the zoom decides what one step means.
     */
    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        return stepDays(-1L);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        return stepDays(1L);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        // Ctrl+Up and Ctrl+Down change the zoom level. Without Ctrl, they move by one row of the
        // current zoom.
        if (event.isControlDown()) {
            return stepZoom(true);
        }
        // Moves by one row of the current zoom, which is the zoom's column count, for example 7 in
        // the day grid.
        return stepDays(-(long) zoomLevel.columns());
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        if (event.isControlDown()) {
            return stepZoom(false);
        }
        return stepDays((long) zoomLevel.columns());
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        return stepPeriod(true);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        return stepPeriod(false);
    }

    /**
     * Page keys reuse the precomputed month targets, so they do nothing when the matching canGo
     * flag would be false, because the target then has the same period.
     */
    @Override
    protected ActionResult onKeyPageUp(InputEvent event) {
        return stepMonth(-1);
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent event) {
        return stepMonth(1);
    }

    @Override
    protected InputResult onKeyFormat(CharInput event) {
        return owner.createRenderer(event);
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        // When the owner reports interactive, the owner's state decides the result; otherwise
        // Enter submits the selection or changes zoom through keyboardHint.
        if (owner.isInteractive()) {
            return owner.getNormalState();
        }
        return keyboardHint();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        if (owner.isInteractive()) {
            return ActionResult.consumed();
        }
        return keyboardHint();
    }

    @Override
    protected ActionResult onKeyTab(InputEvent event) {
        // Clears the typed text (ControlContext.getRootNode) and then the value, as Backspace
        // clears the value once nothing is typed.
        Outcome clearedText = owner.getRootNode();
        return ActionResult.of(clearedText.combine(activateKeyboard().outcome()));
    }

    /**
     * Outside the interactive state, Backspace submits an empty PartialDate, which clears the
     * value.
     */
    @Override
    protected ActionResult onKeyBackspace(InputEvent event) {
        if (owner.isInteractive()) {
            return owner.getFocusedState();
        }
        return activateKeyboard();
    }

    private ActionResult stepDays(long delta) {
        return toActionResult(stepEpochDays(delta));
    }

    /** Home moves to the first cell of the selected row, End to the last. */
    private ActionResult stepPeriod(boolean toRowStart) {
        return toActionResult(stepUnit(toRowStart));
    }

    private ActionResult stepMonth(int direction) {
        return toActionResult(monthTarget(direction));
    }

    private ActionResult stepZoom(boolean in) {
        return toActionResult(in ? zoomInTarget() : zoomOutTarget());
    }

    private ActionResult keyboardHint() {
        // Does nothing unless the control is shown and attached.
        return ActionResult.of(canInteract() ? writeAndGetTimestamp("keyboard") : Outcome.NONE);
    }

    /** 현재 단위를 지원하면 선택 날짜를 값으로 제출하고, 아니면 다른 확대 수준으로 전환한다. */
    private Outcome writeAndGetTimestamp(String reason) {
        // If the owner does not accept the current zoom's unit, nothing is submitted and
        // zoomOutTarget changes the zoom level instead.
        var unit = zoomLevel.unit();
        if (owner.supportsPrecision(unit)) {
            return selectValue(PartialDate.of(selectedDate, unit), reason);
        }
        return zoomOutTarget();
    }

    private ActionResult activateKeyboard() {
        // Submits an empty value with reason "keyboard", gated by canInteract.
        PartialDate empty = PartialDate.empty();
        return ActionResult.of(canInteract() ? selectValue(empty, "keyboard") : Outcome.NONE);
    }

    @Override
    protected Outcome onSemanticAction(Identified identified) {
        // BlurCommand submits only inside a popup; outside one it falls through to the popup-hide
        // check and, unless it is also a PopupHideCommand, to the exception.
        if (inPopup && identified instanceof BlurCommand) {
            return canInteract() ? writeAndGetTimestamp("semantic") : Outcome.NONE;
        }
        if (identified instanceof PopupHideCommand dismissed) {
            PopupHandle binding = popupBinding;
            if (binding == null || !canInteract()) {
                return Outcome.NONE;
            }
            // Only the hide of the exact popup opening this control is bound to submits; a hide
            // for another opening returns NONE.
            if (!binding.getInstanceId().equals(dismissed.instanceId())) {
                return Outcome.NONE;
            }
            return writeAndGetTimestamp("semantic");
        }
        throw new UnsupportedOperationException(
            "date-picker invocation requires an exact popup opening identity");
    }

    @Override
    boolean isDismissable() {
        // Inside a popup the control cannot be dismissed on its own.
        return !inPopup;
    }

    // ========== Lifecycle ==========

    @Override
    protected void onFocusChanged(boolean hasFocus) {
        // Any focus change drops the pointer target, so a later drag cannot activate what was
        // under the pointer before.
        focusedCell = NO_CELL;
    }

    @Override
    protected void onUnmount() {
        // The binding is cleared before owner.attach runs, so after unmount this control holds no
        // handle and bindPopup can bind a new one.
        PopupHandle handle = popupBinding;
        popupBinding = null;
        focusedCell = NO_CELL;
        if (handle != null) {
            owner.attach(handle);
        }
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, focused);
        // Pressed is reported whenever any pointer target is recorded, including header and footer
        // targets.
        builder.put(SemanticProperties.pressed, focusedCell != NO_CELL);
        builder.put(SemanticProperties.datePresent, true);
        long epochDay = selectedDate.toEpochDay();
        // The node carries the selected date and range bounds as epoch days, the MEDIUM text, the
        // locale tag and the zoom's semantic name.
        builder.put(SemanticProperties.dateEpochDay, epochDay);
        builder.put(SemanticProperties.dateMinimumEpochDay, minEpochDay);
        builder.put(SemanticProperties.dateMaximumEpochDay, maxEpochDay);
        builder.put(SemanticProperties.datePresentationText, selectedDateText);
        builder.put(SemanticProperties.dateLocaleTag, languageTag);
        String zoomName = zoomLevel.semanticName();
        builder.put(SemanticProperties.dateCalendarZoom, zoomName);
        var props = builder.build();
        SemanticId id = semanticId();
        String label = accessibilityLabel();
        boolean visible = isChainShown();
        return new SemanticsNode(
            id,
            Role.DATE_PICKER,
            label,
            visible, props, SEMANTIC_FLAG_SET);
    }

    /** 팝업 안에서는 부모 컨트롤의 이름을 접근성 이름으로 사용한다. */
    private String accessibilityLabel() {
        // Outside a popup, or when there is no parent, the control's own label is used.
        BaseControl host = inPopup ? getParent() : null;
        return host == null ? getLabel() : host.getLabel();
    }

    /**
     * Only one binding at a time; a second call throws until onUnmount clears it, and a null
     * binding throws NullPointerException with the message "value".
     */
    void bindPopup(PopupHandle binding) {
        if (popupBinding != null) {
            throw new IllegalStateException("date picker is already bound to a popup opening");
        }
        popupBinding = Objects.requireNonNull(binding, "value");
    }

    private ActionResult toActionResult(Outcome outcome) {
        // The outcome argument is already computed when this runs, so this gate only hides the
        // outcome; the step methods also check canInteract before they change state.
        return ActionResult.of(canInteract() ? outcome : Outcome.NONE);
    }

    /** 히트 코드에 해당하는 동작을 실행한다. */
    private Outcome activateByCode(int code, String reason) {
        // Checks run in a fixed order: navigation, zoom toggle, footer, then marker codes and
        // plain cells; any other code gives NONE.
        if (code == NAV_PREV_MONTH) {
            return monthTarget(-1);
        }
        if (code == NAV_NEXT_MONTH) {
            return monthTarget(1);
        }
        if (code == NAV_PREV_YEAR) {
            return yearTarget(-1);
        }
        if (code == NAV_NEXT_YEAR) {
            return yearTarget(1);
        }
        if (code == ZOOM_TOGGLE) {
            return zoomInTarget();
        }
        if (code == TODAY_CELL) {
            return selectValue(PartialDate.empty(), reason);
        }
        // Marker codes map back to their cell, for example 45 to cell 3, and submit that cell's
        // date directly instead of changing zoom.
        if (isMonthCellIndex(code)) {
            return activateDate(fromNavIndex(code), reason);
        }
        if (isValidCell(code)) {
            return activateCell(code, reason);
        }
        return Outcome.NONE;
    }

    /** 더 세밀한 확대 수준이 있으면 그 수준으로 들어가고, 없으면 칸의 날짜를 제출한다. */
    private Outcome activateCell(int index, String reason) {
        if (zoomLevel.hasFiner()) {
            // Enters the finer zoom at the date finerCellDate gives for this cell, through
            // commitZoomDate.
            LocalDate target = zoomLevel.finerCellDate(this, index);
            return commitZoomDate(zoomLevel.finer(), target);
        }
        return activateDate(index, reason);
    }

    private Outcome activateDate(int index, String reason) {
        var unit = zoomLevel.unit();
        // Cells at a zoom unit the owner does not accept submit nothing.
        if (!owner.supportsPrecision(unit)) {
            return Outcome.NONE;
        }
        LocalDate date = zoomLevel.cellDate(this, index);
        PartialDate chosen = PartialDate.of(date, unit);
        if (!inPopup) {
            return selectValue(chosen, reason);
        }
        // Inside a popup, the selection first moves to the chosen date and the submit outcome is
        // chained after that change's outcome.
        return selectDate(date).then(selectValue(chosen, reason));
    }

    /**
     * Both zoom helpers keep selectedDate and change only the level: this one goes to
     * zoomLevel.coarser(), the one below to zoomLevel.finer().
     */
    private Outcome zoomInTarget() {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        return commitZoomDate(zoomLevel.coarser(), selectedDate);
    }

    private Outcome zoomOutTarget() {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        return commitZoomDate(zoomLevel.finer(), selectedDate);
    }

    private Outcome selectValue(PartialDate value, String cause) {
        PopupHandle handle = popupBinding;
        // Submitting needs either a bound popup or being inside one; inside a popup the handle
        // passed to owner.createNode may be null.
        if (handle == null && !inPopup) {
            return Outcome.NONE;
        }
        return owner.createNode(handle, value, cause);
    }

    private Outcome stepEpochDays(long days) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        // The zoom computes the moved date; selectDate returns NONE when that date equals the
        // current one.
        return selectDate(zoomLevel.moveBy(this, selectedDate, days));
    }

    /** 현재 페이지 행의 처음 또는 마지막 칸으로 이동한다. */
    private Outcome stepUnit(boolean toRowStart) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        // Moves by -ord to the row's start, and by size - ord - 1 to its end. For example, with 7
        // columns and ord 2 that is -2 or +4 days.
        int ord = zoomLevel.indexInPage(this, selectedDate);
        int size = zoomLevel.columns();
        return stepEpochDays((long) (toRowStart ? -ord : size - ord - 1));
    }

    private Outcome monthTarget(int delta) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        // Any negative delta uses the previous target and any other value the next target.
        return selectDate(delta < 0 ? prevMonthTarget : nextMonthTarget);
    }

    private Outcome yearTarget(int delta) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        return selectDate(delta < 0 ? prevYearTarget : nextYearTarget);
    }

    /**
     * Shared by every zoom change. The date, month and zoom are set before refreshZoomCache, which
     * reads them. Labels are rebuilt only when the cache key changed, while the full-date text and
     * navigation targets are always recomputed.
     */
    private Outcome commitZoomDate(CalendarZoom zoom, LocalDate date) {
        boolean sameZoom = zoomLevel == zoom;
        boolean sameDate = selectedDate.equals(date);
        // Returns NONE without touching focusedCell when neither zoom nor date would change.
        if (sameZoom && sameDate) {
            return Outcome.NONE;
        }
        focusedCell = NO_CELL;
        selectedDate = date;
        visibleMonth = YearMonth.from(date);
        zoomLevel = zoom;
        if (refreshZoomCache()) {
            refreshLabels();
        }
        refreshSelectedText();
        refreshNavTargets();
        return CONSUMED;
    }

    /**
     * Same sequence as commitZoomDate with the zoom level unchanged; focusedCell is cleared so a
     * stale pointer target cannot fire on the next release.
     */
    private Outcome selectDate(LocalDate date) {
        if (selectedDate.equals(date)) {
            return Outcome.NONE;
        }
        focusedCell = NO_CELL;
        selectedDate = date;
        visibleMonth = YearMonth.from(date);
        if (refreshZoomCache()) {
            refreshLabels();
        }
        refreshSelectedText();
        refreshNavTargets();
        return CONSUMED;
    }

    /** 확대 수준이나 기간이 바뀌었으면 칸을 다시 만들고 {@code true}를 반환한다. */
    private boolean refreshZoomCache() {
        long period = zoomLevel.toPeriod(selectedDate);
        // The key is the pair (zoomLevel, toPeriod(selectedDate)); moves within the same period
        // keep the current cells and skip zoomLevel.rebuild.
        if (lastZoomLevel == zoomLevel && lastZoomEpoch == period) {
            return false;
        }
        lastZoomLevel = zoomLevel;
        lastZoomEpoch = period;
        zoomLevel.rebuild(this);
        return true;
    }

    private void refreshLabels() {
        selectedDateLabel = zoomLevel.periodLabel(this, selectedDate);
        selectedLabel = TextSource.of(selectedDateLabel);
        // The year label comes from formatYear and uses the locale's digits.
        yearLabel = TextSource.of(formatYear(selectedDate.getYear()));
    }

    /** 좌표에 해당하는 히트 코드를 반환한다. */
    private int hitCode(int x, int y) {
        // The first matching target wins, so where rects overlap the earlier test decides.
        // Navigation targets count only while their move is possible, and the zoom toggle counts
        // only when a coarser zoom exists.
        if (prevMonthRect.contains(x, y) && canGoPrevMonth()) {
            return NAV_PREV_MONTH;
        }
        if (prevNavBounds().contains(x, y) && canGoNextMonth()) {
            return NAV_NEXT_MONTH;
        }
        if (navRectOrEmpty(prevYearRect).contains(x, y) && canGoPrevYear) {
            return NAV_PREV_YEAR;
        }
        if (navRectOrEmpty(nextYearRect).contains(x, y) && canGoNextYear) {
            return NAV_NEXT_YEAR;
        }
        if (nextNavBounds().contains(x, y) && zoomLevel.hasCoarser()) {
            return ZOOM_TOGGLE;
        }
        if (footerRect.contains(x, y)) {
            return TODAY_CELL;
        }
        int width = zoomLevel.cellWidth(this);
        int height = zoomLevel.cellHeight(this);
        // Before the first layout, cell sizes can be zero; this check returns NO_CELL before any
        // division.
        if (width <= 0 || height <= 0) {
            return NO_CELL;
        }
        int startX = zoomLevel.originX(this);
        int startY = zoomLevel.originY(this);
        // Example: origin (10, 50), cell 40×30, 7 columns; the point (95, 85) gives dx 85 and dy
        // 35, so column 2, row 1, index 9.
        long dx = (long) x - startX;
        long dy = (long) y - startY;
        int columns = zoomLevel.columns();
        int rows = zoomLevel.rows();
        // Points left of or above the origin, or past the last column or row, hit nothing.
        if (dx < 0 || dy < 0 || dx >= (long) width * columns || dy >= (long) height * rows) {
            return NO_CELL;
        }
        int column = Math.toIntExact(dx / width);
        int row = Math.toIntExact(dy / height);
        int index = row * columns + column;
        if (!zoomLevel.isCellActive(this, index)) {
            return NO_CELL;
        }
        // Inside an active cell, the marker square yields the marker code CELL_COUNT + index, for
        // example 51 for cell 9; anywhere else in the cell yields the plain index.
        return cellMarkerBounds(index).contains(x, y) ? toNavIndex(index) : index;
    }

    // ========== Cell Index Helpers ==========

    private static boolean isValidCell(int index) {
        return index >= 0 && index < CELL_COUNT;
    }

    /** 셀 마커 히트 코드 범위 [CELL_COUNT, CELL_COUNT + 12). */
    private static boolean isMonthCellIndex(int index) {
        return index >= CELL_COUNT && index < CELL_COUNT + MONTHS_PER_YEAR;
    }

    /**
     * Encodes a cell as its marker hit code, for example cell 5 as 47, and fromNavIndex reverses
     * it.
     */
    private static int toNavIndex(int dayCell) {
        return CELL_COUNT + dayCell;
    }

    private static int fromNavIndex(int code) {
        return code - CELL_COUNT;
    }

    /**
     * Returns the raw value, which may be the sentinel; callers test for it before using it as a
     * date.
     */
    private long epochDayAt(int index) {
        assertHostAccess();
        checkDayIndex(index);
        return dayEpochDays[index];
    }

    private void refreshSelectedText() {
        selectedDateText = fullDateFormatter.format(selectedDate);
    }

    private void refreshWeekdays() {
        for (int offset = 0; offset < DAYS_PER_WEEK; offset++) {
            // Maps column offset to an ISO day value starting at the locale's first day: with
            // Sunday (7) first, offset 0 gives floorMod(6, 7) + 1 = 7 (Sunday) and offset 1 gives
            // 1 (Monday).
            int dayValue = Math.floorMod(firstDayOfWeek.getValue() + offset - 1, DAYS_PER_WEEK) + 1;
            var day = DayOfWeek.of(dayValue);
            String label = day.getDisplayName(TextStyle.SHORT_STANDALONE, locale);
            weekdayLabels[offset] = TextSource.of(label);
        }
    }

    /** 표시 월의 6×7 날짜 칸을 다시 계산한다. LocalDate 범위 밖의 칸은 비운다. */
    void refreshGrid() {
        LocalDate firstOfMonth = visibleMonth.atDay(1);
        firstVisibleDay = firstOfMonth.toEpochDay();
        lastVisibleDay = visibleMonth.atEndOfMonth().toEpochDay();
        // Counts the leading cells before day 1; a month starting on Wednesday (3) with Monday (1)
        // first gives offset 2, so cells 0 and 1 show the previous month's last two days.
        int offset = Math.floorMod(
            firstOfMonth.getDayOfWeek().getValue() - firstDayOfWeek.getValue(),
            DAYS_PER_WEEK);
        // In compact layouts, a month that starts in column 0 gets a full week of the previous
        // month first, so day 1 lands at index 7.
        if (offset == 0 && compact) {
            offset = DAYS_PER_WEEK;
        }
        long gridStartDay = firstOfMonth.toEpochDay();
        long minimumDomain = LocalDate.MIN.toEpochDay();
        long maximumDomain = LocalDate.MAX.toEpochDay();
        for (int index = 0; index < CELL_COUNT; index++) {
            // Cell dates run consecutively from firstOfMonth minus offset; with offset 2, index 0
            // is two days before the 1st and index 2 is the 1st.
            long epochDay = gridStartDay + (index - offset);
            // Only months at the very ends of LocalDate's range can produce such cells; they get
            // the sentinel and empty labels instead of throwing.
            if (epochDay < minimumDomain || epochDay > maximumDomain) {
                dayEpochDays[index] = INVALID_EPOCH_DAY;
                dayLabels[index] = "";
                dayTexts[index] = EMPTY_LABEL;
                continue;
            }
            LocalDate cellDate = LocalDate.ofEpochDay(epochDay);
            String label = dayFormatter.format(cellDate);
            dayEpochDays[index] = epochDay;
            dayLabels[index] = label;
            dayTexts[index] = TextSource.of(label);
        }
    }

    private void refreshNavTargets() {
        // Month targets come from the current zoom's shiftPeriod of ±1; a target whose period
        // number equals the selection's turns that direction off.
        prevMonthTarget = zoomLevel.shiftPeriod(this, selectedDate, -1L);
        nextMonthTarget = zoomLevel.shiftPeriod(this, selectedDate, 1L);
        long selected = zoomLevel.toPeriod(selectedDate);
        canGoPrevMonth = zoomLevel.toPeriod(prevMonthTarget) != selected;
        canGoNextMonth = zoomLevel.toPeriod(nextMonthTarget) != selected;
        // Year targets always use the DAY zoom shifted by ±12 periods, regardless of the current
        // zoom.
        CalendarZoom zoom = CalendarZoom.DAY;
        prevYearTarget = zoom.shiftPeriod(this, selectedDate, -MONTHS_IN_YEAR_LONG);
        nextYearTarget = zoom.shiftPeriod(this, selectedDate, MONTHS_IN_YEAR_LONG);
        long selectedYear = zoom.toPeriod(selectedDate);
        canGoPrevYear = zoom.toPeriod(prevYearTarget) != selectedYear;
        canGoNextYear = zoom.toPeriod(nextYearTarget) != selectedYear;
    }

    LocalDate selectedDateCopy() {
        // Returns the same instance; LocalDate is immutable, so sharing it cannot change this
        // control's state.
        return selectedDate;
    }

    /**
     * Month-grid geometry from the last layout, read without the host-access check.
     */
    int headerX() {
        return weekdayX;
    }

    int headerY() {
        return weekdayY;
    }

    int headerCellWidth() {
        return headerCellWidth;
    }

    int headerCellHeight() {
        return headerCellHeight;
    }

    TextSource monthText(int index) {
        return monthTexts[index];
    }

    String monthTitle(int index) {
        return monthStrings[index];
    }

    void setMonthTitle(int index, String title) {
        // Keeps the String and TextSource arrays in step for the same index.
        monthStrings[index] = title;
        monthTexts[index] = TextSource.of(title);
    }

    /** {@code start}..{@code end} 구간이 선택 가능 범위와 겹치는지 리턴한다. */
    boolean overlapsRange(LocalDate start, LocalDate end) {
        // Both ends are inclusive: with a minimum of 10 January, the span 1–10 January overlaps
        // the range.
        long startDay = start.toEpochDay();
        long endDay = end.toEpochDay();
        return endDay >= minEpochDay && startDay <= maxEpochDay;
    }

    /** 현재 값이 있고 그 구간이 {@code start}..{@code end} 안에 들어가는지 리턴한다. */
    boolean isRangeSelectable(LocalDate start, LocalDate end) {
        // Uses owner.getModel(); an empty value is never selectable, and a present one must lie
        // wholly within start..end, ends included.
        PartialDate value = owner.getModel();
        if (!value.hasDate()) {
            return false;
        }
        return !value.getEarliest().isBefore(start) && !value.getLatest().isAfter(end);
    }

    /** 날짜에 {@code delta}일을 더하고 선택 가능 범위로 제한한다. */
    LocalDate offsetDate(LocalDate base, long delta) {
        long epochDay = base.toEpochDay() + delta;
        // Clamps after adding: with a minimum of 10 January, 12 January minus 5 days gives 7
        // January, which is raised to 10 January.
        return LocalDate.ofEpochDay(Math.max(minEpochDay, Math.min(maxEpochDay, epochDay)));
    }

    /** 월-연도 제목 형식으로 날짜를 형식화한다. */
    String formatterFull(LocalDate date) {
        return monthYearFormatter.format(date);
    }

    String formatYear(int year) {
        // Formats 1 January of that year with "uuuu"; LocalDate.of throws DateTimeException for
        // years outside LocalDate's range.
        return yearFormatter.format(LocalDate.of(year, 1, 1));
    }

    private boolean canInteract() {
        // Interaction needs the control shown and attached. Every action handler checks
        // this before changing state.
        return isChainShown() && isAttached();
    }

    private void checkCellIndex(int index) {
        // The bound follows the current zoom's cell count, unlike checkDayIndex, which always uses
        // the 42 day cells.
        int count = zoomLevel.cellCount();
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(
                "date-picker cell outside [0, " + count + "): " + index);
        }
    }

    private static void checkWeekdayIndex(int index) {
        if (index < 0 || index >= DAYS_PER_WEEK) {
            throw new IndexOutOfBoundsException(
                "date-picker weekday column outside [0, " + DAYS_PER_WEEK + "): " + index);
        }
    }

    private static void checkDayIndex(int index) {
        if (index < 0 || index >= CELL_COUNT) {
            throw new IndexOutOfBoundsException(
                "date-picker day cell outside [0, " + CELL_COUNT + "): " + index);
        }
    }

    /**
     * locale의 긴 날짜 형식에서 연도가 월보다 앞서면 {@code uuuu LLLL},
     * 아니면 {@code LLLL uuuu}를 반환한다.
     */
    static String dateFormatPattern(Locale locale) {
        // With a null time style, getLocalizedDateTimePattern returns the locale's date-only LONG
        // pattern.
        String localizedPattern = DateTimeFormatterBuilder
            .getLocalizedDateTimePattern(
                FormatStyle.LONG,
                null,
                IsoChronology.INSTANCE,
                locale);
        int yearIndex = indexOfPatternChar(localizedPattern, 'y', 'u');
        int monthIndex = indexOfPatternChar(localizedPattern, 'M', 'L');
        // The year-first pattern is chosen only when both fields are found and the year comes
        // first; if either is missing, month-first is used.
        if (yearIndex >= 0 && monthIndex >= 0 && yearIndex < monthIndex) {
            return "uuuu LLLL";
        }
        return "LLLL uuuu";
    }

    /** 따옴표로 감싼 리터럴을 건너뛰며 두 패턴 문자 중 처음 나오는 위치를 찾는다. */
    private static int indexOfPatternChar(String pattern, char first, char second) {
        boolean quoted = false;
        int length = pattern.length();
        for (int index = 0; index < length; index++) {
            char value = pattern.charAt(index);
            // A doubled quote is an escaped apostrophe and does not toggle quoting; a single quote
            // opens or closes a literal, so letters such as the y in "'year' y MMMM" are skipped
            // until the unquoted y.
            if (value == '\'') {
                if (index + 1 < length && pattern.charAt(index + 1) == '\'') {
                    index++;
                    continue;
                }
                quoted = !quoted;
                continue;
            }
            if (!quoted && (value == first || value == second)) {
                return index;
            }
        }
        return -1;
    }
}
