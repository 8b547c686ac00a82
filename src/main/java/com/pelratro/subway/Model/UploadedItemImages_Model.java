/*
 * Holds one uploaded item image file name, null until set.
 */
package com.pelratro.subway.Model;

public class UploadedItemImages_Model {

    public String Filename;

}
