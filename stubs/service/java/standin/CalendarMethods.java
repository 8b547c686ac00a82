/*
 * The stand-in service's methods for the Calendar screen (see StandInService): the area supervisor's accept or reject
 * of a request. A minimal Actualiza_Pasa_Estado_by_Status, kept here until the Home screen's one lands (only one stays).
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.Data.str;

public class CalendarMethods {

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Actualiza_Pasa_Estado_by_Status", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            if (request == null || !RequestMethods.STATUS.containsKey(Integer.parseInt(a.get("Estado")))) {
                return "invalid";
            }
            int estado = Integer.parseInt(a.get("Estado"));
            request.addProperty("Codigo_Estado", estado);
            JsonObject history = new JsonObject();
            history.addProperty("Codigo_Historico", d.nextId("HistoricoSolicitud", "Codigo_Historico"));
            history.addProperty("Codigo_Solicitud", request.get("Codigo_Solicitud").getAsInt());
            history.addProperty("Codigo_Estado", estado);
            history.addProperty("Fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            history.addProperty("Descripcion", RequestMethods.STATUS.get(estado));
            history.addProperty("Sucursal", str(request, "Sucursal"));
            d.insert("HistoricoSolicitud", history);
            return "Updated successfully";
        });
    }
}
