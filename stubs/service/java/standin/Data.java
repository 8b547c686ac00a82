/*
 * The stand-in service's tables (see StandInService): JSON objects in memory, seeded from data.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Data {

    private static final Gson GSON = new Gson();
    private final Path seed;
    private JsonObject tables;

    Data(Path seed) throws IOException {
        this.seed = seed;
        reset();
    }

    synchronized void reset() throws IOException {
        tables = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public synchronized JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (test.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row whose field, read as text, equals the value; null when there is none. */
    public JsonObject first(String table, String field, String value) {
        List<JsonObject> rows = where(table, row -> value != null && value.equals(str(row, field)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().has(field) ? row.getAsJsonObject().get(field).getAsInt() : 0);
        }
        return max + 1;
    }

    public synchronized void insert(String table, JsonObject row) {
        table(table).add(row);
    }

    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A stored date ("yyyy-MM-dd HH:mm:ss", local time) in milliseconds. */
    public static long millis(String stored) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stored).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(stored);
        }
    }

    /** A stored date as the service answers dates: "/Date(ms)/". */
    public static String date(String stored) {
        return "/Date(" + millis(stored) + ")/";
    }

    public static String json(Object value) {
        return GSON.toJson(value);
    }

    public static JsonObject copy(JsonObject row) {
        return row.deepCopy();
    }
}
