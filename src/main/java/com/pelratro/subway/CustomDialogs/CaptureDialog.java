/*
 * Adds a photo to the item shown in ItemDetailActivity. The photo is taken with the camera or
 * picked from the gallery, the same way SisAssetActivity does it, and previewed. Upload sends it
 * with "uploadItemImage" for the item, as an extra (not primary) image. On success the dialog
 * closes and the activity's image grid is reloaded with "Get_Uploaded_Item_Images", which the
 * activity already handles. A Dialog gets no activity results, so the activity starts the camera
 * and gallery for it and forwards onActivityResult and onRequestPermissionsResult here.
 */
package com.pelratro.subway.CustomDialogs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Activity.ItemDetailActivity;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The photo state lives in three path fields that persist across trips to the camera or gallery.
 * Starting a capture fills mPendingPhotoPath, a successful capture moves it into mPhotoPath and
 * mCapturedPhotoPath, and a gallery pick sets only mPhotoPath. Upload reads mPhotoPath, while
 * cancel, a newer photo and a successful upload delete the captured file.
 */
public class CaptureDialog extends Dialog implements ConnectionListener {
    /**
     * Request codes as in SisAssetActivity: camera 1234, gallery 1234 + 10, permissions 4321.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1234;
    /**
     * The gallery code differs from the camera code, which is how onActivityResult tells the two
     * results apart.
     */
    private static final int REQUEST_IMAGE_SELECT = 1244;
    private static final int MY_REQUEST_CODE = 4321;

    /**
     * Typed as ItemDetailActivity because upload reads its inventoryItemModel.Id and the activity
     * is the listener for the image reload.
     */
    private ItemDetailActivity context;
    private ImageView capturePreview;
    private TextView choosePhotoBtn, uploadPhotoBtn, cancelBtn;
    /**
     * The file a started camera capture writes into. It becomes the photo only when the capture
     * returns RESULT_OK.
     */
    private String mPendingPhotoPath = "";
    /**
     * The photo to upload, and the captured temp file ("" for a gallery pick), which is deleted
     * once it is no longer needed.
     */
    private String mPhotoPath = "";
    private String mCapturedPhotoPath = "";

    public CaptureDialog(ItemDetailActivity context) {
        super(context);
        this.context = context;
        // The view is set and bound in the constructor, so the buttons work as soon as the dialog
        // is shown.
        setContentView(R.layout.capture_dialog);
        initializeView();
    }

    private void initializeView() {
        capturePreview = findViewById(R.id.capturePreview);
        choosePhotoBtn = findViewById(R.id.choosePhotoBtn);
        uploadPhotoBtn = findViewById(R.id.uploadPhotoBtn);
        cancelBtn = findViewById(R.id.cancelCaptureBtn);

        choosePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });
        uploadPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a captured temp file is removed; a gallery photo is never deleted, because
                // mCapturedPhotoPath stays empty for it.
                deleteCapturedPhoto();
                dismiss();
            }
        });
    }

    private void startCamera() {
        // If either permission is missing, both are requested, and the chooser opens later from
        // the forwarded onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
        } else {
            addImage();
        }
    }

    private void addImage() {
        // Index 0 takes a photo, 1 opens the gallery and 2 only closes the chooser; this order
        // must match the checks on which.
        final CharSequence[] options = {context.getResources().getString(R.string.tp), context.getResources().getString(R.string.cfg), context.getResources().getString(R.string.cancel_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.ap));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    dispatchTakePictureIntent();
                } else if (which == 1) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Started through the activity, whose onActivityResult receives the pick and
                    // forwards it here.
                    context.startActivityForResult(pickIntent, REQUEST_IMAGE_SELECT);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take pictures, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // photoFile stays null after this, so no capture starts.
                Toast.makeText(context, context.getResources().getString(R.string.ftui), Toast.LENGTH_LONG).show();
            }
            if (photoFile != null) {
                // The path is kept before launching because, with EXTRA_OUTPUT set, the camera
                // writes to the URI and the result does not say where.
                mPendingPhotoPath = photoFile.getAbsolutePath();
                // The FileProvider content URI lets the camera app write into this app's external
                // pictures folder; the authority must match a provider the app declares.
                Uri photoURI = FileProvider.getUriForFile(context, "com.pelratro.subway.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                context.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a random part to the prefix, so two captures in the same second
        // still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_IMG";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            // The chooser opens only when every requested permission is granted.
            if (grantResults.length == 0) {
                return;
            }
            // A single denial ends here silently, and the user has to tap the button again.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            addImage();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The previous capture is deleted before the new one replaces it, so capturing A
                // and then B leaves only B on disk.
                deleteCapturedPhoto();
                mCapturedPhotoPath = mPendingPhotoPath;
                mPhotoPath = mPendingPhotoPath;
                showPreview();
            } else if (mPendingPhotoPath.length() > 0) {
                // A cancelled capture leaves an empty file behind.
                File file = new File(mPendingPhotoPath);
                if (file.exists())
                    file.delete();
            }
            // Clearing the pending path means a later result with no new capture started deletes
            // nothing.
            mPendingPhotoPath = "";
        } else if (requestCode == REQUEST_IMAGE_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            // The picked content URI is resolved to a file path through the MediaStore DATA column.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A null cursor or an empty row leaves the current photo unchanged.
            Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                String picturePath = null;
                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }
                cursor.close();
                if (picturePath != null) {
                    // A gallery pick replaces a captured photo, so the captured temp file is
                    // deleted first.
                    deleteCapturedPhoto();
                    mPhotoPath = picturePath;
                    showPreview();
                }
            }
        }
    }

    /**
     * Shows the photo scaled down to the preview's size.
     */
    private void showPreview() {
        // Before layout the preview has zero size, so a 200 dp square is used instead, for example
        // 400 px per side at density 2.
        int targetW = capturePreview.getWidth();
        int targetH = capturePreview.getHeight();
        if (targetW <= 0 || targetH <= 0) {
            targetW = targetH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        }
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first decode only reads the image size into outWidth and outHeight, without loading
        // pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPhotoPath, bmOptions);
        bmOptions.inJustDecodeBounds = false;
        // Taking the smaller ratio keeps both sides at least the preview size: a 4000x3000 photo
        // into 400x400 gives min(10, 7) = 7, which the decoder rounds down to 4. The max with 1
        // covers photos smaller than the preview, whose ratio is 0.
        bmOptions.inSampleSize = Math.max(1, Math.min(bmOptions.outWidth / targetW, bmOptions.outHeight / targetH));
        Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
        capturePreview.setImageBitmap(bitmap);
    }

    private void uploadPhoto() {
        // An empty path means no photo has been chosen yet, or the last one was already uploaded.
        if (mPhotoPath.trim().length() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.ptocapf), Toast.LENGTH_LONG).show();
            return;
        }
        // The stored user supplies the Id sent as the user argument.
        UserModel userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("User_Model", ""), UserModel.class);
        File photo = new File(mPhotoPath);
        // Arguments: folder (with its trailing separator), file name, user Id, item code, isPrimary.
        new ConnectToServer(context, "uploadItemImage", this, context.getResources().getString(R.string.uitspw))
                .execute(photo.getParent() + File.separator, photo.getName(), "" + userModel.Id, "" + context.inventoryItemModel.Id, "0");
    }

    private void deleteCapturedPhoto() {
        // Only the file the camera wrote is deleted, and the path is cleared even when that file
        // is already gone.
        if (mCapturedPhotoPath.length() > 0) {
            File file = new File(mCapturedPhotoPath);
            if (file.exists())
                file.delete();
        }
        mCapturedPhotoPath = "";
    }

    @Override
    public void onResponse(Object response, String requestCode) {
        switch (requestCode) {
            case "uploadItemImage":
                // The response is read as a Boolean, and only true takes the success path.
                if ((Boolean) response) {
                    deleteCapturedPhoto();
                    // Clearing the path makes another upload tap stop at the empty-path toast
                    // instead of sending the same file again.
                    mPhotoPath = "";
                    Toast.makeText(context, context.getResources().getString(R.string.iuss), Toast.LENGTH_LONG).show();
                    dismiss();
                    // The activity's own handler refreshes the image grid.
                    new ConnectToServer(context, "Get_Uploaded_Item_Images", context, context.getResources().getString(R.string.ldfspw)).execute("" + context.inventoryItemModel.Id);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.ftui), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onError(Exception exp, String requestCode) {
        // A request error shows the same message as a false response, and the dialog stays open
        // with its photo, so upload can be tried again.
        Toast.makeText(context, context.getResources().getString(R.string.ftui), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception exp, String requestCode) {
        // Without a connection the dialog also stays open and keeps its photo.
        Toast.makeText(context, context.getResources().getString(R.string.ftupcictp), Toast.LENGTH_LONG).show();
    }
}
