package com.pelratro.subway.Model;

import java.io.Serializable;

/**
 * Description: RequestModel is a WS response model. It contains fields of request of user like
 * name of user, service required by user and other fields like comment.
 */
public class RequestModel implements Serializable
{
    /**
     * Expected in "/Date(millis)/" form; GetRequestResponseModel parses it.
     */
    public String Fecha_Solicitud="";
    public String Sucursal="";
    public String Categoria="";
    public int Codigo_Solicitud;
    public String Person_que_Reporta="";
    public String Prioridad="";
    public String codigo_estado="";
    /**
     * The only field with no default, so it may stay null.
     */
    public String Tipo_Solicitud;
    public String Fecha_Revision="";
    public String Codigo_SubCategoria="";
    public String Observacion_del_problema="";
    public String TecnicoAsignado="";
    public String Diagnostico="";
    public String Solucion="";
    public String Sugerencias="";
    public String Codigo_Equipo_Revision="";
    public String ItemImagen="";
    public String Calificacion1="";
    public String FirmadoPor="";
}
