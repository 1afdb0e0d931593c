package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** A recorded change: what it touched and the outcome it reported. */
record ChangeRecord(ChangeNode node, Outcome outcome) {
}
