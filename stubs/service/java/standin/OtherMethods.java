/*
 * The stand-in service's methods for the other screens (see StandInService): the user list, user types, user insert
 * and modify, branch insert and update. The SisVisit and help pages are plain files (files/indexSisVisit.aspx,
 * files/About/Index.html).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static standin.Data.str;

public class OtherMethods {

    static void register(StandInService s) {
        Data d = s.data;
        s.on("GetAllTipoUsuarioAll", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject user : d.where("Usuario", u -> true)) {
                reply.add(EntryMethods.user(d, user));
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("Get_Tipo_Usuario", a -> {
            String code = a.get("Codigo_Type_User");
            JsonArray reply = new JsonArray();
            for (JsonObject type : d.where("TipoUsuario", t -> code == null || code.isEmpty() || code.equals(str(t, "Codigo_Tipo_Usuario")))) {
                reply.add(type.deepCopy());
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("Inserta_Usuario", a -> {
            synchronized (d) {
                if (d.first("Usuario", "Cedula", a.get("Cedula")) != null) {
                    return "invalid";
                }
                JsonObject user = new JsonObject();
                user.addProperty("Id", d.nextId("Usuario", "Id"));
                user.addProperty("Cedula", a.get("Cedula"));
                user.addProperty("Clave", a.get("clave"));
                user.addProperty("Nombre", a.get("Nombre"));
                user.addProperty("Apellido1", a.get("Apellido1"));
                user.addProperty("Apellido2", "");
                user.addProperty("Email", a.get("email"));
                user.addProperty("Activo", Integer.parseInt(a.get("Activo")));
                user.addProperty("Codigo_Tipo_Usuario", Integer.parseInt(a.get("Codigo_Tipo_Usuario")));
                user.add("Cod_Sucursal", JsonNull.INSTANCE);
                user.addProperty("EnrolledFMD", "");
                user.addProperty("TiempoRespuesta", "");
                d.insert("Usuario", user);
                return "Inserted successfully";
            }
        });
        s.on("Modifica_Usuario", a -> {
            synchronized (d) {
                JsonObject user = d.first("Usuario", "Id", a.get("Id"));
                JsonObject sameCedula = d.first("Usuario", "Cedula", a.get("Cedula"));
                if (user == null || (sameCedula != null && sameCedula != user)) {
                    return "invalid";
                }
                user.addProperty("Cedula", a.get("Cedula"));
                user.addProperty("Nombre", a.get("Nombre"));
                user.addProperty("Apellido1", a.get("Apellido1"));
                user.addProperty("Activo", Integer.parseInt(a.get("Activo")));
                user.addProperty("Codigo_Tipo_Usuario", Integer.parseInt(a.get("Codigo_Tipo_Usuario")));
                user.addProperty("Clave", a.get("pass"));
                user.addProperty("Email", a.get("correo"));
                return "Updated successfully";
            }
        });
        s.on("Inserta_Sucursal", a -> {
            synchronized (d) {
                int code = Integer.parseInt(a.get("Codigo_Sucursal").trim());
                if (d.first("Sucursal", "Codigo_Sucursal", String.valueOf(code)) != null) {
                    return "invalid";
                }
                JsonObject branch = new JsonObject();
                branch.addProperty("Id", d.nextId("Sucursal", "Id"));
                branch.addProperty("Codigo_Sucursal", code);
                branch.addProperty("Descripcion", a.get("Descripcion"));
                branch.addProperty("Desc_Corta", a.get("Desc_Corta"));
                branch.addProperty("PresupuestoAnual", a.get("PresupuestoAnual"));
                branch.addProperty("Email", a.get("Email"));
                branch.add("Latitude", JsonNull.INSTANCE);
                branch.add("Longitude", JsonNull.INSTANCE);
                d.insert("Sucursal", branch);
                return "Inserted successfully";
            }
        });
        s.on("ActualizarSucursal", a -> {
            synchronized (d) {
                // The app's branch rows carry no Id, so the branch is found by the code it sends.
                JsonObject branch = d.first("Sucursal", "Codigo_Sucursal", String.valueOf(Integer.parseInt(a.get("Codigo_Sucursal").trim())));
                if (branch == null) {
                    return "invalid";
                }
                branch.addProperty("Descripcion", a.get("Descripcion"));
                branch.addProperty("Desc_Corta", a.get("Desc_Corta"));
                // The app has no value for these and sends them empty: the stored value stays.
                for (String field : new String[]{"PresupuestoAnual", "Email", "Status",
                        "Telefono1", "Telefono2", "Telefono3", "Telefono4", "Fax"}) {
                    if (!a.get(field).isEmpty()) {
                        branch.addProperty(field, a.get(field));
                    }
                }
                return "Updated successfully";
            }
        });
    }
}
