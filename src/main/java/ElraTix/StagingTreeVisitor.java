package ElraTix;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;

/// File visitor that validates and collects the entries of a staged tree.
///
/// <p>Every directory below the root and every regular file is checked against
/// the staging root before it is recorded. Visit failures are reported as
/// [StagingException].
class StagingTreeVisitor extends SimpleFileVisitor<Path>
    {
    /// Safe staged root used for structural validation.
    final SafeRoot stagingArea;

    /// Collects every visited directory below the root, parents before children.
    final ArrayList directories;

    /// Collects every visited regular file.
    final ArrayList files;

    /// Creates a visitor bound to one validated staging root.
    ///
    /// @param stagingArea safe staged tree root
    /// @param directories verified directory output list
    /// @param files verified file output list
    StagingTreeVisitor(SafeRoot stagingArea, ArrayList directories,
                       ArrayList files)
        {
        this.stagingArea = stagingArea;
        this.directories = directories; this.files = files;
        }

    /// Validates descendant directories before any nested entry is enumerated.
    @Override public FileVisitResult preVisitDirectory(Path directory,
                         BasicFileAttributes attributes) throws IOException
        {
        // The root itself is neither validated as a descendant nor recorded. The match uses
        // Path.equals, so it is skipped only when the walk reports it in the same form as
        // realRoot.
        if(!directory.equals(stagingArea.realRoot))
            {stagingArea.requireDirectory(directory); directories.add(directory);}
        return FileVisitResult.CONTINUE;
        }

    /// Validates a regular file before recording it.
    @Override public FileVisitResult visitFile(Path file,
                  BasicFileAttributes attributes) throws IOException
        {
        // AppleDouble metadata entries are skipped.
        if(SafeRoot.isAppleDouble(file)) return FileVisitResult.CONTINUE;
        // The file is recorded only after validation succeeds, so a rejected file never reaches
        // the list.
        stagingArea.requireRegularFile(file); files.add(file);
        return FileVisitResult.CONTINUE;
        }

    /// Converts visitor failures to the staging exception contract.
    @Override public FileVisitResult visitFileFailed(Path file,
                             IOException cause) throws IOException
        {
        // A StagingException is rethrown unchanged so it is not wrapped a second time.
        if(cause instanceof StagingException) throw cause;
        throw new StagingException("Could not inspect staged path: "+file,cause);
        }
    }
