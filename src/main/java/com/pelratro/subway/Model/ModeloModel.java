package com.pelratro.subway.Model;

/**
 * Description: ModeloModel is a WS response model. It contains field of model like:
 *             name of model, code of model and another.
 */
public class ModeloModel
{
    public String Descripcion="";
    public String Codificacion ="";
    public int Codigo_Modelo;
    /**
     * Links the model to its brand in MarcaModel.
     */
    public int Codigo_Marca;
}
