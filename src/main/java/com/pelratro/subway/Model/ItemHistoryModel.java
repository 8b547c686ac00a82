package com.pelratro.subway.Model;

/**
 * Description: ItemHistoryModel is a WS response model. It contains field of history of request like
 * name of user and other fields.
 */
public class ItemHistoryModel
{

    /**
     * No defaults: fields the response leaves out stay null.
     */
    public String Usuario;
    public String FechaCierreCaso;
    public int Codigo_Solicitud;
    public String Fecha_Solicitud;
    public String NumeroSerie;
    public String Observacion_del_problema;
    public String Diagnostico;
    public String Solucion;
}
