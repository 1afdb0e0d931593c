/*
 * Action that applies a replacement through TextContent.setContent, which rejects null and reports
 * UNCHANGED for the same source with the same plain text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class TextReplaceAction extends ControlAction
{
    
    private final TextContent text;
    private final TextSource value;
    
    TextReplaceAction(TextContent text, TextSource value)
    {
        this.text = text;
        this.value = value;
    }
    
    @Override
    protected Outcome computeResult()
    {
        return this.text.setContent(this.value);
    }
    
    @Override
    protected boolean isLocked()
    {
        // Reports locked whether or not the replacement has run.
        return true;
    }
    
}
