package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.BitcoinsProduct;

/**
 * Let the player enter the amount of a bank transfer, up to a maximum
 */
public class BankTransferDialog extends BaseDialog implements View.OnClickListener {

    private static final String ARG_MAX = "maxArg";
    private static final String ARG_TO_SAVINGS = "toSavingsArg";
    private static final String ARG_TITLE = "titleArg";

    public static BankTransferListener listener;

    private int maxAmount;
    private boolean toSavings;
    private String title;

    private EditText amountInput;

    public static BankTransferDialog newInstance(BankTransferListener listener, int maxAmount, boolean toSavings, String title) {
        BankTransferDialog dialog = new BankTransferDialog();
        BankTransferDialog.listener = listener;

        Bundle args = new Bundle();
        args.putInt(ARG_MAX, maxAmount);
        args.putBoolean(ARG_TO_SAVINGS, toSavings);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        Bundle args = getArguments();
        maxAmount = args.getInt(ARG_MAX);
        toSavings = args.getBoolean(ARG_TO_SAVINGS);
        title = args.getString(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bank_transfer, container, false);

        TextView titleView = (TextView) view.findViewById(R.id.text_title);
        TextView maxView = (TextView) view.findViewById(R.id.text_max);
        amountInput = (EditText) view.findViewById(R.id.edit_amount);
        Button transferButton = (Button) view.findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        maxView.setTypeface(bodyTypeface);
        transferButton.setTypeface(labelTypeface);

        titleView.setText(title != null ? title : getString(toSavings ? R.string.transfer_to_savings : R.string.transfer_to_account));
        maxView.setText(String.format(getString(R.string.transfer_max_amount), BitcoinsProduct.formatNumber(maxAmount)));

        return view;
    }

    public void confirmTransfer() {
        int amount = 0;
        try {
            amount = Integer.parseInt(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            // An empty or too long amount stays 0 and is refused below
        }

        if (amount < 1 || amount > maxAmount) {
            Toast.makeText(getActivity(), String.format(getString(R.string.toast_enter_valid_amount), BitcoinsProduct.formatNumber(maxAmount)), Toast.LENGTH_LONG).show();
        } else {
            if (listener != null) {
                listener.onConfirmTransfer(amount);
            }
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_bank_transfer_screen));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_transfer:
                confirmTransfer();
                break;
        }
    }

    public interface BankTransferListener {
        void onConfirmTransfer(int amount);
    }
}
