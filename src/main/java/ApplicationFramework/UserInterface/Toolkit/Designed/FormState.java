package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a top-level form and every view it places share while they are assembled: the text
 * catalogues, the texts used, the bound commands, the claimed semantic identities and the
 * node count against the structural limits.
 */
final class FormState
{
    /// The catalogues given for the family, keyed by catalogue key.
    final Map<String, TextCatalogue> texts;
    /// The catalogue keys the family's documents name.
    final Set<String> usedTexts = new HashSet<>();
    /// The bound commands of the family, each instance once, in first-use order.
    final List<Command> commands = new ArrayList<>();
    /// The semantic identities claimed across the family.
    final Set<SemanticId> semanticIds = new HashSet<>();
    /// The nodes counted so far across the family.
    int nodeCount;
    /// Set once the family exceeds the structural limits.
    boolean overflowed;

    FormState(final Map<String, TextCatalogue> texts)
    {
        this.texts = Map.copyOf(texts);
    }
}
