package com.pelratro.subway.Model;

import com.pelratro.subway.Sisman;

/**
 * Description: InsertRequestModel contains the fields sent to the WS to insert a request.
 */
public class InsertRequestModel {
    /**
     * Every value is sent as a string; Codigo_Estado defaults to "0".
     */
    public String Codigo_Sucursal="";
    public String Fecha_Solicitud="";
    public String Equipo_que_Reporta="";
    public String Observacion_del_problema="";
    public String Person_que_Reporta="";
    public String Codigo_Estado="0";
    public String Tipo_Solicitud="";
    public String Codigo_Categoria="";
    public String Codigo_Sub_Categoria="";
    public String Sucursal="";

    /**
     * The JSON keys are the field names, so renaming a field changes what is sent.
     */
    @Override
    public String toString() {
        return Sisman.getGsonObject().toJson(this);
    }
}
