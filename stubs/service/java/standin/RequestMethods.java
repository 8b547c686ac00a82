/*
 * The stand-in service's request reads (see StandInService): the request list with its filters and the counts per status.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.Data.str;

public class RequestMethods {

    /** The texts of the request statuses, by code (RequestModel.codigo_estado carries the text). */
    public static final Map<Integer, String> STATUS = new TreeMap<>();

    static {
        STATUS.put(0, "Acepted / Rejected (Sup Area)");
        STATUS.put(1, "Pendiente");
        STATUS.put(2, "Asignada");
        STATUS.put(4, "Solucionado");
        STATUS.put(5, "Cerrada");
        STATUS.put(7, "Cancelada");
        STATUS.put(9, "Nuevo");
    }

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Get_Request_29_2_2020", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject r : requests(d, a.get("Request_ID"), a.get("Status"), a.get("Branch"), a.get("User"), a.get("Year"), a.get("Month"), a.get("Category"))) {
                reply.add(request(r));
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("GetCount", a -> {
            Map<Integer, Integer> counts = new TreeMap<>();
            for (JsonObject r : requests(d, "", "", a.get("codigo_sucursal"), a.get("username"), zero(a.get("Year")), zero(a.get("Month")), "")) {
                counts.merge(r.get("Codigo_Estado").getAsInt(), 1, Integer::sum);
            }
            JsonArray reply = new JsonArray();
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Codigo_Estado", count.getKey());
                row.addProperty("count", count.getValue());
                reply.add(row);
            }
            return reply.toString();
        });
    }

    /** The stored requests that pass each filter given (an empty filter passes all; branch "0" is all branches). */
    static List<JsonObject> requests(Data d, String id, String status, String branch, String user, String year, String month, String category) {
        return d.where("Solicitud", r -> {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(Data.millis(str(r, "Fecha_Solicitud")));
            return (empty(id) || id.equals(str(r, "Codigo_Solicitud")))
                    && (empty(status) || "-1".equals(status) || Arrays.asList(status.split(",")).contains(str(r, "Codigo_Estado")))
                    && (empty(branch) || "0".equals(branch) || branch.equals(str(r, "Codigo_Sucursal")))
                    && (empty(user) || user.equals(str(r, "TecnicoAsignado")) || user.equals(str(r, "Person_que_Reporta")))
                    && (empty(year) || Integer.parseInt(year) == date.get(Calendar.YEAR))
                    && (empty(month) || Integer.parseInt(month) == date.get(Calendar.MONTH) + 1)
                    && (empty(category) || category.equals(str(r, "Categoria")));
        });
    }

    /** A request as the service returns it: status as text, dates as /Date(ms)/, the subcategory by name. */
    public static JsonObject request(JsonObject stored) {
        JsonObject r = stored.deepCopy();
        r.remove("Codigo_Estado");
        r.addProperty("codigo_estado", STATUS.get(stored.get("Codigo_Estado").getAsInt()));
        r.addProperty("Fecha_Solicitud", Data.date(str(stored, "Fecha_Solicitud")));
        r.addProperty("Codigo_SubCategoria", str(stored, "SubCategoria"));
        return r;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String zero(String value) {
        return "0".equals(value) ? "" : value;
    }
}
