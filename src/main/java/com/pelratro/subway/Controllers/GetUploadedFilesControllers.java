/*
 * Holds uploaded file records and splits them by Filetype into audio and image lists on request.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.UploadedFiles_Model;

import java.util.ArrayList;

public class GetUploadedFilesControllers {

    private ArrayList<UploadedFiles_Model> uploadedFiles_models = new ArrayList<>();
    private ArrayList<UploadedFiles_Model> audio_files = new ArrayList<>();
    private ArrayList<UploadedFiles_Model> image_files = new ArrayList<>();

    public GetUploadedFilesControllers()
    {
        uploadedFiles_models = new ArrayList<UploadedFiles_Model>();

    }

    public ArrayList<UploadedFiles_Model> getUploadedFiles() {
        return uploadedFiles_models;
    }

    public void addUploadedFile(UploadedFiles_Model model)
    {
        uploadedFiles_models.add(model);
    }

    /**
     * Rebuilds audio_files from scratch on each call, so repeated calls never duplicate entries;
     * the returned list is that field, which the next call replaces rather than clears.
     */
    public ArrayList<UploadedFiles_Model> getUploadedAudioFiles()
    {
        audio_files = new ArrayList<UploadedFiles_Model>();
        for (UploadedFiles_Model model:
             uploadedFiles_models) {

            // Matching ignores case, so Audio and AUDIO both count; a null Filetype throws
            // NullPointerException, and any type other than audio or image lands in neither list.
            if(model.Filetype.toLowerCase().equalsIgnoreCase("audio"))
            {
                audio_files.add(model);
            }
        }
        return audio_files;
    }

    public ArrayList<UploadedFiles_Model> getUploadedImagesFiles()
    {
        image_files = new ArrayList<UploadedFiles_Model>();
        for (UploadedFiles_Model model:
                uploadedFiles_models) {

            if(model.Filetype.toLowerCase().equalsIgnoreCase("image"))
            {
                image_files.add(model);
            }
        }
        return image_files;
    }
}
