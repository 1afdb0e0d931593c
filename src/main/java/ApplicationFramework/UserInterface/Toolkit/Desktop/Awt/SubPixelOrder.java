package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.RenderingHints;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public abstract class SubPixelOrder
  extends NamedOrdinal
{
  public final static SubPixelOrder none = new SubPixelOrderEntry( "NONE", 0, null );
  public final static SubPixelOrder
    rgb = new SubPixelOrderEntry( "RGB", 1, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB ),
    bgr = new SubPixelOrderEntry( "BGR", 2, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR ),
    vrgb = new SubPixelOrderEntry( "VRGB", 3, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB ),
    vbgr = new SubPixelOrderEntry( "VBGR", 4, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR );

  /**
   * Index 5 also maps to none, so lookupValues is one longer than orderedValues. values() and
   * fromName see only the five distinct entries.
   */
  private static final SubPixelOrder[]
    orderedValues = { none, rgb, bgr, vrgb, vbgr },
    lookupValues  = { none, rgb, bgr, vrgb, vbgr, none};

  /** Creates a new instance of SubPixelOrder */
  protected SubPixelOrder( String xName, int xOrdinal )
  { super( xName, xOrdinal );
  }

  /**
   * @return the text anti-aliasing rendering-hint value, or null for {@link #none}.
   */
  abstract Object getValue();

  /**
   * Returns the SubPixelOrder specified by the index.
   *
   * @param index the index for which to return the SubPixelOrder.
   * @return the SubPixelOrder specified by the index, or {@link #none} when out of range.
   */
  public static SubPixelOrder fromIndex( int index )
  {
    if( index < 0 || index >= lookupValues.length )
    {
      return none;
    }
    return lookupValues[ index ];
  }

  /**
   * Returns a copy, so callers cannot alter the shared array.
   */
  public static SubPixelOrder[] values()
  { return orderedValues.clone(); }

  /**
   * Matching is exact and case-sensitive. Unlike fromIndex, an unknown name throws instead of
   * falling back to none.
   */
  public static SubPixelOrder fromName( String name )
  {
    for( SubPixelOrder next : orderedValues )
    {
      if( next.getName().equals( name ))
      {
        return next;
      }
    }
    throw new IllegalArgumentException( "Unknown sub-pixel order: " + name );
  }

}
