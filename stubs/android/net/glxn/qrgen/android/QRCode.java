/*
 * Stand-in for QRCode of QRGen's android module (net.glxn.qrgen:android), which no registry here
 * serves. It keeps only what the app calls, QRCode.from(text).bitmap(), with QRGen's defaults:
 * the text is encoded by zxing's QRCodeWriter (com.google.zxing:core) into a 125 x 125 BitMatrix
 * (zxing's default hints: error correction L, a 4-module quiet zone), and the matrix is painted
 * black on white into a real android.graphics.Bitmap.
 */
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;

public class QRCode {

    private static final int ON_COLOR = 0xFF000000;
    private static final int OFF_COLOR = 0xFFFFFFFF;

    private final String text;
    private final QRCodeWriter qrWriter = new QRCodeWriter();
    private final HashMap<EncodeHintType, Object> hints = new HashMap<>();
    private int width = 125;
    private int height = 125;

    protected QRCode(String text) {
        this.text = text;
    }

    /**
     * Starts a QR code for the given text.
     */
    public static QRCode from(String text) {
        return new QRCode(text);
    }

    /**
     * Encodes the text and returns it as an ARGB_8888 bitmap of width x height pixels.
     */
    public Bitmap bitmap() {
        BitMatrix matrix;
        try {
            matrix = qrWriter.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            throw new RuntimeException("Failed to create QR image from text due to underlying exception", e);
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? ON_COLOR : OFF_COLOR;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
