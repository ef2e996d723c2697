/*
 * Static helpers for log files: turning logs and their session into JSON, reading and overwriting
 * text files, and deleting a directory tree. Deleting and writing keep a ByteBudget in step: they
 * release the sizes of removed or overwritten content and add the size of new text.
 */
package app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

public class FileUtils {

    /**
     * Builds an object with session_id and a logs array of short-keyed entries; any JSONException
     * is logged and the method returns null.
     */
    public static String toJson(List<Constants> logs, SessionInfo sessionInfo) {
        Log2.requireNonNull(logs, "logs == null");
        try {
            JSONObject result = new JSONObject();
            result.put("session_id", sessionInfo.id);

            JSONArray jsonLogs = new JSONArray();
            for (Constants log : logs) {
                JSONObject item = new JSONObject();
                item.put("l", log.line);
                item.put("ll", log.level);
                item.put("at", log.absoluteTime);
                item.put("x", DateFormats.getFormat().format(log.date));
                item.put("tg", log.tag);
                item.put("m", log.method);
                item.put("f", log.file);
                item.put("t", log.text);
                item.put("thn", log.threadName);
                item.put("th", log.threadId);
                // The session is serialized again inside the loop, so each log item carries its
                // own copy of the session object.
                JSONObject session = new JSONObject(Log2.serializeSession(sessionInfo, Boolean.FALSE));
                item.put("session", session);
                jsonLogs.put(item);
            }

            result.put("logs", jsonLogs);
            return result.toString();
        } catch (JSONException e) {
            Log2.logException(e);
            return null;
        }
    }

    public static boolean deleteRecursively(File directory, ByteBudget counter) {
        File[] files = directory.listFiles();
        boolean success = true;

        for (File file : files) {
            if (file.isDirectory()) {
                success = deleteRecursively(file, counter);
            } else {
                // The size is read before deleting, because length() of a deleted file is zero;
                // only a successful delete releases that size from the budget.
                long size = file.length();
                success = file.delete();
                if (success) {
                    counter.release(size);
                }
            }
        }
        if (success) {
            // The directory's own length is released as well, whatever value the file system
            // reports for it.
            long size = directory.length();
            success = directory.delete();
            if (success) {
                counter.release(size);
            }
        }
        return success;
    }

    public static String readText(File file) throws FileNotFoundException {
        // The builder's starting capacity is the file's byte length.
        StringBuilder builder = new StringBuilder((int) file.length());
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        try {
            while (scanner.hasNextLine()) {
                // nextLine strips line terminators and none are added back, so lines are joined
                // with no separator; for example, "a\nb" reads as "ab".
                builder.append(scanner.nextLine());
            }
            return builder.toString();
        } finally {
            // Closing the scanner also closes the BufferedReader and FileReader it wraps.
            scanner.close();
        }
    }

    /**
     * Replaces the file's content with the text followed by a line separator; a
     * FileNotFoundException is logged and nothing is written.
     */
    public static void writeText(File file, String text, ByteBudget counter) {
        PrintWriter writer = null;
        try {
            // the file is overwritten, so its old size is released first
            counter.release(file.length());
            writer = new PrintWriter(file);
            writer.print("");
            writer.flush();

            writer.println(text);
            // Only the text's UTF-8 byte length is added; the line separator written by println is
            // not counted.
            counter.add(ByteCounter.utf8Length(text));
        } catch (FileNotFoundException ex) {
            Log2.logException(ex);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
