package com.pelratro.subway.Model;

/**
 * Description: DepartmentModel is a WS response model. It contains field of department like name, id and code of department.
 */
public class DepartmentModel {
    public String Descripcion;
    public int Id;
    /**
     * Both Id and Codigo_Departamento are kept as the service returns them.
     */
    public int Codigo_Departamento;
}
