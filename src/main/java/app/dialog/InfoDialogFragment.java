/*
 * Shows the app's usage help text in the shared text-only dialog layout.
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
 * Informacion de uso de la aplicacion (menu "Información").
 */
public class InfoDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_solo_texto);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titulo = dialog.findViewById(R.id.Texto_titulo_vario);
        TextView info = dialog.findViewById(R.id.Texto_vario);
        titulo.setText(getString(R.string.info_titulo));
        info.setText(getString(R.string.info_texto));
        return dialog;
    }
}
