/*
 * The stand-in service's inventory reads (see StandInService): items with their joined names, departments,
 * categories and subcategories.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static standin.Data.str;

public class ItemMethods {

    static void register(StandInService s) {
        Data d = s.data;
        s.on("Get_All_Items", a -> {
            List<JsonObject> items = d.where("Articulo", i -> any(a.get("itemId"), str(i, "Id"))
                    && any(a.get("codigo_Sucursal"), str(i, "Codigo_Sucursal"))
                    && any(a.get("Codigo_Categoria"), str(i, "Codigo_Categoria"))
                    && any(a.get("Codigo_SubCategoria"), str(i, "Codigo_SubCategoria"))
                    && any(a.get("NumeroParte"), str(i, "NumeroParte")));
            return page(d, items, a);
        });
        s.on("GetItemsDepartments", a -> rows(d.where("Departamento", r -> any(a.get("Codigo_Departamento"), str(r, "Codigo_Departamento")))));
        s.on("GetCategory", a -> rows(d.where("Categoria", r -> any(a.get("Category_id"), str(r, "Id"))
                && any(a.get("Nombre_Departamento"), str(r, "Tipo")))));
        s.on("GetItemsSubCategory", a -> subcategories(d, a));
        s.on("GetItemsSubCategory_03_03_2020", a -> subcategories(d, a));
    }

    /** One page of items: intialId is the page index, pageCount its size. */
    static String page(Data d, List<JsonObject> items, Map<String, String> a) {
        int size = Integer.parseInt(a.get("pageCount"));
        int from = Integer.parseInt(a.get("intialId")) * size;
        JsonArray reply = new JsonArray();
        for (JsonObject stored : items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))) {
            reply.add(item(d, stored));
        }
        return reply.size() == 0 ? "invalid" : reply.toString();
    }

    /** An item as the service returns it, with the names of its category, subcategory, brand, measure and branch. */
    public static JsonObject item(Data d, JsonObject stored) {
        JsonObject item = stored.deepCopy();
        item.addProperty("Categoria_Name", name(d, "Categoria", "Codigo_Categoria", str(stored, "Codigo_Categoria")));
        item.addProperty("SubCategoria_Name", name(d, "SubCategoria", "Codigo_Sub_Categoria", str(stored, "Codigo_SubCategoria")));
        item.addProperty("Brand_Name", name(d, "Marca", "Codigo_Marca", str(stored, "Codigo_Marca")));
        item.addProperty("Measurement", name(d, "Medida", "Codigo_Medida", str(stored, "Codigo_Medida")));
        item.addProperty("Sucursal", name(d, "Sucursal", "Codigo_Sucursal", str(stored, "Codigo_Sucursal")));
        return item;
    }

    private static String subcategories(Data d, Map<String, String> a) {
        String branch = a.get("Codigo_Sucursal");
        JsonArray reply = new JsonArray();
        for (JsonObject sub : d.where("SubCategoria", r -> any(a.get("Category_id"), str(r, "Codigo_Categoria"))
                && any(a.get("SubCategory_id"), str(r, "Codigo_Sub_Categoria")))) {
            JsonObject row = sub.deepCopy();
            row.addProperty("ItemCount", String.valueOf(d.where("Articulo", i -> str(sub, "Codigo_Sub_Categoria").equals(str(i, "Codigo_SubCategoria"))
                    && any(branch, str(i, "Codigo_Sucursal"))).size()));
            reply.add(row);
        }
        return reply.size() == 0 ? "invalid" : reply.toString();
    }

    private static String rows(List<JsonObject> rows) {
        JsonArray reply = new JsonArray();
        rows.forEach(reply::add);
        return reply.size() == 0 ? "invalid" : reply.toString();
    }

    private static String name(Data d, String table, String key, String code) {
        JsonObject row = d.first(table, key, code);
        return row == null ? "" : str(row, "Descripcion");
    }

    /** A filter value passes everything when it is absent, empty or "0". */
    static boolean any(String filter, String value) {
        return filter == null || filter.isEmpty() || "0".equals(filter) || filter.equals(value);
    }
}
