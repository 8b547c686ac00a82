/*
 * Collects UploadedItemImages_Model entries in the order they are added, behind an add method and
 * a getter.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.UploadedItemImages_Model;

import java.util.ArrayList;

public class GetUploadedItemImagesControllers {

    private ArrayList<UploadedItemImages_Model> uploadedFiles_models = new ArrayList<>();

    public GetUploadedItemImagesControllers() {
        uploadedFiles_models = new ArrayList<>();
    }

    /**
     * Returns the internal list itself, not a copy, so a caller's edits change this holder's
     * contents.
     */
    public ArrayList<UploadedItemImages_Model> getUploadedFiles() {
        return uploadedFiles_models;
    }

    public void addUploadedFile(UploadedItemImages_Model model) {
        this.uploadedFiles_models.add(model);
    }


}
