package com.pelratro.subway.Model;

/**
 * Description: InsertItemResponseModel is a WS response model. It contains some fields like
 * result of insert query code.
 */
public class InsertItemResponseModel {
    /**
     * Carries the status and, as a string, the new article code.
     */
    public String status;
    public String Codigo_Articulo;

}
