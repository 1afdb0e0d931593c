package ApplicationFramework.UserInterface.Toolkit.Designed;

/** What a form file reads as: a document, or for a form that extends another, its base reference. */
record ParseResult(Document document, BaseRef base) {

    BaseRef baseRef() {
        return base;
    }
}
