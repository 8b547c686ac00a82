/*
 * The stand-in service's methods for SISCAR supply orders (see StandInService): the utensils catalogue with paging and
 * search (its categories and subcategories come from ItemMethods), placing an order, listing, counting and detailing orders, and accepting,
 * rejecting and delivering them. Orders keep FechaOrden as the app sends it ("yyyy-dd-MM HH:mm:ss").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.Data.str;

public class CartMethods {

    private static final String UPDATED = "Updated successfully";

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Get_All_Items_Siscar_With_Search", a -> {
            int page = Integer.parseInt(a.get("intialId"));
            int size = Integer.parseInt(a.get("pageCount"));
            String text = a.get("txtsearch") == null ? "" : a.get("txtsearch").trim().toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject stored : d.where("Articulo", i -> "Utensilios".equalsIgnoreCase(str(i, "Tipo_Articulo"))
                    && any(a.get("codigo_Sucursal"), str(i, "Codigo_Sucursal"))
                    && any(a.get("Codigo_Categoria"), str(i, "Codigo_Categoria"))
                    && any(a.get("Codigo_SubCategoria"), str(i, "Codigo_SubCategoria"))
                    && any(a.get("itemId"), str(i, "Id"))
                    && (a.get("NumeroParte") == null || a.get("NumeroParte").isEmpty() || a.get("NumeroParte").equals(str(i, "NumeroParte"))))) {
                JsonObject item = item(d, stored);
                String words = (str(item, "Descripcion") + " " + str(item, "NumeroParte") + " " + str(item, "Categoria_Name")
                        + " " + str(item, "SubCategoria_Name")).toLowerCase();
                if (words.contains(text)) {
                    found.add(item);
                }
            }
            JsonArray reply = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), page * size + size); i++) {
                reply.add(found.get(i));
            }
            return reply.toString();
        });
        s.on("Ingresar_Submit_Order_siscar", a -> {
            int id = d.nextId("Orden", "id_Orden");
            JsonArray lines = new JsonArray();
            String items = a.get("Detail_Items_Array") == null ? "" : a.get("Detail_Items_Array").trim();
            for (String record : items.isEmpty() ? new String[0] : items.split("/")) {
                String[] f = record.split(",");
                if (f.length != 6 || d.first("Articulo", "Id", f[1].trim()) == null) {
                    return "invalid";
                }
                JsonObject line = new JsonObject();
                line.addProperty("id_Orden", id);
                line.addProperty("id_Articulo", Integer.parseInt(f[1].trim()));
                line.addProperty("cantidad", Integer.parseInt(f[2].trim()));
                line.addProperty("precio", Integer.parseInt(f[3].trim()));
                line.addProperty("campo5", Integer.parseInt(f[4].trim()));
                line.addProperty("reemplazo", Integer.parseInt(f[5].trim()));
                lines.add(line);
            }
            new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").parse(a.get("FechaOrden"));
            JsonObject order = new JsonObject();
            order.addProperty("id_Orden", id);
            order.addProperty("orderNo", a.get("ID_request"));
            order.addProperty("NombreAsociado", a.get("NameUser"));
            order.addProperty("Asociado", a.get("Asociado"));
            order.addProperty("Fecha_Orden", a.get("FechaOrden"));
            order.addProperty("Detalle_Pedido", a.get("detallePedidoComment"));
            order.addProperty("Codigo_Sucursal", Integer.parseInt(a.get("ID_Brach")));
            order.addProperty("Total_Pedido", a.get("Precio"));
            order.addProperty("Estado", "0");
            order.addProperty("Numero_Boleta", "");
            order.addProperty("Persona_Asignada_Entrega", "");
            order.addProperty("comentario_entrega", "");
            d.insert("Orden", order);
            for (int i = 0; i < lines.size(); i++) {
                d.insert("DetalleOrden", lines.get(i).getAsJsonObject());
            }
            return UPDATED;
        });
        s.on("GetOrders", a -> {
            String person = a.get("Persona_Asignada_Entrega");
            JsonArray reply = new JsonArray();
            for (JsonObject order : d.where("Orden", o -> any(a.get("cod_sucursal"), str(o, "Codigo_Sucursal"))
                    && any(a.get("cod_orden"), str(o, "id_Orden"))
                    && (a.get("estado") == null || a.get("estado").isEmpty() || a.get("estado").equals(str(o, "Estado")))
                    && (person == null || person.isEmpty() || str(o, "Persona_Asignada_Entrega").isEmpty()
                    || person.equals(str(o, "Persona_Asignada_Entrega"))))) {
                List<JsonObject> lines = d.where("DetalleOrden", l -> str(order, "id_Orden").equals(str(l, "id_Orden")));
                int units = 0;
                for (JsonObject line : lines) {
                    units += line.get("cantidad").getAsInt();
                }
                JsonObject branch = d.first("Sucursal", "Codigo_Sucursal", str(order, "Codigo_Sucursal"));
                JsonObject row = new JsonObject();
                row.add("id_Orden", order.get("id_Orden"));
                row.add("NombreAsociado", order.get("NombreAsociado"));
                row.addProperty("Fecha_Orden", date(str(order, "Fecha_Orden")));
                row.add("Detalle_Pedido", order.get("Detalle_Pedido"));
                row.add("Total_Pedido", order.get("Total_Pedido"));
                row.add("Estado", order.get("Estado"));
                row.add("Numero_Boleta", order.get("Numero_Boleta"));
                row.addProperty("Sucursal", branch == null ? "" : str(branch, "Descripcion"));
                row.addProperty("CantidadUtensilio", "" + units);
                row.add("Persona_Asignada_Entrega", order.get("Persona_Asignada_Entrega"));
                reply.add(row);
            }
            return reply.toString();
        });
        s.on("GetCountOrders", a -> {
            Map<Integer, Integer> counts = new TreeMap<>();
            for (JsonObject order : d.where("Orden", o -> any(a.get("codigo_sucursal"), str(o, "Codigo_Sucursal")))) {
                counts.merge(Integer.parseInt(str(order, "Estado")), 1, Integer::sum);
            }
            JsonArray reply = new JsonArray();
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Codigo_Estado", "" + count.getKey());
                row.addProperty("count", "" + count.getValue());
                reply.add(row);
            }
            return reply.toString();
        });
        s.on("GetOrderDetails", a -> {
            JsonObject order = d.first("Orden", "id_Orden", a.get("id_Orden"));
            if (order == null || !any(a.get("codigo_sucursal"), str(order, "Codigo_Sucursal"))) {
                return "invalid";
            }
            JsonObject user = d.first("Usuario", "Cedula", str(order, "Asociado"));
            JsonObject branch = d.first("Sucursal", "Codigo_Sucursal", str(order, "Codigo_Sucursal"));
            JsonArray reply = new JsonArray();
            for (JsonObject line : d.where("DetalleOrden", l -> str(order, "id_Orden").equals(str(l, "id_Orden")))) {
                JsonObject item = d.first("Articulo", "Id", str(line, "id_Articulo"));
                JsonObject row = new JsonObject();
                row.addProperty("Nombre", str(order, "NombreAsociado"));
                row.addProperty("Email", user == null ? "" : str(user, "Email"));
                row.addProperty("id_Orden", str(order, "id_Orden"));
                row.addProperty("id_Articulo", str(line, "id_Articulo"));
                row.addProperty("codigo_articulo", str(line, "id_Articulo"));
                row.addProperty("descripcion", str(item, "Desc_Corta"));
                row.addProperty("Descripcion_Larga", str(item, "Descripcion"));
                row.addProperty("precio", str(line, "precio"));
                row.addProperty("cantidad", str(line, "cantidad"));
                row.addProperty("Cant_Entregada", str(line, "campo5"));
                row.addProperty("imagen", "~/SISMAN_ITEMS_DATA/Images/" + str(item, "Imagen"));
                row.addProperty("Asociado", str(order, "Asociado"));
                row.addProperty("NombreAsociado", str(order, "NombreAsociado"));
                row.addProperty("Fecha_Orden", date(str(order, "Fecha_Orden")));
                row.addProperty("sucursal", branch == null ? "" : str(branch, "Descripcion"));
                row.addProperty("ID_Suc", str(order, "Codigo_Sucursal"));
                row.addProperty("Codigo_Estado", Integer.parseInt(str(order, "Estado")));
                row.addProperty("est", str(order, "Estado"));
                row.addProperty("Detalle_Pedido", str(order, "Detalle_Pedido"));
                row.addProperty("Numero_Boleta", str(order, "Numero_Boleta"));
                row.addProperty("Persona_Asignada_Entrega", str(order, "Persona_Asignada_Entrega"));
                reply.add(row);
            }
            return reply.toString();
        });
        s.on("AcceptOrders", a -> move(d, a.get("Codigo_Solicitud"), "0", "1"));
        s.on("RejectOrders", a -> move(d, a.get("Codigo_Solicitud"), "0", "7"));
        s.on("Delivered_Orders", a -> {
            String result = move(d, a.get("Codigo_Solicitud"), "1", "6");
            if (UPDATED.equals(result)) {
                JsonObject order = d.first("Orden", "id_Orden", a.get("Codigo_Solicitud"));
                order.addProperty("Numero_Boleta", a.get("numero_boleta"));
                order.addProperty("comentario_entrega", a.get("comment"));
            }
            return result;
        });
    }

    /** Changes an order's state when it is in the expected one. */
    private static String move(Data d, String id, String from, String to) {
        JsonObject order = d.first("Orden", "id_Orden", id);
        if (order == null || !from.equals(str(order, "Estado"))) {
            return "invalid";
        }
        order.addProperty("Estado", to);
        return UPDATED;
    }

    /** An article as the catalogue returns it, with the names of its category, subcategory and branch. */
    private static JsonObject item(Data d, JsonObject stored) {
        JsonObject item = stored.deepCopy();
        JsonObject category = d.first("Categoria", "Codigo_Categoria", str(stored, "Codigo_Categoria"));
        JsonObject sub = d.first("SubCategoria", "Codigo_Sub_Categoria", str(stored, "Codigo_SubCategoria"));
        JsonObject branch = d.first("Sucursal", "Codigo_Sucursal", str(stored, "Codigo_Sucursal"));
        JsonObject brand = d.first("Marca", "Codigo_Marca", str(stored, "Codigo_Marca"));
        JsonObject measure = d.first("Medida", "Codigo_Medida", str(stored, "Codigo_Medida"));
        item.addProperty("Categoria_Name", category == null ? "" : str(category, "Descripcion"));
        item.addProperty("SubCategoria_Name", sub == null ? "" : str(sub, "Descripcion"));
        item.addProperty("Sucursal", branch == null ? "" : str(branch, "Descripcion"));
        item.addProperty("Brand_Name", brand == null ? "" : str(brand, "Descripcion"));
        item.addProperty("Measurement", measure == null ? "" : str(measure, "Descripcion"));
        return item;
    }

    /** A code argument matches when it is empty, "0" or equal to the stored value. */
    private static boolean any(String code, String stored) {
        return code == null || code.isEmpty() || code.equals("0") || code.equals(stored);
    }

    private static String date(String stored) throws Exception {
        return "/Date(" + new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").parse(stored).getTime() + ")/";
    }
}
