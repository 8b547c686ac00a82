/*
 * Holds department models and, at the same indexes, their Descripcion texts; addDepartmentModels
 * appends to both, so position i of getDepartmentvalues() names entry i of getDepartmentModels().
 * Both getters return the stored lists rather than copies.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.DepartmentModel;

import java.util.ArrayList;

public class GetDepartmentControllers {

    private ArrayList<DepartmentModel> departmentModels = new ArrayList<>();
    private ArrayList<String> departmentvalues = new ArrayList<>();
    public GetDepartmentControllers()
    {

    }

    public ArrayList<DepartmentModel> getDepartmentModels() {
        return departmentModels;
    }

    public void addDepartmentModels(DepartmentModel departmentModels) {
        this.departmentModels.add(departmentModels);
        this.departmentvalues.add(departmentModels.Descripcion);
    }

    public ArrayList<String> getDepartmentvalues() {
        return departmentvalues;
    }
}
