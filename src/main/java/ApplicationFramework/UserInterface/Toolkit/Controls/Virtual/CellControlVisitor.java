/*
 * Double-dispatch target: each cell control kind calls the overload for its own class from accept,
 * so a visitor handles every kind separately.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

interface CellControlVisitor {
    void visit(CheckBoxControl control);
    void visit(FixedChoiceControl control);
    void visit(ImageViewContent control);
    void visit(DateSelectorControl control);
    void visit(ButtonControlSpec control);
}
