package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.UUID;

/** One form in a chain of forms that extend each other: its identity and the name it was read as. */
record BaseLink(UUID id, String name) {
}
