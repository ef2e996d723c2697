/*
 * Converts a log entry between its Constants object and a JSON string, with keys such as text for
 * the message, thn for the thread name and th for the thread id. line, level and absoluteTime are
 * required on read. Invalid JSON or a missing required key returns null without logging, while a
 * failed write is logged and returns null.
 */
package app.core;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

/**
 * Converter that serializes log entries
 */
public class LogEntryJsonConverter implements Converter<Constants, String> {

  @Override
  public Constants deserialize(String jsonString) {
    try {
      JSONObject json = new JSONObject(jsonString);

      int line = json.getInt("line");
      int level = json.getInt("level");
      long timestamp = json.getLong("absoluteTime");
      // optString gives an empty string when "date" is absent, which fails to parse, so the entry
      // gets a null date instead of failing as a whole.
      String dateStr = json.optString("date");
      Date date = null;
      try {
        date = DateFormats.getFormat().parse(dateStr);
      } catch (ParseException e) {
      }

      // Absent text fields read as "", matching serialize, which writes null fields as ""; after a
      // round trip null and empty cannot be told apart.
      String tag = json.has("tag") ? json.getString("tag") : "";
      String method = json.has("method") ? json.getString("method") : "";
      String file = json.has("file") ? json.getString("file") : "";
      String message = json.has("text") ? json.getString("text") : "";
      String threadName = json.has("thn") ? json.getString("thn") : "";
      String threadId = json.has("th") ? json.getString("th") : "";

      return new Constants(
              line,
              level,
              timestamp,
              date,
              tag,
              method,
              file,
              message,
              threadName,
              threadId,
              null);
    } catch (JSONException e) {
      return null; // invalid JSON
    }
  }
  @Override
  public String serialize(Constants entry) {
    try {
      JSONObject json = new JSONObject();

      json.put("line", entry.line);
      json.put("level", entry.level);
      json.put("absoluteTime", entry.absoluteTime);
      // The same DateFormats format is used in both directions, so written dates parse back.
      json.put("date", DateFormats.getFormat().format(entry.date));
      json.put("tag", entry.tag != null ? entry.tag : "");
      json.put("method", entry.method != null ? entry.method : "");
      json.put("file", entry.file != null ? entry.file : "");
      json.put("text", entry.text != null ? entry.text : "");
      json.put("thn", entry.threadName != null ? entry.threadName : "");
      json.put("th", entry.threadId != null ? entry.threadId : "");

      return json.toString();
    } catch (JSONException e) {
      Log2.logException(e);
      return null;
    }
  }
}
