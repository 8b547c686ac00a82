package com.pelratro.subway.Model;

/**
 * Description: All details of CasaMatrix like name, primary key and other fields.
 */
public class CasaMatrixModel
{

    public String Descripcion="";
    /**
     * Primary key of the CasaMatrix row.
     */
    public int Codigo_CasaMatriz;
}
