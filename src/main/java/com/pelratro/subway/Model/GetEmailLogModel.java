package com.pelratro.subway.Model;

/**
 * Description: GetEmailLogModel is a WS response model. It contains field of email details like email recipient, subject, user id and other details.
 */
public class GetEmailLogModel
{
    /**
     * Every field is a string, ids included, so compare them as text.
     */
    public String Codigo_Usuario="";
    public String Codigo_Estados="";
    public String Codigo_Solicitud="";
    public String EmailSentTo="";
    public String EmailSubject="";
    public String LastUpdatedOn="";
    public String Cedula="";
    public int Id;
}
