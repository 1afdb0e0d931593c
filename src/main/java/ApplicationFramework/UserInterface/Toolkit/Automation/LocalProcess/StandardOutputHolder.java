/*
 * Holds one FileOutputStream on the process's standard output descriptor, which writes straight to
 * the descriptor rather than through System.out. Every announcer built by WindowAnnouncer.create
 * shares it.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

final class StandardOutputHolder {
	private StandardOutputHolder() {
	}

	static final FileOutputStream STANDARD_OUTPUT = new FileOutputStream(FileDescriptor.out);
}
