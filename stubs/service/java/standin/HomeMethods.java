/*
 * The stand-in service's methods for the main screen (see StandInService): a request's status change from Home and the
 * approval dialog, and the users' positions sent by the location service.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.Data.str;

public class HomeMethods {

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Actualiza_Pasa_Estado_by_Status", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            int status = Integer.parseInt(a.get("Estado"));
            if (request == null || !RequestMethods.STATUS.containsKey(status)) {
                return "invalid";
            }
            synchronized (d) {
                request.addProperty("Codigo_Estado", status);
                Date now = new Date();
                JsonObject history = new JsonObject();
                history.addProperty("Codigo_Historico", d.nextId("HistoricoSolicitud", "Codigo_Historico"));
                history.addProperty("Codigo_Estado", status);
                history.addProperty("Codigo_Solicitud", request.get("Codigo_Solicitud").getAsInt());
                history.addProperty("Fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                history.addProperty("Descripcion", RequestMethods.STATUS.get(status));
                history.addProperty("UsuarioCreador", "");
                history.addProperty("Sucursal", str(request, "Sucursal"));
                d.insert("HistoricoSolicitud", history);
            }
            return "Updated successfully";
        });
        s.on("Insertar_ubicaci\u00f3n_de_usuario", a -> {
            JsonObject user = d.first("Usuario", "Id", a.get("userid"));
            if (user == null) {
                return "invalid";
            }
            JsonObject fix = new JsonObject();
            fix.addProperty("userid", user.get("Id").getAsInt());
            fix.addProperty("user", a.get("user"));
            fix.addProperty("lat", a.get("lat"));
            fix.addProperty("lon", a.get("lon"));
            fix.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            d.insert("UbicacionUsuario", fix);
            return "1";
        });
    }
}
