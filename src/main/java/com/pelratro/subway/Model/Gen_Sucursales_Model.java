/*
 * Serializable Sucursal record; coordinates are held as strings, empty until set.
 */
package com.pelratro.subway.Model;

import java.io.Serializable;

public class Gen_Sucursales_Model implements Serializable {

    public String Descripcion="";
    public int Codigo_Sucursal;
    public String Desc_Corta="";
    public String Latitude="";
    public String Longitude="";

}
