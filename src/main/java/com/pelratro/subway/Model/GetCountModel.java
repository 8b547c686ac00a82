package com.pelratro.subway.Model;

import java.util.LinkedHashMap;

/**
 * Description: Get the count of requests by different type like open, reopen, cancel...
 */
public class GetCountModel
{
    /**
     * One entry per status code; LinkedHashMap keeps the order counts were added.
     */
    private LinkedHashMap<Integer,CountModel> countModels = new LinkedHashMap<>();
    /**
     * Returns 0 for a status with no stored count rather than failing.
     */
    public int getCountByType(int codeEstados)
    {
        if(countModels.containsKey(codeEstados))
        {
            return countModels.get(codeEstados).count;
        }
        return 0;
    }
    /**
     * A second model with the same Codigo_Estado replaces the first.
     */
    public void addCountModels(CountModel countModel)
    {
       countModels.put(countModel.Codigo_Estado,countModel);
    }
}
