/*
 * Reports one or more theme configuration problems, using the first problem's message as the
 * exception message. An empty list is rejected with IllegalArgumentException while the superclass
 * message is being computed. The list is copied on construction and again on each getProblems
 * call, so the stored list cannot be changed from outside.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.ArrayList;
import java.util.List;

public final class ThemeConfigurationException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;
    private final ArrayList<ProblemLocation> problems;

    public ThemeConfigurationException(List<ProblemLocation> problems) {
        super(firstMessage(problems));
        List<ProblemLocation> copied = List.copyOf(problems);
        this.problems = new ArrayList<>(copied);
    }

    private static String firstMessage(List<ProblemLocation> problems) {
        if (problems.isEmpty()) {
            throw new IllegalArgumentException("at least one problem is required");
        }
        return problems.getFirst().message();
    }

    public List<ProblemLocation> getProblems() {
        return List.copyOf(problems);
    }
}
