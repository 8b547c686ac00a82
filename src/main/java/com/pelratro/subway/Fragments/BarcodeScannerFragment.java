/*
 * Takes a photo, decodes a code from it and looks that code up as an inventory item Id on the
 * server. The button calls startCamera, which either asks for the camera permission first
 * (resuming in onRequestPermissionsResult) or goes straight to dispatchTakePictureIntent.
 * createImageFile stores the target path in mCurrentPhotoPath before the camera starts, and
 * onActivityResult reads that path, decodes it through decodeCode, deletes the file and stores the
 * result in scannedId. The Get_All_Items reply then arrives in onResponse or onError, and both
 * read scannedId, so it must be set before the request is sent.
 */
package com.pelratro.subway.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelratro.subway.Activity.ItemDetailActivity;
import com.pelratro.subway.Controllers.GetInventoryItemsControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * "Scan barcode": takes a picture with the camera, reads the QR code or barcode in it and opens
 * the inventory item with that Id (the code ItemDetailActivity shows for each item). A picture
 * with no readable code, or a code that names no item, is reported with a toast.
 */
public class BarcodeScannerFragment extends Fragment implements ConnectionListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The two request codes tell the camera result apart from the permission result in their
     * separate callbacks.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1234;
    private static final int MY_REQUEST_CODE = 4321;
    /**
     * Photos are decoded at most this many pixels on their longer side.
     */
    private static final int MAX_DECODE_SIZE = 1600;

    private String mParam1;
    private String mParam2;
    private Button scanButton;
    private TextView scannedCode;
    /**
     * Written by createImageFile before the camera opens and cleared in onActivityResult once the
     * photo has been decoded and deleted.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Keeps the trimmed code between sending the request and handling the server's answer.
     */
    private String scannedId = "";

    public BarcodeScannerFragment() {
        // Required empty public constructor
    }

    public static BarcodeScannerFragment newInstance(String param1, String param2) {
        BarcodeScannerFragment fragment = new BarcodeScannerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_scanner, container, false);
        scanButton = (Button) view.findViewById(R.id.scanButton);
        scannedCode = (TextView) view.findViewById(R.id.scannedCode);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCamera();
            }
        });
        return view;
    }

    /**
     * Before Android M the permission is granted at install time, so the runtime check and request
     * only happen on newer versions.
     */
    private void startCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE);
        } else {
            dispatchTakePictureIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            // A single denied entry aborts, so the camera opens only when no requested permission
            // was refused.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            dispatchTakePictureIntent();
        }
    }

    /**
     * The camera writes the full-size photo to a file owned by this app and shared through the
     * FileProvider authority, as on the other screens that take pictures.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no installed app handles image capture; in that case no
        // file is created and nothing happens.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // No file, no picture.
            }
            if (photoFile != null) {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // is configured with a path that covers the app's external pictures directory.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.pelratro.subway.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The prefix is the local time as yyyyMMdd_HHmmss followed by _SCAN; createTempFile then
        // adds a random part and .jpg, so two scans in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_SCAN";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(timeStamp, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed capture is decoded; the photo is read from the path saved before the
        // camera started, because EXTRA_OUTPUT means data carries no image.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            String code = decodeCode(mCurrentPhotoPath);
            // The picture was only needed for reading the code.
            new File(mCurrentPhotoPath).delete();
            mCurrentPhotoPath = "";
            // A code of only whitespace is treated like no code at all.
            if (code == null || code.trim().length() == 0) {
                scannedCode.setText("");
                Toast.makeText(getActivity(), getResources().getString(R.string.scannocode), Toast.LENGTH_LONG).show();
                return;
            }
            // The value is trimmed because onResponse matches it against item Ids with exact
            // string equality.
            scannedId = code.trim();
            scannedCode.setText(getResources().getString(R.string.scannedcode, scannedId));
            // Any branch: the code names one item wherever it is.
            new ConnectToServer(getActivity(), "Get_All_Items", this, getResources().getString(R.string.ldfspw))
                    .execute("0", "10", scannedId, "", "0");
        }
    }

    /**
     * Reads the first QR code or barcode found in the photo at path, or returns null.
     */
    private String decodeCode(String path) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only the image size. For an unreadable file outWidth stays -1, the
        // loop leaves the factor at 1, and the second decode returns null.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int scaleFactor = 1;
        // The factor doubles until the longer side fits: for 4000x3000, 4000/1 and 4000/2=2000
        // both exceed 1600, so it stops at 4 (4000/4=1000) and the image decodes at about
        // 1000x750.
        while (Math.max(bmOptions.outWidth, bmOptions.outHeight) / scaleFactor > MAX_DECODE_SIZE) {
            scaleFactor *= 2;
        }
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // getPixels has already copied every pixel into the array, so the bitmap's memory can be
        // freed before the slower decode runs.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time looking for a code in the image, which helps with
        // photos that are tilted or blurred.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // RGBLuminanceSource converts the ARGB pixels to grey levels, and HybridBinarizer
        // thresholds them locally, which copes with uneven lighting across the photo.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void onResponse(Object object, String method_Name) {
        switch (method_Name) {
            case "Get_All_Items":
                InventoryItemModel found = null;
                // A null result has no list, so found stays null and the not-found toast is shown.
                if (object != null) {
                    for (InventoryItemModel inventoryItemModel : ((GetInventoryItemsControllers) object).getInventoryItemModels()) {
                        // The numeric Id is compared as text, so a code such as 007 does not match
                        // Id 7.
                        if (("" + inventoryItemModel.Id).equals(scannedId)) {
                            found = inventoryItemModel;
                            break;
                        }
                    }
                }
                if (found != null) {
                    Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                    intent.putExtra("ITEM", found);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.scannoitem, scannedId), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onError(Exception exception, String method_Name) {
        switch (method_Name) {
            case "Get_All_Items":
                // The server answers "invalid" when it has no such item.
                Toast.makeText(getActivity(), getResources().getString(R.string.scannoitem, scannedId), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String method_Name) {
        // No check on method_Name is made here; the only request this fragment sends is
        // Get_All_Items.
        Toast.makeText(getActivity(), getResources().getString(R.string.scannoconnection), Toast.LENGTH_LONG).show();
    }
}
