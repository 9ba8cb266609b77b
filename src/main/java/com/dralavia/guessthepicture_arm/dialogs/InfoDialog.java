/*
 * onCreateDialog puts the stored text into subMessageText of a title-less Dialog and wires OK to
 * dismiss. The text lives only in a field, so a fragment recreated by the system shows an empty
 * message, as does a null text.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralavia.guessthepicture_arm.R;

/**
 * Shows a short message with a button that closes it. The text must be set before showing.
 */
public class InfoDialog extends DialogFragment {

    private String mText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.info_dialog_layout, null);
        ((TextView) view.findViewById(R.id.subMessageText)).setText(mText);
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Call before show, because onCreateDialog reads the text only once.
     */
    public void setText(String text) {
        mText = text;
    }
}
