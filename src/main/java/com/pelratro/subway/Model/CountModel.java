package com.pelratro.subway.Model;

/**
 * Description: CountModel is a WS response model. It contains field for count of orders like count and type of order.
 */
public class CountModel
{
    /**
     * Status code this count belongs to; it is the key in GetCountModel.
     */
    public int Codigo_Estado;
    public int count;
}
