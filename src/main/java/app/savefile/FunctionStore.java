/*
 * Keeps per-function settings in one string of ';'-terminated entries, each holding a number, an
 * icon index and a button flag, and converts numbers to bit arrays. saveFunction uses findFunction
 * to locate an existing entry and either rewrites it in place or appends a new one. getIconIndex
 * and getButtonState parse one field back out of a matching entry. loadFunctionBitmap turns a
 * position and type into an entry number through advanceOffset, reads that entry's icon index and
 * hands it to ImageRenderer. toBits splits a value into the 5, 4 or 8 bits picked by its type, and
 * no state is held between calls.
 */
package app.savefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.graphics.ImageRenderer;

public class FunctionStore {

    /**
     * Returns the updated list without storing it. For example, "fn3fi7fb1;" with function 3, icon
     * 9 and pulsador 0 gives "fn3fi9fb0;", while function 4 with icon 2 and pulsador 0 gives
     * "fn3fi7fb1;fn4fi2fb0;".
     */
    public String saveFunction(String functions, int function, int iconIndex, int savedIconIndex, int pulsador) {
        String s, ant, res, nu;
        int ul;

        // "-1" means there is no list yet, so the result is a list holding only this entry.
        // Entries have the form "fn<function>fi<iconIndex>fb<pulsador>;".
        if (!functions.equals("-1")) {
            nu = "fn" + function + "";
            // findFunction runs on any list other than "-1", so an empty string or a malformed
            // segment throws here before anything is built.
            ant = new FunctionStore().findFunction(functions, function);
            Log.i("Class SaveFiles", "Funcion antigua: " + ant + " es pulsador? " + pulsador);
            // ul comes from a plain substring search, so "fn1" also hits inside "fn12". The
            // rewrite branch therefore also needs findFunction's exact match, and a hit without
            // one falls through to appending.
            ul = functions.lastIndexOf(nu);
            if (ul != -1 && !ant.isEmpty()) {
                s = "fn" + function + "fi" + iconIndex + "fb" + pulsador;
                // String.replace swaps every literal occurrence of the old entry text and leaves
                // the ';' after it in place, so the separators survive.
                res = functions.replace(ant, s);
                // s is reused here and from now on holds only the log message, not the new entry.
                s = "GuardarConfigFuncion ultimo indice: " + ul + "\nTexto anterior " + ant + "\nTexto nuevo: " + s + "\nlista: " + res;
            } else {
                res = functions + "fn" + function + "fi" + iconIndex + "fb" + pulsador + ";";
                s = "GuardarConfFun F nueva: " + ul + "\ntexto anterior " + ant + "\nTexto nuevo: " + nu + "\nLista: " + res;
            }
            Log.i("Class SaveFiles", s);
        } else {
            Log.i("Class SaveFiles", "no se ha encontrado funcion " + function + " lista " + functions + " se crea una nueva entrada en la DB");
            // A new list ends with the entry's ';', the same form the append branch produces.
            res = "fn" + function + "fi" + iconIndex + "fb" + pulsador + ";";
        }

        return res;
    }

    /**
     * Returns the first entry whose number exactly equals function, without its ';', or "" when none
     * matches. For example, "fn3fi7fb1;fn12fi5fb0;" with function 12 gives "fn12fi5fb0". Every segment
     * must contain "fn" and "fi", otherwise indexing or substring throws; an empty list gives the
     * segment "" and so throws too.
     */
    public String findFunction(String functions, int function) {
        String funccab, saldo;
        String[] func;
        String rs;
        int p2;
        int i;

        saldo = "";

        rs = functions;
        func = rs.split(";");
        for (i = 0; i <= func.length - 1; i++) {
            Log.i("Class SaveFiles", "valor de la funcion:" + func[i]);
            // Splitting "fn12fi5fb0" on "fn" gives ["", "12fi5fb0"], so index 1 is the text after
            // the marker.
            String[] funhasta = func[i].split("fn");
            Log.i("Class SaveFiles", "funcioncab hasta fn:" + funhasta[1]);
            // The number is the text before the last "fi", for example "12". It is compared as
            // text, so "012" would not match 12.
            p2 = funhasta[1].lastIndexOf("fi");
            funccab = funhasta[1].substring(0, p2);
            Log.i("Class SaveFiles", "funcioncab hasta fi:" + funccab);
            if (funccab.equals(String.valueOf(function))) {
                saldo = func[i];
                Log.i("Class SaveFiles", "funcioncab" + func[i]);
                // The first match wins here, while the loops in getIconIndex and getButtonState
                // keep going, so there a later duplicate wins.
                break;
            }
        }
        return saldo;
    }

    /**
     * Returns the icon field of the last entry numbered function, or -1 when none matches. Every
     * segment is parsed, so malformed input throws as it does in findFunction, and a non-numeric
     * field throws NumberFormatException.
     */
    public int getIconIndex(String functions, int function) {
        String[] func;
        String rs;

        int r = -1;
        int p2;
        int i;
        rs = functions;
        func = rs.split(";");
        for (i = 0; i <= func.length - 1; i++) {
            String[] funhasta = func[i].split("fn");
            p2 = funhasta[1].lastIndexOf("fi");
            String funccab = funhasta[1].substring(0, p2);
            if (funccab.equals(String.valueOf(function))) {
                // Splitting "fn12fi5fb0" on "fi" leaves st[1] as "5fb0". The icon is the text
                // before "fb", which gives 5.
                String[] st = func[i].split("fi");
                String saldo = st[1];
                int posi = saldo.lastIndexOf("fb");
                if (posi != -1) {
                    r = Integer.parseInt(st[1].substring(0, posi));
                } else {
                    // lastIndexOf("") equals the string's length, so for an entry without "fb",
                    // such as "fn12fi5", the whole remainder "5" is parsed.
                    posi = saldo.lastIndexOf("");
                    r = Integer.parseInt(st[1].substring(0, posi));
                }
            }
        }
        return r;
    }

    /**
     * Returns the button field of the last entry numbered function, or 0 when none matches or the
     * entry has no such field.
     */
    public int getButtonState(String functions, int function) {
        String[] func;
        String[] funf;
        String rs;

        int r;
        int p2;
        int i;

        rs = functions;
        func = rs.split(";");
        r = 0;
        for (i = 0; i <= func.length - 1; i++) {
            String[] funhasta = func[i].split("fn");
            p2 = funhasta[1].lastIndexOf("fi");
            String funccab = funhasta[1].substring(0, p2);
            if (funccab.equals(String.valueOf(function))) {
                // "fn12fi5fb0" splits into ["fn12fi5", "0"]. split drops a trailing empty piece,
                // so "fn12fi5fb" yields one element and takes the 0 branch.
                funf = func[i].split("fb");
                if (funf.length <= 1) {
                    Log.i("Class SaveFiles", "pulsador no definido ");
                    r = 0;
                } else {
                    r = Integer.parseInt(funf[1]);

                }
            }
        }

        return r;
    }

    // Offset of the entry for the given type; unknown types give -1
    public int advanceOffset(int offset, int type) {
        // The amounts added are running sums of the toBits array lengths of the lower types (5, 4,
        // 4, 8). For example, offset 2 gives 15 with type 3 and 23 with type 4.
        switch (type) {
            case 0: return offset;
            case 1: return offset + 5;
            case 2: return offset + 5 + 4;
            case 3: return offset + 5 + 4 + 4;
            case 4: return offset + 5 + 4 + 4 + 8;
            default: return -1;
        }
    }

    /**
     * Position 2 with type 1 reads the icon of entry 7, and onOff is passed straight through. An
     * unknown type makes advanceOffset return -1, which is then looked up as entry number -1.
     */
    public Bitmap loadFunctionBitmap(Context context, String functions, int position, int onOff, int type) {
        // The entry numbered by the computed offset is looked up. When there is no such entry, -1
        // reaches getFunctionBitmap.
        int iconIndex = getIconIndex(functions, advanceOffset(position,type));
        ImageRenderer renderer = new ImageRenderer();
        return renderer.getFunctionBitmap(context, iconIndex, onOff);
    }

    /**
     * Each bit is set by subtracting powers of two from the highest down. A value at or above the
     * group's maximum (31 for type 0, 15 for types 1 and 2, 255 for types 3 and 4) gives all ones,
     * and a negative value gives all zeros.
     */
    public int[] toBits(int type, int value) {
        int[] bin;
        switch (type) {
            // Type 0 is not in plain order: bin[0] holds 16 and bin[1] to bin[4] hold 1, 2, 4 and
            // 8. For example, 19 gives [1, 1, 1, 0, 0].
            case 0:
                bin = new int[5];

                if (value >= 16) {
                    bin[0] = 1;
                    value -= 16;
                } else bin[0] = 0;

                if (value >= 8) {
                    bin[4] = 1;
                    value -= 8;
                } else bin[4] = 0;
                if (value >= 4) {
                    bin[3] = 1;
                    value -= 4;
                } else bin[3] = 0;

                if (value >= 2) {
                    bin[2] = 1;
                    value -= 2;
                } else bin[2] = 0;

                if (value >= 1) {
                    bin[1] = 1;
                } else bin[1] = 0;
                break;
            // Types 1 and 2 store the lowest bit first, so 6 gives [0, 1, 1, 0].
            case 1:
                bin = new int[4];
                if (value >= 8) {
                    bin[3] = 1;
                    value -= 8;
                } else bin[3] = 0;
                if (value >= 4) {
                    bin[2] = 1;
                    value -= 4;
                } else bin[2] = 0;

                if (value >= 2) {
                    bin[1] = 1;
                    value -= 2;
                } else bin[1] = 0;

                if (value >= 1) {
                    bin[0] = 1;
                } else bin[0] = 0;
                break;
            case 2:
                bin = new int[4];
                if (value >= 8) {
                    bin[3] = 1;
                    value -= 8;
                } else bin[3] = 0;
                if (value >= 4) {
                    bin[2] = 1;
                    value -= 4;
                } else {
                    bin[2] = 0;
                }

                if (value >= 2) {
                    bin[1] = 1;
                    value -= 2;
                } else bin[1] = 0;

                if (value >= 1) {
                    bin[0] = 1;
                } else bin[0] = 0;

                break;
            // Types 3 and 4 also put bit 0 first, so 130 sets bin[7] and bin[1].
            case 3:
                bin = new int[8];
                if (value >= 128) {
                    bin[7] = 1;
                    value -= 128;
                } else bin[7] = 0;

                if (value >= 64) {
                    bin[6] = 1;
                    value -= 64;
                } else bin[6] = 0;
                if (value >= 32) {
                    bin[5] = 1;
                    value -= 32;
                } else bin[5] = 0;
                if (value >= 16) {
                    bin[4] = 1;
                    value -= 16;
                } else bin[4] = 0;
                if (value >= 8) {
                    bin[3] = 1;
                    value -= 8;
                } else bin[3] = 0;
                if (value >= 4) {
                    bin[2] = 1;
                    value -= 4;
                } else bin[2] = 0;

                if (value >= 2) {
                    bin[1] = 1;
                    value -= 2;
                } else bin[1] = 0;

                if (value >= 1) {
                    bin[0] = 1;
                } else bin[0] = 0;
                break;
            case 4:
                bin = new int[8];
                if (value >= 128) {
                    bin[7] = 1;
                    value -= 128;
                } else bin[7] = 0;

                if (value >= 64) {
                    bin[6] = 1;
                    value -= 64;
                } else bin[6] = 0;
                if (value >= 32) {
                    bin[5] = 1;
                    value -= 32;
                } else bin[5] = 0;
                if (value >= 16) {
                    bin[4] = 1;
                    value -= 16;
                } else bin[4] = 0;
                if (value >= 8) {
                    bin[3] = 1;
                    value -= 8;
                } else bin[3] = 0;
                if (value >= 4) {
                    bin[2] = 1;
                    value -= 4;
                } else bin[2] = 0;

                if (value >= 2) {
                    bin[1] = 1;
                    value -= 2;
                } else bin[1] = 0;

                if (value >= 1) {
                    bin[0] = 1;
                } else bin[0] = 0;

                break;
            // Unknown types get five zeros, because a new int array starts filled with 0.
            default:
                bin = new int[5];
                break;
        }
        return bin;
    }
}
