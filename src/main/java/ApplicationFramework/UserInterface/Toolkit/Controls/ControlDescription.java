package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Where a control's visual comes from, as {@link Theme#describe} reports it for inspection.
 *
 * @param kind whether an instance skin, a family skin, the control itself or nothing paints it
 * @param primaryName the simple class name of the skin, empty without one
 * @param secondaryName the name of the control's skin family, empty without one
 * @param tertiaryName the control's style name
 */
record ControlDescription(ControlKind kind, String primaryName, String secondaryName, String tertiaryName) {
}
