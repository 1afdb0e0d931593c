/*
 * Concrete SubPixelOrder holding the rendering-hint value given at construction; getValue returns
 * it, null for none.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

final class SubPixelOrderEntry
  extends SubPixelOrder
{
  private final Object value;

  SubPixelOrderEntry( String xName, int xOrdinal, Object value )
  {
    super( xName, xOrdinal );

    this.value = value;
  }

  @Override
  Object getValue()
  { return value; }
}
