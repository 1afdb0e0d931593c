/*
 * Hook whose observe does nothing; parseArguments calls it once per parse.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

class Observation {
	void observe() {
	}
}
