package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.R;

import java.util.Objects;

/**
 * Options menu that opens the other dialogs.
 */
public class MenuOpcionesDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createMenuOpcionesDialog();
    }

    public Dialog createMenuOpcionesDialog() {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_menu_opciones);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button ConfiguracionButton = dialog.findViewById(R.id.BTNmenu1);
        Button SensoresButton = dialog.findViewById(R.id.BTNmenu2);
        Button SensoresOtroButton = dialog.findViewById(R.id.BTNmenu3);

        // BTNmenu2 opens the settings dialog and BTNmenu1 opens StartConfigDialogFragment; the
        // handler names follow the field names, not these targets.
        SensoresButton.setOnClickListener(this::onConfiguracionClick);
        ConfiguracionButton.setOnClickListener(this::onSensoresClick);
        SensoresOtroButton.setOnClickListener(this::onSensoresOtroClick);

        return dialog;
    }
    private void onConfiguracionClick(View view) {new ConfiguracionDialogFragment().show(this.getParentFragmentManager(), "DialogMenuConfiguracion");}
    private void onSensoresClick(View view) {new StartConfigDialogFragment().show(this.getParentFragmentManager(), "DialogMenuSensores");}
    /**
     * This uses the same tag as the sensors dialog, so a lookup by that tag cannot tell the two
     * apart.
     */
    private void onSensoresOtroClick(View view) {new ActionDialogFragment().show(this.getParentFragmentManager(), "DialogMenuSensores");}
}
