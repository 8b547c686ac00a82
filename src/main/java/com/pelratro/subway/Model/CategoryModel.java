package com.pelratro.subway.Model;

/**
 * Description: Category model of SISman. It has fields like name, code, type,
 * email and icon of category.
 */
public class CategoryModel {

    public String Correo="";
    public int Id;
    public int Codigo_Categoria;
    public String Descripcion="";
    public String Tipo="";
    public String Icono="";

    /**
     * Returns the description so a list or spinner can show the category by name.
     */
    @Override
    public String toString() {
        return Descripcion;
    }
}
