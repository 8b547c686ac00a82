/*
 * Count per Codigo_Estado, both held as strings; toString renders the object as JSON.
 */
package com.pelratro.subway.Model;

import com.pelratro.subway.Sisman;

public class GetOrdersCountModel {
    public String Codigo_Estado="";
    public String count="";

    @Override
    public String toString() {
        return Sisman.getGsonObject().toJson(this);
    }
}
