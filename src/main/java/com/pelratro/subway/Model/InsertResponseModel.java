package com.pelratro.subway.Model;

/**
 * Description: InsertResponseModel is a WS response model. It contains some fields like
 * result of insert query code.
 */
public class InsertResponseModel {
    public String status;
    /**
     * Code of the request just inserted, as a string.
     */
    public String Codigo_Solicitud;

}
