/*
 * Collects users in arrival order and keeps each user's Cedula in a second list at the same index;
 * setTechnicoUsuario adds to both at once, so name i always belongs to user i.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.UserModel;

import java.util.ArrayList;

public class GetAllTechnicoUsuarioControllers {

    private ArrayList<UserModel> allTechnicoUsuario = new ArrayList<>();
    private ArrayList<String> technicoUsuarioName = new ArrayList<>();

    public GetAllTechnicoUsuarioControllers()
    {

    }

    public ArrayList<UserModel> getAllTechnicoUsuario() {
        return allTechnicoUsuario;
    }

    public void setTechnicoUsuario(UserModel model)
    {
        allTechnicoUsuario.add(model);
        technicoUsuarioName.add(model.Cedula);
    }


    public ArrayList<String> getTechnicoUsuarioName() {
        return technicoUsuarioName;
    }
}
