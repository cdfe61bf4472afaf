/*
 * Shows a small menu of three buttons, each of which opens another DialogFragment through the
 * parent fragment manager. The menu builds its own Dialog in onCreateDialog, and its buttons only
 * launch the next dialog, the settings, start or action one.
 */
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

public class MenuOpcionesDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createMenuOpcionesDialog();
    }

    public Dialog createMenuOpcionesDialog() {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_menu_opciones);
        // A transparent window background leaves only the layout's own drawing visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button InicioButton = dialog.findViewById(R.id.BTNmenu1);
        Button ConfiguracionButton = dialog.findViewById(R.id.BTNmenu2);
        Button AccionesButton = dialog.findViewById(R.id.BTNmenu3);

        // BTNmenu2 opens the settings dialog and BTNmenu1 opens StartConfigDialogFragment.
        ConfiguracionButton.setOnClickListener(this::onConfiguracionClick);
        InicioButton.setOnClickListener(this::onInicioClick);
        AccionesButton.setOnClickListener(this::onAccionesClick);

        return dialog;
    }
    /**
     * The menu is not dismissed, so the new dialog opens on top of it in the same fragment
     * manager.
     */
    private void onConfiguracionClick(View view) {new ConfiguracionDialogFragment().show(this.getParentFragmentManager(), "DialogMenuConfiguracion");}
    private void onInicioClick(View view) {new StartConfigDialogFragment().show(this.getParentFragmentManager(), "DialogMenuSensores");}
    /**
     * This uses the same tag as the start dialog, so a lookup by that tag cannot tell the two
     * apart.
     */
    private void onAccionesClick(View view) {new ActionDialogFragment().show(this.getParentFragmentManager(), "DialogMenuSensores");}
}
