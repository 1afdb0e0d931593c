package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SearchIconLayout;

/**
 * Schema for {@link SearchIconLayout}: twelve bounded integer parts.
 */
final class LayoutMetricsSchema extends RecordSchema<SearchIconLayout> {
  /**
   * Array position is the slot: the i-th name maps to ints[i]. Reordering names without moving the
   * encode and decode assignments remaps the values.
   */
  static final String[] NAMES = {
    "icon-side", "icon-spacing", "widget-width", "icon-margin",
    "delete-width", "delete-margin", "query-width", "query-height",
    "query-leading-margin", "query-inner-horizontal-margin",
    "query-inner-vertical-margin", "right-margin"
  };

  static final LayoutMetricsSchema INSTANCE = new LayoutMetricsSchema();

  private LayoutMetricsSchema() {
    for (int i = 0; i < NAMES.length; i++) {
      // Each metric accepts 0 through 4096 inclusive.
      addBoundedPart(NAMES[i], i, 0, 4096);
    }
  }

  @Override RecordState encode(final SearchIconLayout m) {
    return encodeMetrics(m);
  }

  @Override SearchIconLayout decode(final RecordState values) {
    return decodeMetrics(values);
  }

  /**
   * Decomposes search field metrics into its row state.
   *
   * @param metrics the metrics value
   *
   * @return the row state holding its twelve integers
   */
  RecordState encodeMetrics(final SearchIconLayout metrics) {
    final RecordState values = new RecordState();
    // The indexes follow NAMES; for example, ints[8] is query-leading-margin.
    values.ints[0] = metrics.iconSide();
    values.ints[1] = metrics.iconSpacing();
    values.ints[2] = metrics.widgetWidth();
    values.ints[3] = metrics.iconMargin();
    values.ints[4] = metrics.deleteWidth();
    values.ints[5] = metrics.deleteMargin();
    values.ints[6] = metrics.queryWidth();
    values.ints[7] = metrics.queryHeight();
    values.ints[8] = metrics.queryLeadingMargin();
    values.ints[9] = metrics.queryInnerHorizontalMargin();
    values.ints[10] = metrics.queryInnerVerticalMargin();
    values.ints[11] = metrics.rightMargin();
    return values;
  }

  /**
   * Reassembles a layout from its row state.
   *
   * @param values an existing row state
   *
   * @return the layout
   */
  SearchIconLayout decodeMetrics(final RecordState values) {
    // The constructor argument order must match the slot order in encodeMetrics.
    return new SearchIconLayout(
        values.ints[0], values.ints[1], values.ints[2], values.ints[3],
        values.ints[4], values.ints[5], values.ints[6], values.ints[7],
        values.ints[8], values.ints[9], values.ints[10], values.ints[11]);
  }
}
