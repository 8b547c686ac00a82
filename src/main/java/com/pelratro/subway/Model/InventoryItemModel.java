/*
 * Serializable inventory item record combining descriptive text, an image reference, numeric codes
 * for company, Sucursal, category, subcategory and model, and display names for category,
 * subcategory, brand and measurement. Every field has an initializer, so unset strings are empty
 * and unset numbers zero; Costo and Precio are whole numbers.
 */
package com.pelratro.subway.Model;

import java.io.Serializable;

/**
 * Description: InventoryItemModel is WS response model. It contains field of item like
 * image, name
 */
public class InventoryItemModel implements Serializable
{
    public int Id=0;
    public String Imagen="";
    public String Descripcion="";
    public String Descripcion_Esp="";
    public String Descripcion_Ing="";
    public String Tipo_Articulo="";
    public int Codigo_Modelo=0;
    public String NumeroParte="";
    public String Comentario="";
    public String Numero_Serie="";
    public int Costo=0;
    public int Precio=0;
    public String Desc_Corta="";
    public int Codigo_Compania=0;
    public int Codigo_Sucursal=0;
    public int Codigo_Categoria=0;
    public String Categoria_Name="";
    public int Codigo_SubCategoria =0;
    public String SubCategoria_Name="";
    public String Brand_Name="";
    public String Measurement="";
    public String Sucursal="";
}
