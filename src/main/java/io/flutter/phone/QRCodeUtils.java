/*
 * Encodes a string as a QR code with ZXing and paints the module matrix into an ARGB_8888 bitmap,
 * black where a module is set and white elsewhere.
 */
package io.flutter.phone;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码
 */
public class QRCodeUtils {
    /**
     * Square QR code of size pixels for content; null when content is empty or cannot be encoded.
     */
    public static Bitmap createQRCode(String content, int size) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            // The matrix is asked for at size by size, so the loops below read exactly the cells
            // the writer laid out, margin included.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            // Row-major buffer: pixel (x, y) goes to y * size + x, e.g. with size 200 the pixel
            // (3, 1) is at index 203.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
