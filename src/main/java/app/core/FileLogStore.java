package app.core;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Generic log store in file storage
 * Only supports appending log records, reading and deleting them
 */
public class FileLogStore<T> {

    public final Converter<T, String> serializer;
    public final FileLoader<List<T>> batchReader;
    public final File directory;
    public final String filePrefix;
    public final ByteBudget byteBudget;

    public int failureCount = 0;

    public File currentFile;
    public PrintWriter writer;

    public FileLogStore(Converter<T, String> serializer, FileLoader<List<T>> batchReader,
                 File directory, String filePrefix, ByteBudget byteBudget) {
        this.serializer = serializer;
        this.batchReader = batchReader;
        this.directory = directory;
        this.filePrefix = filePrefix;
        this.byteBudget = byteBudget;
        // the active file that an earlier run may have left, so that the start's rotation takes it
        this.currentFile = new File(directory, filePrefix);
    }

    /**
     * Returns false on a failed write unless two failures in a row already occurred (see
     * updateFailures).
     */
    public boolean write(T entry) {
        boolean error = false;
        try {
            String json = serializer.serialize(entry);

            if(currentFile != null) {
                final long currentSize = currentFile.length();
                final int  entrySize = ByteCounter.utf8Length(json);

                // maximum file size in bytes
                if(currentSize + entrySize > 65536) {
                    rotate();
                }
            }

            if (currentFile == null) {
                // The active file is always named exactly filePrefix; rotated files get
                // "-timestamp.json" appended.
                currentFile = new File(directory, filePrefix);
            }

            if (writer == null) {
                // Appends, so that what an earlier run left in the active file stays.
                writer = new PrintWriter(new FileWriter(currentFile, true));
            }

            writer.println(json);
            writer.flush();
            error = writer.checkError();

            if(!error) {
                // Bytes counted include the trailing newline, matching what println wrote.
                byteBudget.add(ByteCounter.utf8Length(json));
            }
        } catch (Exception e) {
            error = true;
        }
        return updateFailures(error);
    }

    /**
     * Loads the entries of the log files, reading at most maxNumberOfFiles files (0 reads all).
     * This operation involves reading the content of the files.
     */
    public LogBatch<T> loadRecent(int maxNumberOfFiles) {
        return loadFiles(directory, filePrefix, maxNumberOfFiles);
    }

    public LogBatch<T> loadAll() {
        return loadRecent(0);
    }

    public LogBatch<T> loadRotated(int maxNumberOfFiles) {
        return loadFiles(directory, filePrefix + "-", maxNumberOfFiles);
    }

    public boolean deleteAll() {
        boolean result = true;
        if(writer != null) {
            // the next write opens the active file anew
            writer.close();
            writer = null;
        }

        // Deletes this store's files (those starting with filePrefix); listFiles() returns null
        // if the directory is missing.
        for(File file: directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(filePrefix);
            }
        })) {
            final long          fileSize = file.length();
            final boolean       fileDeletionResult = file.delete();

            // release size only if the file is deleted successfully
            if(fileDeletionResult) {
                byteBudget.release(fileSize);
            }

            result &= fileDeletionResult;
        }
        return result;
    }

    public boolean deleteFiles(List<File> files) {
        boolean result = true;

        for(File file: files) {
            final long          fileSize = file.length();
            final boolean       fileDeletionResult = file.delete();

            // release size only if the file is deleted successfully
            if(fileDeletionResult) {
                byteBudget.release(fileSize);
            }

            result &= fileDeletionResult;
        }
        return result;
    }

    public boolean rotate(){
        boolean rotateResult = false;
        if(writer != null) {
            // close the file before renaming it
            writer.close();
        }
        if(currentFile != null) {
            // Millisecond timestamps keep names unique unless two rotations occur within the same
            // millisecond.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String rotatedFileName = filePrefix + "-" + timestamp + ".json";
            File rotatedFile = new File(directory, rotatedFileName);
            rotateResult = currentFile.renameTo(rotatedFile);
            if(rotateResult) {
                currentFile = null;
                writer = null;
                // empty files hold no records, so they are removed
                if(rotatedFile.length() == 0) {
                    //noinspection ResultOfMethodCallIgnored
                    rotatedFile.delete();
                }
            }
        }
        return rotateResult;
    }

    /**
     * Reads the most recent limit files whose name starts with prefix, in the order given by
     * NewestFirstComparator; entries from all files are concatenated.
     */
    public final LogBatch<T> loadFiles(File dir, final String prefix, int limit) {
        LinkedList<T> contents = new LinkedList<>();
        LinkedList<File> files = new LinkedList<>();


        if (dir != null) {
            //noinspection ConstantConditions
            File[] logFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(prefix);
                }
            });

            // listFiles() returns null on I/O error or missing directory, which fails here.
            Arrays.sort(logFiles, new NewestFirstComparator(logFiles));

            if (limit == 0) {
                limit = Integer.MAX_VALUE; // 0 limit means read all
            }

            // the files are sorted oldest first, so the last limit files are the most recent
            for (int i = Math.max(0, logFiles.length - limit); i < logFiles.length; i++) {
                File logFile = logFiles[i];
                files.add(logFile);
                contents.addAll(batchReader.load(logFile));
            }
        }
        return new LogBatch<>(contents, files);
    }

    // Returns true when the write counts as successful.
    // A successful write resets failureCount; a failed write counts up and returns false,
    // but after two consecutive failures further failures are no longer reported.
    public final boolean updateFailures(boolean error) {
        boolean ok = !error;
        if (ok && failureCount > 0) {
            failureCount = 0;
            return true;
        }
        int count = failureCount;
        // Once two consecutive failures have been counted, every call returns true until a success
        // resets the count.
        if (count > 1) {
            return true;
        }
        if (error) {
            failureCount = count + 1;
        }
        return ok;
    }

    public static class NewestFirstComparator extends FileTimeComparator {
        public NewestFirstComparator(File[] files) {
            super(files);
        }

        @Override
        public int compareByTime(File f1, Long t1, File f2, Long t2) {
            // Ascending order of timestamps, i.e. oldest first despite the class name.
            return t1.compareTo(t2);
        }
    }
}
