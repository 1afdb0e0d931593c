package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The form a document extends: the extending form as written and the document it was applied to.
 */
public record FormRef(BaseRef extension, Document document) {
}
