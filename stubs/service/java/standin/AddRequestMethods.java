/*
 * The stand-in service's request filing (see StandInService): the request insert and the photo and voice-note uploads
 * that go with it (files stored under SISMAN_MOBILE_STORE/, listed as ArchivoSolicitud rows).
 */
package standin;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import static standin.Data.str;

public class AddRequestMethods {

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Inserta_Sol_Solicitud_Servicio", a -> {
            String date = stored(a.get("Fecha_Solicitud"));
            if (date == null) {
                return "invalid";
            }
            String branchCode = a.get("Codigo_Sucursal");
            JsonObject branch = empty(branchCode) ? null : d.first("Sucursal", "Codigo_Sucursal", branchCode);
            JsonObject r = new JsonObject();
            int id;
            synchronized (d) {
                id = d.nextId("Solicitud", "Codigo_Solicitud");
                r.addProperty("Codigo_Solicitud", id);
                r.addProperty("Codigo_Sucursal", empty(branchCode) ? null : Integer.valueOf(branchCode));
                r.addProperty("Sucursal", !empty(a.get("Sucursal")) ? a.get("Sucursal") : branch == null ? "" : str(branch, "Descripcion"));
                r.addProperty("Fecha_Solicitud", date);
                r.addProperty("NumeroParte", text(a.get("NumeroParte")));
                r.addProperty("Observacion_del_problema", text(a.get("Observacion_del_problema")));
                r.addProperty("Person_que_Reporta", text(a.get("Person_que_Reporta")));
                r.addProperty("Usuario", text(a.get("Usuario")));
                r.addProperty("Codigo_Estado", empty(a.get("Codigo_Estado")) ? 0 : Integer.parseInt(a.get("Codigo_Estado")));
                r.addProperty("Tipo_Solicitud", text(a.get("Tipo_Solicitud")));
                r.addProperty("Categoria", text(a.get("Codigo_Categoria")));
                r.addProperty("SubCategoria", text(a.get("Codigo_Sub_Categoria")));
                r.addProperty("TecnicoAsignado", "");
                d.insert("Solicitud", r);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "Inserted successfully");
            reply.addProperty("Codigo_Solicitud", String.valueOf(id));
            return reply.toString();
        });
        s.on("uploadfile", a -> upload(s, a, "SISMAN_MOBILE_STORE/Images/", "image"));
        s.on("uploadaudio", a -> upload(s, a, "SISMAN_MOBILE_STORE/Audio/", "audio"));
        s.on("uploadaudioios", a -> upload(s, a, "SISMAN_MOBILE_STORE/Audio/", "audio"));
    }

    /**
     * Stores the uploaded file (Base64, as base64Binary or as a plain string with line breaks) under the folder, where
     * the service serves it, and lists it for the request.
     */
    private static String upload(StandInService s, Map<String, String> a, String folder, String type) {
        Data d = s.data;
        String caption = a.get("caption");
        if (empty(a.get("uploaded")) || empty(caption) || caption.contains("/")
                || d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud")) == null
                || d.first("Usuario", "Id", a.get("UserId")) == null) {
            return "invalid";
        }
        s.putFile(folder + caption, Base64.getMimeDecoder().decode(a.get("uploaded")));
        JsonObject row = new JsonObject();
        row.addProperty("Codigo_Solicitud", Integer.parseInt(a.get("Codigo_Solicitud")));
        row.addProperty("UserId", Integer.parseInt(a.get("UserId")));
        row.addProperty("Filename", caption);
        row.addProperty("Filetype", type);
        row.addProperty("LastUpdateOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.insert("ArchivoSolicitud", row);
        return "Uploaded successfully";
    }

    /**
     * A request date as the app sends it ("yyyy-dd-MM HH:mm:ss.000", year-day-month, read as the server's dmy
     * setting reads it) in the stored form "yyyy-MM-dd HH:mm:ss"; null when it does not parse.
     */
    static String stored(String sent) {
        if (empty(sent)) {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(sent.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
