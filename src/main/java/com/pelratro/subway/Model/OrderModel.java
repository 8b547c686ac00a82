/*
 * Order summary whose strings default to empty and id_Orden to 0, except Estado, which starts at
 * "1". toString returns its JSON via Sisman.getGsonObject().
 */
package com.pelratro.subway.Model;

import com.pelratro.subway.Sisman;

public class OrderModel {
    
    public int id_Orden=0;
    public String NombreAsociado="";
    public String Fecha_Orden="";
    public String Detalle_Pedido="";
    public String Total_Pedido="";
    public String Estado="1";
    public String Numero_Boleta="";
    public String Sucursal="";
    public String CantidadUtensilio="";
    public String Persona_Asignada_Entrega="";

    @Override
    public String toString() {
        return Sisman.getGsonObject().toJson(this);
    }
}
