/*
 * Single drawing step that applies one render command to an AWT graphics context.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import java.awt.Graphics2D;

interface DrawOperation
{
  void execute(Graphics2D draw, RenderCommand command);
}
