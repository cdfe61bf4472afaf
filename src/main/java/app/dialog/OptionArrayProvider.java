package app.dialog;

import android.content.Context;

import com.pritavex.dcc_cab.R;

import app.labels.DccTextHelper;

/**
 * Opciones de cada selector del editor de la base de datos. DbEditorFragment lee la opción
 * elegida por su posición, así que el orden de cada lista es el que espera
 * onDialogOptionSelected.
 */
public class OptionArrayProvider {

    // Primer pin de cada rango 0-3, el mismo que DccTextHelper.getPinName; el rango 4 no tiene pin.
    private static final int[] firstPins = {22, 23, 38, 39};
    // Pines por rango, de dos en dos por la misma fila del conector (22, 24 ... 36).
    private static final int pinsPerRange = 8;

    /**
     * option picks the list, and item gives its context: the group code for 0, the range for 5 and
     * 6, and the accessory type for 8. An unknown option gives an empty array.
     */
    public String[] getOptions(Context context, int option, int item) {
        String[] options;
        switch (option) {
            case 0:
                //Rangos de sensores (102) o de salidas (103)
                options = context.getResources().getStringArray(item == 102 ? R.array.dbRangosEntrada : R.array.dbRangosSalida);
                break;
            case 1:
                //Subdireccion del accesorio
                options = numbers(0, 3);
                break;
            case 2:
                //Bandera de la salida
                options = numbers(0, 7);
                break;
            case 3:
                //Pasos de velocidad
                options = context.getResources().getStringArray(R.array.dbPasos);
                break;
            case 4:
                //Tipos de accesorio en el orden de sus codigos
                options = new String[8];
                for (int i = 0; i < options.length; i++) {
                    options[i] = new DccTextHelper().getTypeLabel(context, i);
                }
                break;
            case 5:
            case 6:
                //Pines del rango item y la entrada sin pin
                int count = (item >= 0 && item < firstPins.length) ? pinsPerRange : 0;
                options = new String[count + 1];
                for (int i = 0; i < count; i++) {
                    options[i] = String.valueOf(firstPins[item] + 2 * i);
                }
                options[count] = context.getString(R.string.nopin);
                break;
            case 7:
                //Sentido de marcha
                options = context.getResources().getStringArray(R.array.dbSentidoMarcha);
                break;
            case 8:
                //Estados segun el tipo de accesorio
                options = context.getResources().getStringArray(stateArray(item));
                break;
            case 9:
                //Pull-up del sensor
                options = new String[]{context.getString(R.string.sinpullup), context.getString(R.string.conpullUp)};
                break;
            case 10:
                //Rotacion de la imagen
                options = new String[]{context.getString(R.string.arriba), context.getString(R.string.derecha),
                        context.getString(R.string.abajo), context.getString(R.string.izquierda)};
                break;
            default:
                options = new String[0];
                break;
        }
        return options;
    }

    // Mismo reparto de tipos que DccTextHelper.getStateName
    private int stateArray(int accType) {
        // Types 1 and 2 share the crossing states, and 3 and 4 share the turnout states. Type 0
        // and any unknown type use the generic list.
        switch (accType) {
            case 1:
            case 2:
                return R.array.dbEstadoCruce;
            case 3:
            case 4:
                return R.array.dbEstadoDesvio;
            case 5:
                return R.array.dbEstadoDesvioTriple;
            case 6:
                return R.array.dbEstadoDesenganchador;
            case 7:
                return R.array.dbEstadoSemaforo;
            default:
                return R.array.dbEstadoAccesorio;
        }
    }

    /**
     * Both ends are included, so numbers(0, 3) gives "0" to "3". last must not be below first - 1.
     */
    private String[] numbers(int first, int last) {
        String[] values = new String[last - first + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(first + i);
        }
        return values;
    }
}
