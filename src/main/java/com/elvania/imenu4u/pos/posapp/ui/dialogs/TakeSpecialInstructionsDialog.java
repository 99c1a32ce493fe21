/*
 * Shows the stored special-instruction texts as a checkable list and returns an edited instruction
 * string to OnNotoOptionSelected. Items whose text already appears in the previous instructions
 * start checked. On Done, unchecked items are cut from that text, newly checked ones are appended
 * one per line, and blank lines are stripped before the callback. With no stored instructions, an
 * OK alert is shown instead and the callback never runs.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalSpecialInstructionService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

import java.util.ArrayList;

public class TakeSpecialInstructionsDialog {
    Activity activity;
    OnNotoOptionSelected listener;
    String lastSelectedInstructions;
    ArrayList<String> listSpecialIns;
    AlertDialog dialog;

    public TakeSpecialInstructionsDialog(Activity activity, OnNotoOptionSelected listener, String lastSelectedInstructions) {
        this.activity = activity;
        this.listener = listener;
        // Null becomes the empty string so the contains and replace calls below need no null
        // checks.
        this.lastSelectedInstructions = lastSelectedInstructions == null ? "" : lastSelectedInstructions;
    }

    public void showDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.popup_noto_options, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        dialog = builder.create();
        final ListView listviewNotoOptions = (ListView) view.findViewById(R.id.listviewNotoOptions);
        LocalSpecialInstructionService localSpecialInstructionService = new LocalSpecialInstructionService(activity);
        listSpecialIns = localSpecialInstructionService.getSpecialInstructionTxtList();
        // The dialog has already been built by this point but is never shown in this case.
        if (listSpecialIns.size() == 0) {
            POSAlertDialog posAlertDialog = new POSAlertDialog();
            posAlertDialog.showOkDialog(activity, "Special instructions are not available.");
            return;
        }
        listviewNotoOptions.setAdapter(new ArrayAdapter<String>(activity, R.layout.listview_notooptions, listSpecialIns));
        // Checking uses substring matching: a previous value of "No onion\nExtra cheese" checks
        // both "No onion" and "Extra cheese".
        if (!AndroidAppUtil.isBlank(lastSelectedInstructions)) {
            int size = listSpecialIns.size();
            for (int i = 0; i < size; i++) {
                if (lastSelectedInstructions.contains(listSpecialIns.get(i))) listviewNotoOptions.setItemChecked(i, true);
            }
        }
        Button btnDoneNotoOption = (Button) view.findViewById(R.id.btnDoneNotoOption);
        btnDoneNotoOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SparseBooleanArray selectedItems = listviewNotoOptions.getCheckedItemPositions();
                StringBuilder selectedTxt = new StringBuilder();
                int size = listSpecialIns.size();
                // For example, with previous text "A\nB", items [A, B, C] and A and C checked: B
                // is replaced out, leaving "A\n", and selectedTxt becomes "C\n".
                for (int i = 0; i < size; i++) {
                    if (selectedItems.get(i)) {
                        if (!lastSelectedInstructions.contains(listSpecialIns.get(i))) {
                            selectedTxt.append(listSpecialIns.get(i)).append("\n");
                        }
                    } else {
                        if (lastSelectedInstructions.contains(listSpecialIns.get(i))) {
                            lastSelectedInstructions = lastSelectedInstructions.replace(listSpecialIns.get(i), "");
                        }
                    }
                }
                // Continuing the example, "A\n" + "\n" + "C\n" gives "A\n\nC\n"; if every previous
                // item was removed, only selectedTxt remains.
                lastSelectedInstructions = AndroidAppUtil.isBlank(lastSelectedInstructions) ? selectedTxt.toString() : lastSelectedInstructions + "\n" + selectedTxt.toString();
                dialog.dismiss();
                // The multiline regex drops empty or whitespace-only lines, turning "A\n\nC\n"
                // into "A\nC\n"; the dialog is dismissed before the listener runs.
                listener.onNotoOptionSelected(lastSelectedInstructions.replaceAll("(?m)^[ \t]*\r?\n", ""));
            }
        });
        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * The receiver gets the full edited instruction text, not just the newly selected items.
     */
    public static interface OnNotoOptionSelected {
        void onNotoOptionSelected(String specialInstruction);
    }
}
