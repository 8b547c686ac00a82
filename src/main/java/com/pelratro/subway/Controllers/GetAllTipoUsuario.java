/*
 * Collects user types with a parallel list of their Desc_Prioridad texts; setTipoUsuarios appends
 * to both together, so position i in the text list picks entry i of the type list.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.TipoUsuario;

import java.util.ArrayList;

public class GetAllTipoUsuario {

    private ArrayList<TipoUsuario> tipoUsuarios = new ArrayList<>();
    private ArrayList<String> tipoUsuarioName = new ArrayList<>();

    public GetAllTipoUsuario() {

    }

    public ArrayList<TipoUsuario> getTipoUsuarios() {
        return tipoUsuarios;
    }

    public ArrayList<String> getTipoUsuarioName() {
        return tipoUsuarioName;
    }

    public void setTipoUsuarios(TipoUsuario usuario) {
        tipoUsuarios.add(usuario);
        tipoUsuarioName.add(usuario.Desc_Prioridad);
    }
}
