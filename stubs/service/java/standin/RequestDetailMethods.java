/*
 * The stand-in service's methods for the request detail screen and its dialogs (see StandInService): the request's
 * history, e-mail log and uploaded files; the technician and priority lists; assigning, diagnosing, signing off,
 * closing and cancelling a request. Each write changes the stored Solicitud row and adds the HistoricoSolicitud row
 * the service records for it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import static standin.Data.str;

public class RequestDetailMethods {

    private static final String STORED = "yyyy-MM-dd HH:mm:ss";

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Get_Request_Sol_Historico_Solicitudes", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject h : d.where("HistoricoSolicitud", h -> a.get("Code_Request").equals(str(h, "Codigo_Solicitud"))
                    && (empty(a.get("Code_Status")) || a.get("Code_Status").equals(str(h, "Codigo_Estado")))
                    && (empty(a.get("Code_Historical")) || a.get("Code_Historical").equals(str(h, "Codigo_Historico"))))) {
                Date when = new Date(Data.millis(str(h, "Fecha")));
                JsonObject row = new JsonObject();
                row.addProperty("Codigo_Historico", str(h, "Codigo_Historico"));
                row.addProperty("Codigo_Estado", str(h, "Codigo_Estado"));
                row.addProperty("Codigo_Solicitud", str(h, "Codigo_Solicitud"));
                row.addProperty("Fecha", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(when));
                row.addProperty("Hora", new SimpleDateFormat("HH:mm:ss").format(when));
                row.addProperty("Descripcion", str(h, "Descripcion"));
                row.addProperty("UsuarioCreador", h.has("UsuarioCreador") ? str(h, "UsuarioCreador") : "");
                row.addProperty("Sucursal", str(h, "Sucursal"));
                reply.add(row);
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("Insert_Request_Sol_Historico_Solicitudes", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            if (request == null || empty(a.get("Descripcion"))) {
                return "invalid";
            }
            Integer estado = status(a.get("Codigo_Estado"));
            JsonObject h = history(d, request, estado == null ? request.get("Codigo_Estado").getAsInt() : estado,
                    a.get("Descripcion"), a.get("Usuario"));
            h.addProperty("Fecha", sent(a.get("Fecha") + (empty(a.get("Hora")) ? "" : " " + a.get("Hora")), str(h, "Fecha")));
            if (!empty(a.get("Sucursal"))) {
                h.addProperty("Sucursal", a.get("Sucursal"));
            }
            return str(h, "Codigo_Historico");
        });
        s.on("Get_Email_Logs", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject e : d.where("EmailLog", e -> a.get("Codigo_Solicitud").equals(str(e, "Codigo_Solicitud")))) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", e.get("Id").getAsInt());
                for (String field : new String[]{"Codigo_Usuario", "Codigo_Estados", "Codigo_Solicitud", "EmailSentTo", "EmailSubject", "Cedula"}) {
                    row.addProperty(field, str(e, field));
                }
                row.addProperty("LastUpdatedOn", Data.date(str(e, "LastUpdatedOn")));
                reply.add(row);
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("Get_Uploaded_Files", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject f : d.where("ArchivoSolicitud", f -> a.get("Request_ID").equals(str(f, "Codigo_Solicitud"))
                    && ("image".equals(str(f, "Filetype")) || "audio".equals(str(f, "Filetype"))))) {
                JsonObject user = d.first("Usuario", "Id", str(f, "UserId"));
                JsonObject row = new JsonObject();
                row.addProperty("UserId", f.get("UserId").getAsInt());
                row.addProperty("Filename", str(f, "Filename"));
                row.addProperty("Filetype", str(f, "Filetype"));
                row.addProperty("LastUpdateOn", Data.date(str(f, "LastUpdateOn")));
                row.addProperty("Cedula", user == null ? "" : str(user, "Cedula"));
                reply.add(row);
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("uploadSignature", a -> upload(s, a, "SISMAN_MOBILE_STORE/Images/DigitalSignature/",
                "Firma_" + a.get("Codigo_Solicitud") + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg", "signature"));
        s.on("GetAllTipoUsuarioTecnico", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject user : d.where("Usuario", u -> "2".equals(str(u, "Codigo_Tipo_Usuario")) && "1".equals(str(u, "Activo")))) {
                reply.add(EntryMethods.user(d, user));
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("GetSolicitudPrioridad", a -> d.table("Prioridad").size() == 0 ? "invalid" : d.table("Prioridad").toString());
        s.on("Actualiza_Asignacion", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            JsonObject technician = d.first("Usuario", "Cedula", a.get("TecnicoAsginado"));
            if (request == null || technician == null || !"2".equals(str(technician, "Codigo_Tipo_Usuario"))) {
                return "0";
            }
            request.addProperty("TecnicoAsignado", a.get("TecnicoAsginado"));
            request.addProperty("Fecha_Revision", a.get("Fecha_Revision"));
            request.addProperty("HoraInicio", a.get("HoraInicio"));
            request.addProperty("HoraFinal", a.get("HoraFinal"));
            request.addProperty("Prioridad", a.get("Prioridad"));
            request.addProperty("Mensaje", a.get("Mensaje"));
            request.addProperty("Codigo_Estado", 2);
            history(d, request, 2, "Assigned to " + a.get("TecnicoAsginado") + (empty(a.get("Mensaje")) ? "" : ": " + a.get("Mensaje")), "");
            JsonObject mail = new JsonObject();
            mail.addProperty("Id", d.nextId("EmailLog", "Id"));
            mail.addProperty("Codigo_Solicitud", request.get("Codigo_Solicitud").getAsInt());
            mail.addProperty("Codigo_Usuario", str(technician, "Id"));
            mail.addProperty("Codigo_Estados", "2");
            mail.addProperty("EmailSentTo", str(technician, "Email"));
            mail.addProperty("EmailSubject", "Request " + str(request, "Codigo_Solicitud") + " assigned to you");
            mail.addProperty("LastUpdatedOn", now());
            mail.addProperty("Cedula", str(technician, "Cedula"));
            d.insert("EmailLog", mail);
            return "1";
        });
        s.on("UpdateRecords_Details_Request", a -> {
            JsonObject user = d.first("Usuario", "Cedula", a.get("username"));
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            Integer estado = status(a.get("Estado"));
            if (user == null || !str(user, "Clave").equals(a.get("password")) || request == null || estado == null) {
                return "invalid";
            }
            request.addProperty("Diagnostico", a.get("Diagnostico"));
            request.addProperty("Solucion", a.get("Solucion"));
            request.addProperty("Sugerencias", a.get("Sugerencia"));
            request.addProperty("repuesto", a.get("repuesto"));
            request.addProperty("TecnicoAsignado", a.get("TecnicoAsginado"));
            request.addProperty("FirmadoPor", a.get("FirmadoPor"));
            request.addProperty("Calificacion1", a.get("Calificacion"));
            request.addProperty("Codigo_Estado", estado);
            history(d, request, estado, RequestMethods.STATUS.get(estado) + ": " + a.get("Diagnostico"), a.get("username"));
            return "Updated successfully";
        });
        s.on("UpdateFirm_Rating_Request_ID", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            Integer estado = status(a.get("status"));
            if (request == null || estado == null) {
                return "invalid";
            }
            request.addProperty("FirmadoPor", a.get("FirmadoPor"));
            request.addProperty("Calificacion1", a.get("Calificacion"));
            request.addProperty("Rating_comment", a.get("Rating_comment"));
            request.addProperty("QR_token", a.get("QR_scanreview_techinician_token"));
            request.addProperty("Codigo_Estado", estado);
            if (estado == 5) {
                request.addProperty("FechaCierre", empty(a.get("fechaCierre")) ? now() : a.get("fechaCierre"));
            }
            history(d, request, estado, "Signed by " + a.get("FirmadoPor") + ": " + RequestMethods.STATUS.get(estado), a.get("FirmadoPor"));
            return "Updated successfully";
        });
        s.on("CierreCaso", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            Integer estado = status(a.get("estado"));
            if (request == null || estado == null) {
                return "0";
            }
            request.addProperty("FacturaNumero", a.get("NumeroSerie"));
            request.addProperty("FacturaMonto", a.get("FacturaMonto"));
            request.addProperty("Detalle", a.get("Detalle"));
            request.addProperty("FechaCierre", a.get("fechaCierre"));
            request.addProperty("PersonaCierra", a.get("PersonaCierra"));
            request.addProperty("Calificacion1", a.get("Calificacion"));
            request.addProperty("Codigo_Estado", estado);
            history(d, request, estado, RequestMethods.STATUS.get(estado) + ": invoice " + a.get("NumeroSerie") + ", " + a.get("Detalle"), a.get("PersonaCierra"));
            return "1";
        });
        s.on("Cancelar", a -> {
            JsonObject request = d.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
            Integer estado = status(a.get("Estado"));
            if (request == null || estado == null) {
                return "0";
            }
            request.addProperty("PersonaCierra", a.get("PersonaCierra"));
            request.addProperty("FechaCierre", a.get("FechaCierre"));
            request.addProperty("PersonaCancela", a.get("PersonaCancela"));
            request.addProperty("FechaCancela", a.get("FechaCancela"));
            request.addProperty("Detalle", a.get("Detalle"));
            request.addProperty("Codigo_Estado", estado);
            history(d, request, estado, RequestMethods.STATUS.get(estado) + ": " + a.get("Detalle"), a.get("pusuario"));
            return "1";
        });
    }

    /** Stores an uploaded file under the folder and adds the request's file row; "invalid" when nothing came. */
    private static String upload(StandInService s, Map<String, String> a, String folder, String name, String type) {
        JsonObject request = s.data.first("Solicitud", "Codigo_Solicitud", a.get("Codigo_Solicitud"));
        if (empty(a.get("uploaded")) || empty(name) || request == null) {
            return "invalid";
        }
        s.putFile(folder + name, Base64.getMimeDecoder().decode(a.get("uploaded")));
        JsonObject file = new JsonObject();
        file.addProperty("Codigo_Solicitud", request.get("Codigo_Solicitud").getAsInt());
        file.addProperty("UserId", Integer.parseInt(a.get("UserId")));
        file.addProperty("Filename", name);
        file.addProperty("Filetype", type);
        file.addProperty("LastUpdateOn", now());
        s.data.insert("ArchivoSolicitud", file);
        return "Uploaded successfully";
    }

    /** Adds the request's history row for a change to the status; returns it. */
    private static JsonObject history(Data d, JsonObject request, int estado, String descripcion, String usuario) {
        JsonObject h = new JsonObject();
        h.addProperty("Codigo_Historico", d.nextId("HistoricoSolicitud", "Codigo_Historico"));
        h.addProperty("Codigo_Solicitud", request.get("Codigo_Solicitud").getAsInt());
        h.addProperty("Codigo_Estado", estado);
        h.addProperty("Fecha", now());
        h.addProperty("Descripcion", descripcion);
        h.addProperty("UsuarioCreador", usuario == null ? "" : usuario);
        h.addProperty("Sucursal", str(request, "Sucursal"));
        d.insert("HistoricoSolicitud", h);
        return h;
    }

    /** A status sent as its code or its text ("Cerrada", "Cancelada"); null when it is neither. */
    private static Integer status(String sent) {
        if (empty(sent)) {
            return null;
        }
        for (Map.Entry<Integer, String> e : RequestMethods.STATUS.entrySet()) {
            if (sent.trim().equals("" + e.getKey()) || sent.trim().equalsIgnoreCase(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    /** A date the app sent ("dd/MM/yyyy HH:mm:ss" or "dd/MM/yyyy") in the stored form; the fallback when it is neither. */
    private static String sent(String date, String fallback) {
        for (String pattern : new String[]{"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy"}) {
            try {
                return new SimpleDateFormat(STORED).format(new SimpleDateFormat(pattern).parse(date.trim()));
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
        return fallback;
    }

    private static String now() {
        return new SimpleDateFormat(STORED).format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
