package com.pelratro.subway.Model;

import java.io.Serializable;

/**
 * Description: UserModel is WS response model, it contains field of a user like
 * name, password, email and branch of user.
 */
public class UserModel implements Serializable {
    public String Cedula="";
    public String Nombre="";
    /**
     * Clave holds the password as returned; Cod_Sucursal and the branch names have no default.
     */
    public String Clave="";
    public String Apellido1="";
    public String Apellido2="";
    public String Cod_Sucursal;
    public int Codigo_Tipo_Usuario;
    public String Email="";
    public String EnrolledFMD="";
    public String TiempoRespuesta="";
    public String Sucursal_Desccorta;
    public String SucursalName;
    public String Descripcion="";
    public int Id;
    public String Latitude="";
    public String Longitude="";
    /**
     * Activo is an int flag.
     */
    public int Activo;
}
