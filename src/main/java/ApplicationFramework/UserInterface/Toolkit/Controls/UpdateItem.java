package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * One item of a prepared update: the mutation it completes or fails.
 *
 * @param mutation the mutation of the item
 */
record UpdateItem(Mutation mutation) {
}
