package app.graphics;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritavex.dcc_cab.R;

/**
 * Fotos de locomotoras guardadas como bytes en la base de datos.
 */
public class ImageDecoder {

    /**
     * Sin foto (null o vacia) devuelve la imagen de locomotora por defecto de la aplicacion, para
     * que la vista siempre tenga un BitmapDrawable. Las llamadas no pasan Context, asi que los
     * recursos se toman de la aplicacion en curso.
     */
    public Bitmap decode(byte[] image) {
        if (image == null || image.length == 0) {
            // With no Context passed in, this depends on ActivityThread.currentApplication()
            // returning the running application.
            return BitmapFactory.decodeResource(ActivityThread.currentApplication().getResources(), R.drawable.iconodcccablong);
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    // Escala la imagen para que su lado mayor mida size, conservando la proporcion
    public Bitmap scaleBitmap(Bitmap bitmap, int size) {
        // Example: a 400x200 image with size 100 gives a scale of 0.25, so 100x50.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
