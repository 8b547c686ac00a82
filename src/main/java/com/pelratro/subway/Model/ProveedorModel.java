package com.pelratro.subway.Model;

/**
 * Description: ProveedorModel is WS response model. It contains field of seller of product like
 * name of seller and code of seller.
 */
public class ProveedorModel
{
    public String Descripcion="";
    /**
     * Supplier code with its display name.
     */
    public int Codigo_Proveedor;

}
