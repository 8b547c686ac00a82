/*
 * Carries the field set for modifying an item and renders it as JSON via Sisman.getGsonObject() in
 * toString. No field has an initializer, so unset strings stay null and unset numbers stay 0.
 * Types follow the declarations, not the prefixes: vli_Depreciacion, vli_NumeroParte,
 * vli_Numero_Serie and vli_Costo are strings, while the vlb_ fields are ints.
 */
package com.pelratro.subway.Model;

import com.pelratro.subway.Sisman;

public class ModifyItemModel
{

    public String vld_Fecha_Vencimiento;
    public int vli_Codigo_SubCategoria;
    public int vli_Codigo_Articulo;
    public int vli_Codigo_Categoria;
    public int vli_Codigo_Marca;
    public int vli_Codigo_Modelo;
    public String vls_Descripcion;
    public String vls_Desc_Corta;
    public int vli_Codigo_Ubicacion;
    public int vli_Codigo_Sucursal;
    public int vli_Precio;
    public int vli_Codigo_proveedor;
    public int vlb_Reconstruido;
    public int vli_Codigo_Bodega;
    public int vli_Codigo_Medida;
    public int vlb_Devolucion;
    public int vli_Codigo_Estante;
    public String vli_Depreciacion;
    public int vli_Codigo_CasaMatriz;
    public String vld_Fecha_Ingreso;
    public String vls_Usuario_Ingresa;
    public String Tipo_Articulo;
    public String vls_Comentario;
    public String vli_NumeroParte;
    public int vlb_Usado;
    public String  vli_Numero_Serie;
    public String Descripcion_Esp;
    public String Descripcion_Ing;
    public int vli_Original;
    public String vls_Imagen;
    public int vli_Generico;
    public String Numero_Activo;
    public int vli_Codigo_Compania; 
    public String vli_Costo;


    @Override
    public String toString() {
        return Sisman.getGsonObject().toJson(this);
    }
}
