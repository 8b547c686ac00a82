package com.pelratro.subway.Model;

/**
 * Description: UploadedFiles_Model contains information about an uploaded file.
 */
public class UploadedFiles_Model {

    /**
     * UserId is an int; the others are strings with no default.
     */
    public int UserId;
    public String Filename;
    public String Filetype;
    public String LastUpdateOn;
    public String Cedula;

}
