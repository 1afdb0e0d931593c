package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.UUID;

/**
 * One form on the path of placed views from the top-level form, used to find a view that
 * leads back to a form placing it.
 *
 * @param formId the form's document id
 * @param formName the name of the form's source, for messages
 */
record FormPathEntry(UUID formId, String formName)
{
}
