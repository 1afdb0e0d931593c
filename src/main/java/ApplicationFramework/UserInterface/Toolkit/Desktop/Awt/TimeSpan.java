/*
 * An accessible object that reports a start and an end as long values.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.Accessible;

interface TimeSpan extends Accessible {

    long getStart();

    long getEnd();
}
