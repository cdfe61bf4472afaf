/*
 * Builds a dialog of eight bit checkboxes that shows the decimal sum of the checked bits. Each
 * checkbox listener writes its bit's weight, or zero, into the shared bitValues array and then
 * re-sums the array into the result text. Bits 6 and 7 count only while the switch has enabled
 * their boxes. When the view is destroyed, the last sum is handed to setPendingAddress on a
 * ProgrammingFragment, or -1 if the sum is zero.
 */
package app.dialog;

import app.programming.ProgrammingFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.R;

import java.util.Objects;

//Calcula el valor de la CV29 a partir de sus bits
public class CalculatorDialog extends DialogFragment {
    //creo un arreglo con los valores de cada bit
    private final int[] bitValues = new int[9];

    /**
     * Metodo para sumar los valores de los bits
     */
    //Suma los bits
    private int sumBits() {

        // Adds indices 0 through 7 of the array. With bits 0, 2 and 5 set the result is 1 + 4 + 32
        // = 37, and with none set it is 0.
        return bitValues[0] + bitValues[1] + bitValues[2] + bitValues[3] + bitValues[4] + bitValues[5] + bitValues[6] + bitValues[7];
    }

    /**
     * Metodo para actualizar el valor del bit segun sea:
     * 1 Modificar el valor del Texto del bit
     * 2 Asignar un valor (1,2,4,8,16,32,64,128) para cada bit
     * 3 Visualizar el calculo de la sumatoria
     */
    private void onBit0Changed(TextView txt, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        // Each bit handler stores the bit's weight (2 to the power of the bit number) when checked
        // and zero when cleared, so the sum needs no shifting. The label is swapped between its on
        // and off string resources.
        if (check) {
            txt.setText(getString(R.string.calc_cv29_0_on));
            bitValues[0] = 1;
        } else {
            txt.setText(getString(R.string.calc_cv29_0_off));
            bitValues[0] = 0;
        }
        // Re-sums every bit instead of adding or subtracting one weight, so the result stays
        // correct whatever order the boxes are toggled in.
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    private void onBit1Changed(TextView txt, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            txt.setText(getString(R.string.calc_cv29_1_on));
            bitValues[1] = 2;
        } else {
            txt.setText(getString(R.string.calc_cv29_1_off));
            bitValues[1] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    private void onBit2Changed(TextView txt, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            txt.setText(getString(R.string.calc_cv29_2_on));
            bitValues[2] = 4;
        } else {
            txt.setText(getString(R.string.calc_cv29_2_off));
            bitValues[2] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    private void onBit3Changed(TextView txt, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            txt.setText(getString(R.string.calc_cv29_3_on));
            bitValues[3] = 8;
        } else {
            txt.setText(getString(R.string.calc_cv29_3_off));
            bitValues[3] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    private void onBit4Changed(TextView txt, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            txt.setText(getString(R.string.calc_cv29_4_on));
            bitValues[4] = 16;
        } else {
            txt.setText(getString(R.string.calc_cv29_4_off));
            bitValues[4] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    private void onBit5Changed(TextView txt, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            txt.setText(getString(R.string.calc_cv29_5_on));
            bitValues[5] = 32;
        } else {
            txt.setText(getString(R.string.calc_cv29_5_off));
            bitValues[5] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    /**
     * Called by the switch. Turning it on enables both checkboxes and re-reads their checked
     * state, so a box left checked while disabled counts again (bit 7 checked adds 128). Turning
     * it off disables both boxes and zeroes both weights without unchecking them.
     */
    private void onBits6And7Switched(final CheckBox bit6, final CheckBox bit7, TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            bit6.setEnabled(true);
            bit7.setEnabled(true);
            if(bit6.isChecked()){
                bitValues[6] = 64;
            } else {
                bitValues[6] = 0;
            }
            if(bit7.isChecked()){
                bitValues[7] = 128;
            }else {
                bitValues[7] = 0;
            }
        } else {
            bit6.setEnabled(false);
            bit7.setEnabled(false);
            bitValues[6] = 0;
            bitValues[7] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    /**
     * Bits 6 and 7 have no label to update. The user can click these boxes only while the switch
     * keeps them enabled.
     */
    private void onBit6Changed(TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            bitValues[6] = 64;
        } else {
            bitValues[6] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    private void onBit7Changed(TextView TxtResultado, CompoundButton buttonView, boolean check) {
        if (check) {
            bitValues[7] = 128;
        } else {
            bitValues[7] = 0;
        }
        TxtResultado.setText(String.valueOf(sumBits()));
    }

    /**
     * Método para crear la ventana de dialogo
     */

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    public Dialog createDialog() {
        // Uses a plain Dialog on the hosting activity with a transparent window background, so
        // only the layout's own drawing shows.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_calculadora);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Relación de los elementos gráficos del dialog
        CheckBox CB_B0 = dialog.findViewById(R.id.CBBit0Calc);
        CheckBox CB_B1 = dialog.findViewById(R.id.CBBit1Calc);
        CheckBox CB_B2 = dialog.findViewById(R.id.CBBit2Calc);
        CheckBox CB_B3 = dialog.findViewById(R.id.CBBit3Calc);
        CheckBox CB_B4 = dialog.findViewById(R.id.CBBit4Calc);
        CheckBox CB_B5 = dialog.findViewById(R.id.CBBit5Calc);
        CheckBox CB_B6 = dialog.findViewById(R.id.CBBit6Calc);
        CheckBox CB_B7 = dialog.findViewById(R.id.CBBit7Calc);
        TextView TxtBit0 = dialog.findViewById(R.id.TxtBit0Calc);
        TextView TxtBit1 = dialog.findViewById(R.id.TxtBit1Calc);
        TextView TxtBit2 = dialog.findViewById(R.id.TxtBit2Calc);
        TextView TxtBit3 = dialog.findViewById(R.id.TxtBit3Calc);
        TextView TxtBit4 = dialog.findViewById(R.id.TxtBit4Calc);
        Switch swActivar6y7 = dialog.findViewById(R.id.SWactivar5y6);
        TextView TxtBit5 = dialog.findViewById(R.id.TxtBit5Calc);
        TextView TxtResultado = dialog.findViewById(R.id.TxtResultado);

        //estado inicial de los bit
        CB_B6.setEnabled(false);
        CB_B7.setEnabled(false);

        //Selector b0 del dialog
        CB_B0.setOnCheckedChangeListener((b, check) -> onBit0Changed(TxtBit0, TxtResultado, b, check));
        CB_B1.setOnCheckedChangeListener((b, check) -> onBit1Changed(TxtBit1, TxtResultado, b, check));
        CB_B2.setOnCheckedChangeListener((b, check) -> onBit2Changed(TxtBit2, TxtResultado, b, check));
        CB_B3.setOnCheckedChangeListener((b, check) -> onBit3Changed(TxtBit3, TxtResultado, b, check));
        CB_B4.setOnCheckedChangeListener((b, check) -> onBit4Changed(TxtBit4, TxtResultado, b, check));
        CB_B5.setOnCheckedChangeListener((b, check) -> onBit5Changed(TxtBit5, TxtResultado, b, check));
        swActivar6y7.setOnCheckedChangeListener((b, check) -> onBits6And7Switched(CB_B6, CB_B7, TxtResultado, b, check));
        CB_B6.setOnCheckedChangeListener((b, check) -> onBit6Changed(TxtResultado, b, check));
        CB_B7.setOnCheckedChangeListener((b, check) -> onBit7Changed(TxtResultado, b, check));

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the dialog view goes away, however it was closed. A zero sum is reported as
        // -1: no bits checked gives -1, while bits 1 and 4 give 2 + 16 = 18.
        if (sumBits() != 0) {
            new ProgrammingFragment().setPendingAddress(sumBits());
        } else {
            new ProgrammingFragment().setPendingAddress(-1);
        }
    }
}
