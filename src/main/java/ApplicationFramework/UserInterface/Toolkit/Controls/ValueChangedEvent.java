package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.math.BigDecimal;

/**
 * A decimal stepper's value changed.
 *
 * @param previous the value before
 * @param value the value now
 */
public record ValueChangedEvent(BigDecimal previous, BigDecimal value) {
}
