package com.pelratro.subway.Model;

/**
 * Description: CompaniaModel is a WS response model. It contains details of company like
 * name, JuridicCard number, Some numbers.
 */
public class CompaniaModel
{

    public String Cedula_Juridica="";
    public String Telefono_Tiquete="";
    public String Fax_Tiquete="";
    /**
     * Company and branch codes identify which branch the ticket data belongs to.
     */
    public int Codigo_Compania;
    public int Codigo_Sucursal;
    public String Compania="";
}
