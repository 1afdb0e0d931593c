package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.math.BigDecimal;

/** A JSON number, kept exactly as written. */
record JsonNumber(BigDecimal value) implements StyleVariant {
}
