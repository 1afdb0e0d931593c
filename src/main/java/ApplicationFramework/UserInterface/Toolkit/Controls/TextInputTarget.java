package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Marks a control that edits text, so typed input and input-method composition go to it; see
 * {@link WindowContent#findTextInputAncestor(BaseControl)}.
 */
public interface TextInputTarget {
}
