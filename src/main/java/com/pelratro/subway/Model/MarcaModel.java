package com.pelratro.subway.Model;

/**
 * Description: MarcaModel is a WS response model. It contains field of brand like:
 *                name of mark, code of mark.
 */
public class MarcaModel
{
    public String Descripcion="";
    /**
     * Brand code; ModeloModel refers to it through Codigo_Marca.
     */
    public int Codigo_Marca;

}
