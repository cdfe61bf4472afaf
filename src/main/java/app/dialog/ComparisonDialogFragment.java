/*
 * Shows a warning that lists how many start entries, sensor actions, sensors and, optionally,
 * locomotive registers still use an item. The data comes from the arguments bundle: group,
 * register, optional name and counts. requireArguments throws if no bundle was set.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.R;

import java.util.Objects;

/**
 * Informa de cuantas entradas de inicio, acciones de sensores, sensores y registros de locomotora
 * siguen usando el elemento que se va a borrar. Solo informa: quien lo abre muestra el dialogo de
 * borrado.
 */
public class ComparisonDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_solo_texto);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle datos = requireArguments();
        int grupo = datos.getInt("grupo");
        int registro = datos.getInt("registro");
        String nombre = datos.getString("coinNombre");
        if (nombre == null) {
            // Sin nombre (pestaña de seleccion) el elemento es un registro, que se muestra desde 1
            nombre = getString(R.string.lv_loc_Registro) + " " + (registro + 1);
        } else {
            // The group selects the type word put before the name. A group other than 100 to 103
            // leaves the name with no prefix.
            switch (grupo) {
                case 100:
                    nombre = getString(R.string.locomotora) + " " + nombre;
                    break;
                case 101:
                    nombre = getString(R.string.accesorio) + " " + nombre;
                    break;
                case 102:
                    nombre = getString(R.string.lb_sensor) + " " + nombre;
                    break;
                case 103:
                    nombre = getString(R.string.salida) + " " + nombre;
                    break;
            }
        }

        StringBuilder texto = new StringBuilder(getString(R.string.coin_en_uso, nombre));
        // getLong returns 0 for a missing key, so an absent count is shown as zero rather than
        // failing.
        texto.append("\n").append(getString(R.string.coin_inicio, datos.getLong("coinInicio")));
        texto.append("\n").append(getString(R.string.coin_accion, datos.getLong("coinAccion")));
        texto.append("\n").append(getString(R.string.coin_sensor, datos.getLong("coinSensor")));
        // The register line appears only when its key was put in the bundle; the other three lines
        // always appear.
        if (datos.containsKey("coinRegistroloc")) {
            texto.append("\n").append(getString(R.string.coin_registroloc, datos.getLong("coinRegistroloc")));
        }

        TextView titulo = dialog.findViewById(R.id.Texto_titulo_vario);
        TextView info = dialog.findViewById(R.id.Texto_vario);
        titulo.setText(getString(R.string.DDtituloadvertencia));
        info.setText(texto);
        return dialog;
    }
}
