package ElraTix;

import java.nio.file.Path;

/**
 * Applies the update, or recovers an interrupted one, through UpdaterThread.applyUpdate.
 */
final class DefaultUpdateApplier implements UpdateApplier
{
	private final Path installPath, updatePath;
	private final String manifestHash, elraTixHash;
	private final UpdateOperation recoveryState;
	private final UpdaterLog log;
	private final UpdateProgress progress;

	DefaultUpdateApplier(Path installPath, Path updatePath, String manifestHash, String elraTixHash,
		UpdateOperation recoveryState, UpdaterLog log, UpdateProgress progress)
	{
		this.installPath = installPath;
		this.updatePath = updatePath;
		this.manifestHash = manifestHash;
		this.elraTixHash = elraTixHash;
		this.recoveryState = recoveryState;
		this.log = log;
		this.progress = progress;
	}

	@Override
	public UpdateResult apply()
	{
		return UpdaterThread.applyUpdate(installPath, updatePath, manifestHash, elraTixHash,
			recoveryState, log, progress);
	}
}
