package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.pritavex.dcc_cab.R;

import app.dialog.FunctionConfigDialog;
import app.dialog.OptionArrayProvider;

/**
 * Imagenes de accesorios, sensores y funciones, y el color de fila segun el estado.
 */
public class ImageRenderer {

    /**
     * Imagen del accesorio: accbtnoff teñida con el color del estado y con el nombre del estado
     * (el de la lista dbEstado* del tipo) escrito encima. Un tipo fuera de 0-7 o un estado que no
     * esta en la lista del tipo dan accbtnoff sin mas. Invertido cambia entre si los dos estados
     * de los tipos que tienen dos.
     */
    public Bitmap getAccessoryBitmap(Context context, int type, int state, boolean inverted) {
        Bitmap base = BitmapFactory.decodeResource(context.getResources(), R.drawable.accbtnoff);
        // 0-7 are the eight type codes listed by OptionArrayProvider option 4.
        if (type < 0 || type > 7) {
            return base;
        }
        // Option 8 gives the state names for this type, and its length bounds the valid states.
        String[] states = new OptionArrayProvider().getOptions(context, 8, type);
        if (state < 0 || state >= states.length) {
            return base;
        }
        // Only two-state types swap. For example, state 0 inverted draws the name and colour of
        // state 1.
        if (inverted && states.length == 2) {
            state = 1 - state;
        }
        // The decoded resource is copied to a mutable ARGB_8888 bitmap because Canvas can only
        // draw on a mutable one.
        Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // SRC_ATOP tints only the opaque pixels, so the button keeps its outline.
        canvas.drawColor(colorFor(context, state), PorterDuff.Mode.SRC_ATOP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.ap_white));
        paint.setTextAlign(Paint.Align.CENTER);
        // Example: a 120x120 bitmap gets 20 px text with its baseline at 70, which roughly centres
        // the text vertically.
        paint.setTextSize(bitmap.getWidth() / 6f);
        canvas.drawText(states[state], bitmap.getWidth() / 2f, (bitmap.getHeight() + paint.getTextSize()) / 2f, paint);
        return bitmap;
    }

    // Codigo de rotacion 0-3 (arriba, derecha, abajo, izquierda) a grados; otro codigo no gira
    public float getRotation(int rotation) {
        switch (rotation) {
            case 1:
                return 90f;
            case 2:
                return 180f;
            case 3:
                return 270f;
            default:
                return 0f;
        }
    }

    public Bitmap getSensorBitmap(Context context, int state) {
        // State 0 shows the off image, and any other state the on image.
        return BitmapFactory.decodeResource(context.getResources(), state == 0 ? R.drawable.accsensoff : R.drawable.accsenson);
    }

    // Fondo de fila: verde encendido, rojo apagado, como InicioListAdapter
    public int colorFor(Context context, int state) {
        // Only state 0 is red. Every other value is green.
        return ContextCompat.getColor(context, state == 0 ? R.color.ap_darkRed : R.color.ap_greendark);
    }

    /**
     * Icono de funcion por su indice en FunctionConfigDialog.functionIconIds; -1 (o un indice que
     * no esta) es el icono por defecto funonn/funoff. Apagada, el icono elegido se ve atenuado.
     */
    public Bitmap getFunctionBitmap(Context context, int iconIndex, int onOff) {
        int[] icons = FunctionConfigDialog.functionIconIds;
        // -1 or any index outside functionIconIds falls back to the default on/off pair.
        if (iconIndex < 0 || iconIndex >= icons.length) {
            return BitmapFactory.decodeResource(context.getResources(), onOff == 0 ? R.drawable.funoff : R.drawable.funonn);
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), icons[iconIndex]);
        if (onOff != 0) {
            return icon;
        }
        // The icon is drawn onto a new transparent bitmap at alpha 80 of 255, about 31 % opacity.
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(80);
        new Canvas(bitmap).drawBitmap(icon, 0, 0, paint);
        return bitmap;
    }
}
