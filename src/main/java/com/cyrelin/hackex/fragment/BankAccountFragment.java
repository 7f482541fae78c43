/*
 * Shows and moves funds in a bank account: the player's own, or a victim's when the current config
 * is active. onStart shows the spinner, refreshAccount fetches the matching account, onBankLoaded
 * stores it in AppEnvironment's current config, and updateViews renders from that stored copy. A
 * transfer runs in order: onTransferClick picks the largest allowed amount and opens
 * BankTransferDialog, onConfirmTransfer asks for confirmation in a quantity dialog, onQuantity
 * records pendingAmount and sends the request, and the transfer callback logs the amount and
 * refreshes. The deposit button opens BitcoinsDialog, which reports back through onBitcoinsAdded.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.BankTransferDialog;
import com.cyrelin.hackex.dialogs.BitcoinsDialog;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.model.BankAccount;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.utils.AppEnvironment;

public class BankAccountFragment extends BaseFragment
        implements View.OnClickListener,
        BankTransferDialog.BankTransferListener,
        BitcoinsDialog.PurchaseCallback,
        Dialogs.QuantityCallback,
        WebServiceClient.SavingsTransferCallback,
        WebServiceClient.VictimTransferCallback,
        WebServiceClient.BankCallback {


    private static final String TAG = BankAccountFragment.class.getSimpleName();

    private TextView titleView;
    private TextView checkingLabel;
    private TextView savingsLabel;
    private TextView totalLabel;
    private TextView checkingAmountView;
    private TextView savingsAmountView;
    private TextView totalAmountView;
    private TextView maxLimitView;
    private TextView noteView;

    private Button transferButton;
    private Button depositButton;

    /**
     * Amount of the transfer in flight. It is set in onQuantity and read by the success callbacks
     * for their log lines and toasts, because those callbacks receive no amount.
     */
    private int pendingAmount = 0;
    /**
     * Created together with the fragment and given its callback in onCreate, so the same dialog
     * instance is reused for every deposit.
     */
    private BitcoinsDialog bitcoinDialog = new BitcoinsDialog();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bank_account_fragment_layout, container, false);

        bindViews(v);
        updateViews();

        return v;
    }

    public void refreshAccount() {

        // If a victim is active, get the victim's bank. Else get the user's bank.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            WebServiceClient.getInstance(getActivity()).getVictimBank(this, AppEnvironment.getInstance().getActiveConfig().id);
        } else {
            WebServiceClient.getInstance(getActivity()).getUserBank(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bitcoinDialog.setCallback(this);
    }

    @Override
    public void onBankLoaded(BankAccount bank) {
        hideSpinner();

        // Update the account balance
        AppEnvironment.getInstance().getConfig().bank = bank;

        // The config is updated even if the fragment has been detached; only the view update is
        // skipped in that case.
        if (isAdded()) {
            updateViews();
        }
    }

    @Override
    public void onError(String message) {
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            hideSpinner();
        }
    }

    /**
     * Start of the transfer flow. It reads the cached bank, so onBankLoaded must have run or the
     * config must already hold a bank.
     */
    public void onTransferClick() {

        // Checking account is empty.
        if (AppEnvironment.getInstance().getConfig().bank.checking == 0) {
            Toast.makeText(getActivity(), getString(R.string.error_no_more_funds_checking), Toast.LENGTH_LONG).show();
        } else {

            // From a victim, the whole checking balance may be taken with no savings cap, and
            // false is passed as the third argument.
            if (AppEnvironment.getInstance().getConfig().isActive()) {
                BankTransferDialog.newInstance(this, AppEnvironment.getInstance().getConfig().bank.checking, false, null).show(getFragmentManager(), "bankTranserTag");
            } else {
                BankAccount account = AppEnvironment.getInstance().getDefaultConfig().bank;
                // Room left under the savings cap; the offer is the smaller of that room and the
                // checking balance. With maxLimit 1000 and savings 700, n is 300, so checking 500
                // offers 300 and checking 200 offers 200. When n is 0 or less, the limit-exceeded
                // toast is shown instead.
                int n = account.maxLimit - account.savings;

                if (n > 0) {

                    if (n >= account.checking) {
                        BankTransferDialog.newInstance(this, account.checking, true, null).show(getFragmentManager(), "bankTranserTag");
                    } else {
                        BankTransferDialog.newInstance(this, n, true, null).show(getFragmentManager(), "bankTranserTag");
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_exceeded_max_savings_limit), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void onDepositClick() {
        bitcoinDialog.show(getFragmentManager(), "purchaseBitcoinsDialog");
    }

    @Override
    public void onVictimTransferred() {
        hideSpinner();

        // Logs are written only while a victim is still active: a withdrawal line in the victim's
        // log naming the default config's IP, then a matching deposit line in the default config's
        // log. The log is then sent and the account reloaded.
        if (isAdded() && AppEnvironment.getInstance().getConfig().isActive()) {
            AppEnvironment.getInstance().getConfig().log.appendMessage(String.format(getString(R.string.log_withdrawal_to_account), BitcoinsProduct.formatNumber(pendingAmount), AppEnvironment.getInstance().getDefaultConfig().ip));
            AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(String.format(getString(R.string.log_deposit_to_account), BitcoinsProduct.formatNumber(pendingAmount)));
            Toast.makeText(getActivity(), String.format(getString(R.string.toast_transfer_to_account_success), BitcoinsProduct.formatNumber(pendingAmount)), Toast.LENGTH_LONG).show();
            WebServiceClient.getInstance(getActivity()).sendUserLog();
            refreshAccount();
        }
    }

    @Override
    public void onSavingsTransferred() {
        hideSpinner();

        if (isAdded()) {
            // Records the move in the default config's log before the balances are reloaded.
            AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(String.format(getString(R.string.log_transfer_to_savings), BitcoinsProduct.formatNumber(pendingAmount)));
            refreshAccount();
        }
    }

    @Override
    public void onBitcoinsAdded() {
        // Redraws from the cached bank without fetching it again.
        if (isAdded()) {
            updateViews();
        }
    }

    @Override
    public void onQuantity(int quantity) {

        // Stored before the request, so the success callback can report this exact amount.
        pendingAmount = quantity;

        showSpinner();

        if (AppEnvironment.getInstance().getConfig().isActive()) {
            // The victim transfer is addressed by the active config's id; otherwise the amount
            // goes to savings.
            WebServiceClient.getInstance(getActivity()).transferFromVictim(this, AppEnvironment.getInstance().getActiveConfig().id, quantity);
        } else {
            WebServiceClient.getInstance(getActivity()).transferToSavings(this, quantity);
        }
    }

    public void bindViews(View v) {

        titleView = (TextView) v.findViewById(R.id.text_title);
        checkingLabel = (TextView) v.findViewById(R.id.text_checking);
        savingsLabel = (TextView) v.findViewById(R.id.text_savings);
        totalLabel = (TextView) v.findViewById(R.id.text_total);

        checkingAmountView = (TextView) v.findViewById(R.id.text_checking_amnt);
        savingsAmountView = (TextView) v.findViewById(R.id.text_savings_amnt);
        totalAmountView = (TextView) v.findViewById(R.id.text_total_amnt);

        maxLimitView = (TextView) v.findViewById(R.id.text_max_limit);
        noteView = (TextView) v.findViewById(R.id.text_note);

        transferButton = (Button) v.findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(this);

        depositButton = (Button) v.findViewById(R.id.btn_deposit);
        depositButton.setOnClickListener(this);

        titleView.setTypeface(georgiaBoldItalic);
        checkingLabel.setTypeface(georgiaBoldItalic);
        savingsLabel.setTypeface(georgiaBoldItalic);
        totalLabel.setTypeface(georgiaBoldItalic);

        checkingAmountView.setTypeface(georgiaBoldItalic);
        savingsAmountView.setTypeface(georgiaBoldItalic);
        totalAmountView.setTypeface(georgiaBoldItalic);

        maxLimitView.setTypeface(georgiaBoldItalic);

        transferButton.setTypeface(georgiaBoldItalic);
        depositButton.setTypeface(georgiaBoldItalic);

        noteView.setTypeface(georgiaBoldItalic);
    }

    public void updateViews() {

        // Reads everything from the current config, so its bank must already be set before the
        // view is created; the total comes from BankAccount.getBalance.
        titleView.setText(String.format(getString(R.string.bank_welcome), AppEnvironment.getInstance().getConfig().username));

        BankAccount bankAccount = AppEnvironment.getInstance().getConfig().bank;

        checkingAmountView.setText(BitcoinsProduct.formatNumber(bankAccount.checking));
        savingsAmountView.setText(BitcoinsProduct.formatNumber(bankAccount.savings));
        totalAmountView.setText(BitcoinsProduct.formatNumber(bankAccount.getBalance()));
        maxLimitView.setText(String.format(getString(R.string.savings_max_limit), BitcoinsProduct.formatNumber(bankAccount.maxLimit)));

        // Deposits are offered only when no victim is active.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            // Hide deposit button
            depositButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppEnvironment.getInstance().getConfig().isActive()) {
            analytics.trackScreen(getActivity(), getString(R.string.ga_victim_bank_acct_screen));
        } else {
            analytics.trackScreen(getActivity(), getString(R.string.ga_bank_acct_screen));
        }
    }

    @Override
    public void onConfirmTransfer(int amount) {

        // Both branches confirm the same amount; only the message differs, naming a plain transfer
        // for a victim and a transfer to savings otherwise.
        if (AppEnvironment.getInstance().getConfig().isActive()) {
            Dialogs.showQuantityDialog(this,
                    getActivity(),
                    getString(R.string.dialog_confirm_transfer),
                    String.format(getString(R.string.dialog_confirm_transfer_amount), BitcoinsProduct.formatNumber(amount)),
                    amount);
        } else {
            Dialogs.showQuantityDialog(this,
                    getActivity(),
                    getString(R.string.dialog_confirm_transfer),
                    String.format(getString(R.string.dialog_confirm_transfer_amount_savings), BitcoinsProduct.formatNumber(amount)),
                    amount);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id to the two buttons registered in bindViews.
        switch (v.getId()) {
            case R.id.btn_transfer:
                onTransferClick();
                break;
            case R.id.btn_deposit:
                onDepositClick();
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start reloads the balances, so returning to the screen shows current amounts.
        showSpinner();
        refreshAccount();
    }
}
