/*
 * Decodes image bytes; IconLoader treats a null result as unrecognized data.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Image;
import java.io.IOException;

interface ImageDecoder
{
	Image decode(byte[] data)
		throws IOException;
}
