/*
 * Paints a calendar control in layers: a state-coloured background, a header track with navigation
 * areas and a subtitle, a strip of per-column labels, the day cells, and a last TabHeaderSkin
 * background pass. Each layer paints over the ones before it, so the call order in paint decides
 * what stays visible. Each helper reads the theme from the context again and picks enabled or
 * disabled palette colours. Text colours go through selectFill, which gives a weekend or selected
 * colour only when its first two flags both hold. Measuring asks ScaleMetrics for fixed counts of
 * 7 and 6 and fits the result to the constraints.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.time.DayOfWeek;

final class CalendarGridSkin implements ControlPainter<CalendarFacade> {

  /**
   * LIGHT_BLEND and DARK_BLEND are mix ratios for the header highlight and chevron colours.
   * DARK_BLEND is also the alpha of the hover fill, and SHADE_AMOUNT is the alpha of the hover
   * stroke.
   */
  private static final double LIGHT_BLEND = 0.2;

  private static final double DARK_BLEND = 0.3;

  private static final double SHADE_AMOUNT = 0.8;

  @Override
  public Size measure(CalendarFacade control, LayoutContext context, Constraints constraints) {

    Theme theme = context.getTheme();
    // The counts are fixed, so the preferred size does not depend on the calendar's data;
    // constrain then fits it to the limits.
    return constraints.constrain(ScaleMetrics.measureSpan(theme, 7),
        ScaleMetrics.measureEnd(theme, 6));
  }

  @Override
  public void paint(CalendarFacade calendar, PaintContext2 context) {

    Theme theme = context.getTheme().toBuilder();
    ThemePalette palette = SkinPainter.getPalette(theme);
    Rect geometry = calendar.getGeometry();
    // An empty geometry stops every layer, including the final background pass.
    if (geometry.isEmpty()) {
      return;
    }

    boolean enabled = calendar.isEnabled();
    boolean focus = calendar.isSelected();


    context.fillRect(geometry, enabled ? palette.fillEnabled() : palette.fillDisabled());

    paintTrack(calendar, context, palette, geometry, enabled);

    paintTicks(calendar, context, palette, geometry, enabled);

    paintDays(calendar, context, palette, enabled, focus);

    ArgbColor fill = enabled ? palette.selectedFill() : palette.fillIdle();
    TabHeaderSkin.paintBackground(calendar, context, theme.get(ThemeTokens.bodyFont), fill,
        palette.trackEnabled(), palette.textEnabled());
  }

  private static void paintTrack(CalendarFacade calendar, PaintContext2 context,
      ThemePalette palette, Rect geometry, boolean enabled) {

    Theme theme = context.getTheme().toBuilder();

    Rect label = calendar.getNavigationBounds();
    int labelHeight = label.getHeight();
    // The track spans the full control width but takes its height from the navigation bounds, so
    // it lines up with the label row.
    Rect track = new Rect(geometry.getX(), geometry.getY(), geometry.getWidth(), labelHeight);
    ArgbColor trackFill = enabled ? palette.trackEnabled() : palette.trackDisabled();
    ArgbColor trackBorder = enabled ? palette.edgeEnabled() : palette.edgeDisabled();
    context.fillRect(track, trackFill);

    // fill is trackFill mixed with the border at 0.2, and pressed is the border mixed with
    // trackFill at 0.3. Which colour each ratio weights is decided by mixColors.
    ArgbColor fill = SkinPainter.mixColors(trackFill, trackBorder, LIGHT_BLEND);
    ArgbColor pressed = SkinPainter.mixColors(trackBorder, trackFill, DARK_BLEND);

    Rect previous = calendar.getPreviousButtonBounds();
    // Each header area is highlighted by its own flag: previous by isMultipleSelection, title by
    // isRangeSelecting, and label by isFocusVisible. Each chevron's colour is chosen separately,
    // between trackBorder and pressed.
    if (calendar.isMultipleSelection()) {
      context.fillRect(previous, fill);
    }
    SkinPainter.paintChevronSide(context, theme, previous,
        calendar.isOutsideDaysVisible() ? trackBorder : pressed, false);

    Rect title = calendar.getTitleBounds();
    if (calendar.isRangeSelecting()) {
      context.fillRect(title, fill);
    }
    SkinPainter.paintChevronSide(context, theme, title,
        calendar.isNavigationVisible() ? trackBorder : pressed, true);

    if (calendar.isFocusVisible()) {
      context.fillRect(label, fill);
    }

    Font2 font = theme.get(ThemeTokens.headerFont);
    TabHeaderSkin.drawCentered(context, calendar.getSubtitleText(), label, font, trackBorder);
  }

  private static void paintTicks(CalendarFacade calendar, PaintContext2 context,
      ThemePalette palette, Rect geometry, boolean enabled) {

    int rows = calendar.getDayCount();
    // With a day count of zero the whole strip is skipped, bar included.
    if (rows == 0) {
      return;
    }

    Theme theme = context.getTheme().toBuilder();

    // As used below, rowHeight is the x step between labels, columnWidth is the bar and label
    // height, headerY is the first label's x, and labelWidth is the bar's y.
    int rowHeight = calendar.getFirstColumn();
    int columnWidth = calendar.getFirstRow();
    int headerY = calendar.getLastRow();
    // The subtraction is done in long, and toIntExact throws ArithmeticException instead of
    // wrapping when the result leaves int range.
    int labelWidth = Math.toIntExact((long) calendar.getLastColumn() - columnWidth);

    Rect bar = new Rect(geometry.getX(), labelWidth, geometry.getWidth(), columnWidth);
    context.fillRect(bar, enabled ? palette.tickEnabled() : palette.fillDisabled());

    Font2 font = theme.get(ThemeTokens.bodyFont);
    java.time.DayOfWeek first = calendar.getFirstDayOfWeek();

    for (int i = 0; i < rows; i++) {

      // DayOfWeek.plus wraps around the week, so starting from FRIDAY, i = 2 gives SUNDAY.
      java.time.DayOfWeek day = first.plus(i);
      boolean isWeekend = isWeekend(day);
      // Passing enabled with true means labels get a weekend or selected colour only while the
      // control is enabled; when disabled they get fillIdle.
      ArgbColor text = selectFill(palette, enabled, true, isWeekend);


      // The product is formed in long before toIntExact. For example, with headerY 10 and
      // rowHeight 30, label 3 sits at x = 100.
      int x = Math.toIntExact(headerY + (long) i * rowHeight);
      TabHeaderSkin.drawTextAt(context, calendar.getWeekNumberText(i), x, labelWidth, rowHeight,
          columnWidth, font, text);
    }
  }

  private static void paintDays(CalendarFacade calendar, PaintContext2 context,
      ThemePalette palette, boolean enabled, boolean focus) {

    Theme theme = context.getTheme().toBuilder();
    Font2 font = theme.get(ThemeTokens.bodyFont);
    int selectableStart = calendar.getStartOffset();
    // This flag is true whenever the day count is positive, and it gates weekend colouring of the
    // cells.
    boolean weekStartSelected = calendar.getDayCount() > 0;


    ArgbColor markerFill = focus ? palette.trackEnabled() : palette.dayFillAlt();
    ArgbColor markerText = focus ? palette.textEnabled() : palette.dayTextAlt();


    int count = calendar.getRowCount();
    for (int i = 0; i < count; i++) {

      // Days that are not enabled are skipped completely: they get no background and no text.
      if (!calendar.isDayEnabled(i)) {
        continue;
      }

      Rect cell = calendar.getCellBounds(i);
      boolean start = enabled && i == selectableStart;
      boolean today = calendar.isToday(i);
      boolean hover = calendar.isHovered(i);
      ArgbColor accent = palette.trackEnabled();

      // Background priority is the selectable start first, then today, then hover, and hover only
      // when enabled. A cell that matches several cases gets only the first.
      if (start) {
        context.fillRect(cell, accent);
      } else if (today) {
        context.fillRect(cell, markerFill);
      } else if (hover && enabled) {
        // Hover draws the accent at alpha 0.3 for the fill and 0.8 for the stroke, with a corner
        // radius of 0.
        ArgbColor fill = SkinPainter.withAlpha(accent, DARK_BLEND);
        ArgbColor stroke = SkinPainter.withAlpha(accent, SHADE_AMOUNT);
        SkinPainter.paintRoundedRect(context, theme, cell, 0, fill, stroke);
      }

      boolean otherMonth = enabled && calendar.isOtherMonth(i);
      boolean selected = calendar.isSelected(i);
      DayOfWeek dow = calendar.getDateAt(i).getDayOfWeek();
      boolean weekend = weekStartSelected && isWeekend(dow);
      ArgbColor text = selectFill(palette, otherMonth, selected, weekend);

      // The start and today overrides follow the same priority as the background, so their text
      // colour stays readable against the fill chosen above.
      if (start) {
        text = palette.textEnabled();
      } else if (today) {
        text = markerText;
      }

      TabHeaderSkin.drawCentered(context, calendar.getDayLabel(i), cell, font, text);
    }
  }

  private static ArgbColor selectFill(ThemePalette palette, boolean otherMonth, boolean selected,
      boolean weekend) {

    // With both flags true, weekend selects weekendFill and otherwise selectedFill; if either flag
    // is false the result is fillIdle, whatever weekend is.
    if (otherMonth && selected) {
      return weekend ? palette.weekendFill() : palette.selectedFill();
    }

    return palette.fillIdle();
  }

  private static boolean isWeekend(java.time.DayOfWeek day) {
    return day == java.time.DayOfWeek.SATURDAY || day == java.time.DayOfWeek.SUNDAY;
  }
}
