package com.pelratro.subway.Model;

/**
 * Description: SubCategoryModel is WS response model. It contains field of subcategory like
 * name,code of subcategory and category id.
 */

public class SubCategoryModel {
    public String Descripcion="";
    public int Codigo_Sub_Categoria;
    public int Codigo_Categoria;
    /**
     * Item count arrives as a string.
     */
    public String ItemCount="";
}
