/*
 * The stand-in service's methods for the inventory list, the barcode scan and the map (see StandInService).
 * Get_All_Items (ItemMethods) and Get_General_Gen_Sucursales (EntryMethods) serve those screens; the map's
 * technician markers need GetAllTipoUsuarioTecnico, kept here until HomeMethods has it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.Data.str;

public class InventoryMethods {

    static void register(StandInService s) {
        Data d = s.data;
        // The technicians (user type 2), each with his last reported position.
        s.on("GetAllTipoUsuarioTecnico", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject user : d.where("Usuario", u -> "2".equals(str(u, "Codigo_Tipo_Usuario")))) {
                reply.add(EntryMethods.user(d, user));
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
    }
}
