package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.Log2;

/**
 * Runs logcat for this process and forwards each line it prints, until logcat exits. The command
 * is the system property "logcat.command" ("logcat" when unset); it can run again after it ends.
 */
public class LogcatProcess implements Runnable {

    /**
     * Marker type for whom the lines go to; LogcatCallbackAdapter is the implementation.
     */
    public interface Listener {
    }

    public final Listener listener;
    public final String command;

    public LogcatProcess(Listener listener) {
        this.listener = listener;
        // Read once, when the process is built.
        this.command = System.getProperty("logcat.command", "logcat");
    }

    @Override
    public void run() {
        LogcatCallbackAdapter adapter = (LogcatCallbackAdapter) listener;
        // Split on each single space, with no quoting.
        List<String> arguments = new ArrayList<>(Arrays.asList(command.split(" ")));
        // Brief format matches LogcatLine.BRIEF, and --pid limits the output to this process.
        arguments.addAll(Arrays.asList("-v", "brief", "--pid=" + adapter.owner.processId));
        try {
            // stderr is merged into stdout, so logcat's own errors reach the parser and are
            // dropped when they do not match.
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // readLine gives null once logcat exits and closes its output, which ends run.
                for (String text; (text = lines.readLine()) != null; ) {
                    LogcatLine line = LogcatLine.parse(text);
                    if (line != null) {
                        LogcatReader.forwardLine(adapter.owner, line, adapter.listener);
                    }
                }
            }
        } catch (IOException e) {
            Log2.logException(e);
        }
    }
}
