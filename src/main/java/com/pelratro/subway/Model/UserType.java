/*
 * Pairs a Codigo_Tipo_Usuario number with its Descripcion text.
 */
package com.pelratro.subway.Model;

public class UserType
{
    public int Codigo_Tipo_Usuario;
    public String Descripcion;
}
