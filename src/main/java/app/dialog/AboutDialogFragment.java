/*
 * Shows the app name and its installed version name in the shared text-only dialog layout.
 */
package app.dialog;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.R;

import java.util.Objects;

/**
 * Nombre y version de la aplicacion (menu "Acerca de").
 */
public class AboutDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_solo_texto);
        // The window background is made transparent so that only the layout's own background is
        // drawn.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String version = "";
        try {
            // Reads the version name from the installed package. If the package cannot be found,
            // the error is logged and the text shows an empty version.
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Dialog Acerca de", "" + e);
        }

        TextView titulo = dialog.findViewById(R.id.Texto_titulo_vario);
        TextView info = dialog.findViewById(R.id.Texto_vario);
        titulo.setText(getString(R.string.acercade_titulo));
        info.setText(getString(R.string.acercade_texto, getString(R.string.app_name), version));
        return dialog;
    }
}
