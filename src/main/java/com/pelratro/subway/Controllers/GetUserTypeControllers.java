/*
 * Holds user types in two parallel lists, the models and their Descripcion strings, which
 * setUserType keeps in step. It answers lookups by Codigo_Tipo_Usuario by scanning the model list.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.UserType;

import java.util.ArrayList;

public class GetUserTypeControllers {

    private ArrayList<UserType> userTypes = new ArrayList<>();
    private ArrayList<String> userTypesDescripcio = new ArrayList<>();

    public ArrayList<UserType> getUserType() {
        return userTypes;
    }

    /**
     * Appends to both lists together, so index i in getUserTypeDesc() names the type at index i in
     * getUserType().
     */
    public void setUserType(UserType userType) {
        this.userTypes.add(userType);
        userTypesDescripcio.add(userType.Descripcion);
    }

    public ArrayList<String> getUserTypeDesc() {
        return userTypesDescripcio;
    }

    /**
     * Linear scan that returns the first match's description; an unknown code yields "" rather
     * than null.
     */
    public String getUserTypeDescById(int codigo_Tipo_Usuario) {
        for (UserType userType : userTypes) {
            if (userType.Codigo_Tipo_Usuario == codigo_Tipo_Usuario) {
                return userType.Descripcion;
            }
        }

        return "";
    }

    /**
     * Example: with codes [3, 7, 9] and 7 sought, position goes 0 then 1 and the loop breaks,
     * giving 1. For an absent code, position ends at 2, so the found flag forces -1.
     */
    public int getPositionById(int codigo_Tipo_Usuario) {
        int position = -1;
        boolean found = false;
        for (UserType userType : userTypes) {
            ++position;
            if (userType.Codigo_Tipo_Usuario == codigo_Tipo_Usuario) {
                found = true;
                break;
            }
        }

        return found == false ? -1 : position;
    }

}
