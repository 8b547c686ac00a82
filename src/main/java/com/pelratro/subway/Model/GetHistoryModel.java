package com.pelratro.subway.Model;

/**
 * Description: GetHistoryModel is a WS response model. It contains the field of history of user like
 * code of status and user and time of change of an action.
 */
public class GetHistoryModel
{
    /**
     * Date and time come as separate strings, Fecha and Hora.
     */
    public String Codigo_Historico="";
    public String Codigo_Estado="";
    public String Codigo_Solicitud="";
    public String Fecha="";
    public String Hora="";
    public String Descripcion="";
    public String UsuarioCreador="";
    public String Sucursal="";
}
