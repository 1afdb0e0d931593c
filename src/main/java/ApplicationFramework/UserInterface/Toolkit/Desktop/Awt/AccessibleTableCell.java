package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.Accessible;

/** An accessible cell of a table: where it starts and how many rows and columns it spans. */
interface AccessibleTableCell extends Accessible {
    long rowIndex();

    long rowSpan();

    long columnIndex();

    long columnSpan();
}
