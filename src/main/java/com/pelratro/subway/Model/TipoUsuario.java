package com.pelratro.subway.Model;

/**
 * Description: TipoUsuario is a WS response model. It contains fields like:
 *              priority code, priority description, detail and response time
 */
public class TipoUsuario
{
    /**
     * All fields are strings, the response time included.
     */
    public String Codigo_prioridad;
    public String Desc_Prioridad;
    public String Detalle;
    public String Tiempo_Respuesta;

 }
