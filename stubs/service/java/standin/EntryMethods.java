/*
 * The stand-in service's methods for the way in (see StandInService): sign-in, parameters, branches, hub counts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.Data.str;

public class EntryMethods {

    static void register(StandInService s) {
        Data d = s.data;
        s.on("ValidateLogin", a -> {
            JsonObject user = d.first("Usuario", "Cedula", a.get("username"));
            if (user == null || !user.get("Clave").getAsString().equals(a.get("password")) || user.get("Activo").getAsInt() != 1) {
                return "invalid";
            }
            JsonArray reply = new JsonArray();
            reply.add(user(d, user));
            return reply.toString();
        });
        s.on("Get_General_Gen_Parametros_Generales", a -> d.table("ParametrosGenerales").toString());
        s.on("Get_General_Gen_Sucursales", a -> {
            String code = a.get("branch_code");
            JsonArray reply = new JsonArray();
            for (JsonObject branch : d.where("Sucursal", b -> code == null || code.isEmpty() || code.equals(str(b, "Codigo_Sucursal")))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"Codigo_Sucursal", "Descripcion", "Desc_Corta", "Latitude", "Longitude"}) {
                    row.add(field, branch.get(field));
                }
                reply.add(row);
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("CountTotalRequest", a -> count(d.where("Solicitud", r -> a.get("estado").equals(str(r, "Codigo_Estado"))
                && (a.get("Person").isEmpty() || a.get("Person").equals(str(r, "TecnicoAsignado"))))));
        s.on("CountTotalItems", a -> count(d.where("Articulo", i -> a.get("Codigo_Sucursal").isEmpty()
                || a.get("Codigo_Sucursal").equals(str(i, "Codigo_Sucursal")))));
    }

    /** A user as the service returns it: with the description of its type, its branch and its last position. */
    public static JsonObject user(Data d, JsonObject stored) {
        JsonObject user = stored.deepCopy();
        JsonObject type = d.first("TipoUsuario", "Codigo_Tipo_Usuario", str(stored, "Codigo_Tipo_Usuario"));
        user.addProperty("Descripcion", type == null ? "" : str(type, "Descripcion"));
        String codes = str(stored, "Cod_Sucursal");
        JsonObject branch = codes == null ? null : d.first("Sucursal", "Codigo_Sucursal", codes.split(",")[0].trim());
        user.addProperty("SucursalName", branch == null ? null : str(branch, "Descripcion"));
        user.addProperty("Sucursal_Desccorta", branch == null ? null : str(branch, "Desc_Corta"));
        List<JsonObject> fixes = d.where("UbicacionUsuario", f -> str(stored, "Id").equals(str(f, "userid")));
        JsonObject fix = fixes.isEmpty() ? null : fixes.get(fixes.size() - 1);
        user.addProperty("Latitude", fix == null ? "" : str(fix, "lat"));
        user.addProperty("Longitude", fix == null ? "" : str(fix, "lon"));
        return user;
    }

    private static String count(List<JsonObject> rows) {
        return "[{\"totalRequest\":" + rows.size() + "}]";
    }
}
