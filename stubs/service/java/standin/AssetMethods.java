/*
 * The stand-in service's asset methods (see StandInService): the item form's lookups (brands, models, measures,
 * providers, companies, head offices), item insert and modify, item images, repairs by item, category and
 * subcategory inserts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static standin.Data.str;
import static standin.ItemMethods.any;

public class AssetMethods {

    /** Modifica_Articulo's properties and the Articulo fields they set. */
    private static final String[][] MODIFY = {
            {"vli_Codigo_Categoria", "Codigo_Categoria"}, {"vli_Codigo_SubCategoria", "Codigo_SubCategoria"},
            {"vli_Codigo_Sucursal", "Codigo_Sucursal"}, {"vli_Codigo_Marca", "Codigo_Marca"},
            {"vli_Codigo_Compania", "Codigo_Compania"}, {"vls_Descripcion", "Descripcion"}, {"vls_Desc_Corta", "Desc_Corta"},
            {"vli_Precio", "Precio"}, {"vli_Costo", "Costo"}, {"vld_Fecha_Vencimiento", "Fecha_Vencimiento"},
            {"vld_Fecha_Ingreso", "Fecha_Ingreso"}, {"vls_Usuario_Ingresa", "Usuario_Ingresa"}, {"vls_Comentario", "Comentario"},
            {"vli_NumeroParte", "NumeroParte"}, {"vlb_Usado", "Usado"}, {"vlb_Reconstruido", "Reconstruido"},
            {"vlb_Devolucion", "Devolucion"}, {"vli_Codigo_Ubicacion", "Codigo_Ubicacion"}, {"vli_Codigo_Bodega", "Codigo_Bodega"},
            {"vli_Codigo_Estante", "Codigo_Estante"}, {"vli_Original", "Original"}, {"vli_Generico", "Generico"},
            {"vli_Codigo_Modelo", "Codigo_Modelo"}, {"vli_Codigo_Medida", "Codigo_Medida"},
            {"vli_Codigo_CasaMatriz", "Codigo_CasaMatriz"}, {"vls_Imagen", "Imagen"}, {"Tipo_Articulo", "Tipo_Articulo"},
            {"Numero_Activo", "Numero_Activo"}, {"Descripcion_Ing", "Descripcion_Ing"}, {"Descripcion_Esp", "Descripcion_Esp"},
            {"vli_Codigo_proveedor", "Codigo_Proveedor"}, {"vli_Depreciacion", "Depreciacion"}, {"vli_Numero_Serie", "Numero_Serie"}};

    /** Fields kept as numbers in Articulo. */
    private static final List<String> NUMERIC = Arrays.asList("Codigo_Categoria", "Codigo_SubCategoria",
            "Codigo_Sucursal", "Codigo_Marca", "Codigo_Compania", "Codigo_Modelo", "Codigo_Medida", "Codigo_CasaMatriz",
            "Codigo_Proveedor", "Precio", "Costo", "Usuario_Ingresa", "Usado", "Reconstruido", "Devolucion", "Original",
            "Generico", "Codigo_Ubicacion", "Codigo_Bodega", "Codigo_Estante");

    static void register(StandInService s) {
        Data d = s.data;
        s.on("GetItemsBrands", a -> lookup(d, "Marca", "Codigo_Marca", a.get("Code_Brand")));
        s.on("GetItemsModels", a -> lookup(d, "Modelo", "Codigo_Modelo", a.get("Code_Model")));
        s.on("GetItemsMeasurements", a -> lookup(d, "Medida", "Codigo_Medida", a.get("Code_Measure")));
        s.on("GetItemsProviders", a -> lookup(d, "Proveedor", "Codigo_Proveedor", a.get("Code_Provider")));
        s.on("Get_General_Gen_Companias", a -> lookup(d, "Compania", "Codigo_Compania", a.get("caompany_code")));
        s.on("GetItemsMatrixHouse", a -> lookup(d, "CasaMatriz", "Codigo_CasaMatriz", a.get("Codigo_CasaMatriz")));
        s.on("InsertItems", a -> {
            JsonObject item = new JsonObject();
            try {
                item.addProperty("Id", d.nextId("Articulo", "Id"));
                put(item, "Codigo_Sucursal", a.get("branch_code"));
                put(item, "Codigo_Categoria", a.get("category_code"));
                put(item, "Codigo_SubCategoria", a.get("subCategory_code"));
                put(item, "Descripcion", a.get("description"));
                put(item, "Desc_Corta", a.get("short_description"));
                put(item, "NumeroParte", a.get("partNumber"));
                put(item, "Precio", a.get("price"));
                put(item, "Costo", a.get("cost"));
                put(item, "Imagen", a.get("image"));
                put(item, "Codigo_Marca", a.get("brand_code"));
                put(item, "Codigo_Medida", a.get("measure_code"));
                put(item, "Codigo_Modelo", a.get("model_code"));
                put(item, "Codigo_Compania", a.get("company_code"));
                put(item, "Tipo_Articulo", a.get("article_type"));
                put(item, "Comentario", a.get("comentary"));
                put(item, "Numero_Serie", a.get("serialNumber"));
                put(item, "Codigo_CasaMatriz", a.get("matrixHouse_code"));
                put(item, "Codigo_Proveedor", a.get("provider_code"));
                put(item, "Usado", a.get("used"));
                put(item, "Reconstruido", a.get("rebuild"));
                put(item, "Devolucion", a.get("devolution"));
                put(item, "Original", a.get("original"));
                put(item, "Generico", a.get("generic"));
                put(item, "Usuario_Ingresa", a.get("user_code"));
                put(item, "Fecha_Ingreso", a.get("entry_date"));
                put(item, "Fecha_Vencimiento", a.get("due_date"));
            } catch (RuntimeException e) {
                return "invalid";
            }
            if (blank(str(item, "Descripcion")) || d.first("Categoria", "Codigo_Categoria", str(item, "Codigo_Categoria")) == null) {
                return "invalid";
            }
            d.insert("Articulo", item);
            return saved(str(item, "Id"));
        });
        s.on("Modifica_Articulo", a -> {
            JsonObject item = d.first("Articulo", "Id", a.get("vli_Codigo_Articulo"));
            if (item == null) {
                return "invalid";
            }
            synchronized (d) {
                for (String[] field : MODIFY) {
                    String value = a.get(field[0]);
                    // Unset values arrive as null, and the location codes as 0: they leave the stored ones.
                    boolean location = Arrays.asList("Codigo_Ubicacion", "Codigo_Bodega", "Codigo_Estante").contains(field[1]);
                    if (value != null && !(location && "0".equals(value))) {
                        put(item, field[1], value);
                    }
                }
            }
            return saved(str(item, "Id"));
        });
        s.on("uploadItemImage", a -> {
            JsonObject item = d.first("Articulo", "Id", a.get("Codigo_Articulo"));
            String caption = a.get("caption");
            if (item == null || blank(caption) || a.get("uploaded") == null) {
                return "invalid";
            }
            byte[] bytes = Base64.getDecoder().decode(a.get("uploaded").replaceAll("\\s", ""));
            s.putFile("SISMAN_MOBILE_STORE/Images/" + caption, bytes);
            JsonObject image = new JsonObject();
            image.addProperty("Codigo_Articulo", item.get("Id").getAsInt());
            image.addProperty("Filename", caption);
            image.addProperty("UserId", Integer.parseInt(a.get("UserId")));
            image.addProperty("isPrimary", "1".equals(a.get("isPrimary")) ? 1 : 0);
            image.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            d.insert("ImagenArticulo", image);
            if ("1".equals(a.get("isPrimary"))) {
                // The main picture is served from the items' folder.
                s.putFile("SISMAN_ITEMS_DATA/Images/" + caption, bytes);
                synchronized (d) {
                    item.addProperty("Imagen", caption);
                }
            }
            return "true";
        });
        s.on("Get_Uploaded_Item_Images", a -> {
            JsonArray reply = new JsonArray();
            for (JsonObject image : d.where("ImagenArticulo", i -> str(i, "Codigo_Articulo").equals(a.get("Codigo_Articulo")))) {
                JsonObject row = new JsonObject();
                row.addProperty("Filename", str(image, "Filename"));
                reply.add(row);
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("GetRepairs_by_item", a -> {
            String part = a.get("NumeroSerie");
            JsonArray reply = new JsonArray();
            for (JsonObject r : d.where("Solicitud", r -> !blank(part) && part.equals(str(r, "NumeroParte")))) {
                JsonObject row = new JsonObject();
                row.addProperty("Codigo_Solicitud", r.get("Codigo_Solicitud").getAsInt());
                row.addProperty("Usuario", str(r, "Usuario"));
                row.addProperty("Fecha_Solicitud", Data.date(str(r, "Fecha_Solicitud")));
                row.addProperty("FechaCierreCaso", blank(str(r, "FechaCierre")) ? "" : Data.date(str(r, "FechaCierre")));
                row.addProperty("NumeroSerie", str(r, "NumeroParte"));
                row.addProperty("Observacion_del_problema", str(r, "Observacion_del_problema"));
                row.addProperty("Diagnostico", orEmpty(str(r, "Diagnostico")));
                row.addProperty("Solucion", orEmpty(str(r, "Solucion")));
                reply.add(row);
            }
            return reply.size() == 0 ? "invalid" : reply.toString();
        });
        s.on("Inserta_Categoria", a -> {
            if (blank(a.get("Descripcion"))) {
                return "invalid";
            }
            JsonObject category = new JsonObject();
            synchronized (d) {
                int code = d.nextId("Categoria", "Codigo_Categoria");
                category.addProperty("Id", d.nextId("Categoria", "Id"));
                category.addProperty("Codigo_Categoria", code);
                category.addProperty("Descripcion", a.get("Descripcion"));
                category.addProperty("Tipo", orEmpty(a.get("tipo")));
                category.addProperty("Correo", orEmpty(a.get("correo")));
                category.addProperty("Icono", "");
                d.insert("Categoria", category);
            }
            return str(category, "Codigo_Categoria");
        });
        s.on("Inserta_SubCategoria", a -> {
            if (blank(a.get("Descripcion")) || d.first("Categoria", "Codigo_Categoria", a.get("Codigo_Categoria")) == null) {
                return "invalid";
            }
            JsonObject sub = new JsonObject();
            synchronized (d) {
                sub.addProperty("Codigo_Sub_Categoria", d.nextId("SubCategoria", "Codigo_Sub_Categoria"));
                sub.addProperty("Codigo_Categoria", Integer.parseInt(a.get("Codigo_Categoria")));
                sub.addProperty("Descripcion", a.get("Descripcion"));
                sub.addProperty("codificacion", orEmpty(a.get("codificacion")));
                d.insert("SubCategoria", sub);
            }
            return str(sub, "Codigo_Sub_Categoria");
        });
    }

    /** The rows of a lookup table, all of them or the one with the code given. */
    private static String lookup(Data d, String table, String key, String code) {
        JsonArray reply = new JsonArray();
        d.where(table, r -> any(code, str(r, key))).forEach(reply::add);
        return reply.size() == 0 ? "invalid" : reply.toString();
    }

    /** The answer of InsertItems and Modifica_Articulo. */
    private static String saved(String id) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("Codigo_Articulo", id);
        return reply.toString();
    }

    /** Stores a value sent as text in Articulo's format: codes, flags and amounts as whole numbers, dates as stored. */
    private static void put(JsonObject item, String field, String value) {
        if (value == null) {
            item.add(field, JsonNull.INSTANCE);
        } else if (NUMERIC.contains(field)) {
            item.addProperty(field, value.trim().isEmpty() ? 0 : Math.round(Double.parseDouble(value.trim())));
        } else if (field.startsWith("Fecha_")) {
            item.addProperty(field, stored(value));
        } else {
            item.addProperty(field, value);
        }
    }

    /** A date as the app sends it ("yyyy-dd-MM HH:mm:ss.000") in the stored form ("yyyy-MM-dd HH:mm:ss"). */
    private static String stored(String sent) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").parse(sent));
        } catch (ParseException e) {
            return sent;
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
