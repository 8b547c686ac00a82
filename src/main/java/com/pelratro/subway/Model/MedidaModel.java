package com.pelratro.subway.Model;

/**
 * Description: MedidaModel is a WS response model. It contains field of measure like:
 *              name of measure, code of measure
 */
public class MedidaModel
{
    public String Descripcion="";
    /**
     * Measure code with its display description.
     */
    public int Codigo_Medida;

}
