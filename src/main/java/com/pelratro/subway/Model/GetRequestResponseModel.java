/*
 * Collects RequestModel entries one at a time and, as each is added, files it under its calendar
 * day and records its status, category, subcategory and technician. addRequestModels is the only
 * method that fills these structures, so every lookup reflects the requests added so far. The day
 * maps keep insertion order, so days appear in the order their first request arrived. Callers then
 * read requests per day, a colon-joined status string per day, or a monthly count found by
 * substring match.
 */
package com.pelratro.subway.Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Description: GetRequestResponseModel is a WS response model. It contains list of request arraylist, days list, and type and categories of requests etc.
 */
public class GetRequestResponseModel {
    /**
     * Every added request in arrival order, including those whose date could not be parsed.
     */
    private ArrayList<RequestModel> requestModels = new ArrayList<>();
    /**
     * Days and months are not zero-padded: 5 March 2020 gives "5/3/2020".
     */
    private DateFormat daysformat = new SimpleDateFormat("d/M/yyyy");
    //  Keyed by day: the requests of that day, and their types (status) joined by ':'
    private LinkedHashMap<String, ArrayList<RequestModel>> requestByDay = new LinkedHashMap<>();
    private LinkedHashMap<String, String> requestByDayAndType = new LinkedHashMap<>();
    //  Availble Categories
    private ArrayList<String> availableCategories = new ArrayList<>();
    /**
     * Like availableCategories, these hold each distinct value once, in first-seen order.
     */
    private ArrayList<String> availableSubCategories = new ArrayList<>();
    private ArrayList<String> availableTechnicians = new ArrayList<>();
    public GetRequestResponseModel()
    {
        requestByDay = new LinkedHashMap<>();
        requestByDayAndType = new LinkedHashMap<>();
        availableCategories = new ArrayList<>();
    }

    public ArrayList<RequestModel> getRequestModels() {
        return requestModels;
    }

    /**
     * These getters hand out the internal lists themselves, so changes made by a caller show up in
     * this model.
     */
    public ArrayList<String> getAvailableCategories() {
        return availableCategories;
    }
    public ArrayList<String> getAvailableTechnician() {
        return availableTechnicians;
    }
    public ArrayList<String> getAvailableSubCategories() {
        return availableSubCategories;
    }

    /**
     * Appends the request first, then derives its day key from Fecha_Solicitud and updates both
     * day maps before the three distinct-value lists.
     */
    public void addRequestModels(RequestModel requestModels) {
        this.requestModels.add(requestModels);
        // If the date lacks the expected wrapper or digits, Long.parseLong throws and the empty
        // catch swallows it: the request stays in requestModels but no map or list is updated.
        try {
            //  Request date comes as "/Date(millis)/"
            String date = requestModels.Fecha_Solicitud.replace("/Date(", "").replace(")/", "");
            // SimpleDateFormat uses the default time zone here, so the day key for a request near
            // midnight depends on the device's zone.
            setRequestByDate(daysformat.format(new Date(Long.parseLong(date))), requestModels);
            setRequestByDayAndType(daysformat.format(new Date(Long.parseLong(date))), requestModels);
            setCategory(requestModels);
            setSubCategory(requestModels);
            setTechnician(requestModels);
        }catch (Exception ex)
        {
        }
    }

    private void setCategory(RequestModel requestModel)
    {
        // A linear contains check keeps one entry per value; a null Categoria is likewise added
        // only once.
        if (!availableCategories.contains(requestModel.Categoria)) {
            availableCategories.add(requestModel.Categoria);
        }
    }

    private void setSubCategory(RequestModel requestModel)
    {
        if (!availableSubCategories.contains(requestModel.Codigo_SubCategoria)) {
            availableSubCategories.add(requestModel.Codigo_SubCategoria);
        }
    }

    private void setTechnician(RequestModel requestModel)
    {
        if (!availableTechnicians.contains(requestModel.TecnicoAsignado)) {
            availableTechnicians.add(requestModel.TecnicoAsignado);
        }
    }

    private void setRequestByDate(String date,RequestModel requestModel)
    {
        // Appends to the day's list, creating it for that day's first request; that first
        // insertion fixes the day's place in iteration order.
        if(requestByDay.containsKey(date))
        {
           ArrayList<RequestModel> requestModelArrayList = requestByDay.get(date);
           requestModelArrayList.add(requestModel);
           requestByDay.put(date,requestModelArrayList);
        }
        else
        {
           ArrayList<RequestModel> requestModelArrayList = new ArrayList<>();
            requestModelArrayList.add(requestModel);
            requestByDay.put(date,requestModelArrayList);
        }

    }

    private void setRequestByDayAndType(String date, RequestModel requestModel)
    {
        if (requestByDayAndType.containsKey(date)) {
            // Example: requests on 5/3/2020 with codigo_estado "1", then "3", then "1" give
            // "1:3:1"; order and duplicates are kept.
            String updatedType = requestByDayAndType.get(date) + ":" + requestModel.codigo_estado ;
            requestByDayAndType.put(date, updatedType);
        }
        else
        {
            requestByDayAndType.put(date, requestModel.codigo_estado);
        }

    }

    /**
     * Returns the live day-to-status map, ordered by each day's first appearance.
     */
    public LinkedHashMap<String, String> getDaysList() {
        return requestByDayAndType;
    }

    public ArrayList<RequestModel> getRequestByDay(int day) {
        if(requestByDay.containsKey(day))
            return requestByDay.get(day);
        else
            return new ArrayList<>();
    }

    /**
     * The date must use the "d/M/yyyy" format; an unknown date gives a new empty list.
     */
    public ArrayList<RequestModel> getRequestByDate(String date)
    {
        if(requestByDay.containsKey(date))
            return requestByDay.get(date);
        else
            return new ArrayList<>();
    }
    /**
     * Matches by substring: "/3/2020" counts every day of March 2020, but a shorter pattern can
     * also match the day part.
     */
    public int getCountOfRequestByMonth(String month)
    {
        int count = 0;
        for(String key :requestByDay.keySet())
        {
            if(key.contains(month))
            {
                // Example: keys 5/3/2020 holding two requests and 12/3/2020 holding one give 3 for
                // "/3/2020".
                count=count+requestByDay.get(key).size();
            }
        }
        return count;
    }
}
