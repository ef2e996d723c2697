package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    static FileLogStore<String> store(File dir) {
        return new FileLogStore<>(new StringConverter(), new LogFileReader<>(new StringConverter()), dir, "logs", new ByteBudget());
    }

    @Test
    public void storeRotatesBeforeAFileWouldPass64KiB() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        FileLogStore<String> logs = store(dir);
        char[] chars = new char[9999];
        for (int i = 0; i < 7; i++) {
            Arrays.fill(chars, (char) ('a' + i));
            assertTrue(logs.write(new String(chars)));
        }
        LogBatch<String> rotated = logs.loadRotated(0);
        assertEquals(1, rotated.files.size());
        assertEquals(6, rotated.entries.size());
        assertEquals(60000, rotated.files.get(0).length());
        assertEquals(7, logs.loadAll().entries.size());
        assertEquals(70000, logs.byteBudget.bytes.get());
    }

    @Test
    public void recentFilesAreLoadedNewestAndDeleteAllTakesOnlyTheStoresFiles() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        Files.write(new File(dir, "logs-1.json").toPath(), "new\n".getBytes());
        Files.write(new File(dir, "logs-2.json").toPath(), "old\n".getBytes());
        new File(dir, "logs-1.json").setLastModified(2_000_000L);
        new File(dir, "logs-2.json").setLastModified(1_000_000L);
        File other = new File(dir, "config.json");
        assertTrue(other.createNewFile());
        FileLogStore<String> logs = store(dir);
        assertEquals(Arrays.asList("new"), logs.loadRecent(1).entries);

        assertTrue(logs.write("active"));
        assertTrue(logs.deleteAll());
        assertTrue(other.exists());
        assertTrue(logs.write("after"));
        assertEquals(Arrays.asList("after"), logs.loadAll().entries);
    }

    @Test
    public void writeFailuresAreReportedTwiceThenSilencedUntilASuccess() throws Exception {
        File dir = new File(Files.createTempDirectory("logs").toFile(), "missing");
        FileLogStore<String> logs = store(dir);
        assertFalse(logs.write("one"));
        assertFalse(logs.write("two"));
        assertTrue(logs.write("three"));
        assertTrue(dir.mkdirs());
        assertTrue(logs.write("four"));
        assertEquals(0, logs.failureCount);
        assertEquals(Arrays.asList("four"), logs.loadAll().entries);
    }

    @Test
    public void uploadRetriesBackOffExponentiallyWithJitterUpToTwelveHours() {
        List<Long> delays = new ArrayList<>();
        TimerTaskHandler handler = new TimerTaskHandler(null, null) {
            @Override
            public void scheduleNext(long delay) {
                delays.add(delay);
            }
        };
        handler.onError(new IllegalStateException("not an API failure"));
        assertTrue(delays.isEmpty());
        for (int retry = 1; retry <= 16; retry++) {
            handler.onError(new ApiException(503, "busy"));
        }
        for (int retry = 1; retry <= 5; retry++) {
            long base = 12000L << retry;
            long delay = delays.get(retry - 1);
            assertTrue("retry " + retry + ": " + delay, delay >= base && delay < 2 * base);
        }
        for (long delay : delays.subList(14, 16)) {
            assertTrue(delay >= 12 * 3600_000L && delay < 17 * 3600_000L);
        }
    }
}
