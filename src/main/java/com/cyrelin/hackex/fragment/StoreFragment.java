/*
 * Store screen that loads the product list and bank balance from the web service and lets the
 * player buy devices, networks and software. Loading starts in onStart and on retry, and
 * onStoreLoaded fills the shared products list, stores the bank and rebuilds the adapter. A
 * purchase goes through a confirmation dialog whose callback records which kind of item is
 * pending, shows a spinner and sends purchaseItem. onPurchased uses that pending id to update the
 * stored config and write a log entry, then reloads the store, which hides the spinner when it
 * finishes loading.
 */
package com.cyrelin.hackex.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.StoreProductAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.BitcoinsDialog;
import com.cyrelin.hackex.dialogs.Dialogs;
import com.cyrelin.hackex.dialogs.NetworkDialogFragment;
import com.cyrelin.hackex.dialogs.SoftwareDialogFragment;
import com.cyrelin.hackex.dialogs.StorageDeviceDialogFragment;
import com.cyrelin.hackex.model.BankAccount;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.InventoryItem;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment implements StoreProductAdapter.PurchaseListener,
		BitcoinsDialog.PurchaseCallback, Dialogs.LogoutCallback,
		WebServiceClient.PurchaseCallback, WebServiceClient.StoreCallback,
		Dialogs.RetryCallback {
	
	private ListView storeList;
	private TextView bitcoinsText, loadingText, titleText;
	/**
	 * Exactly one of these three pending ids is set by the most recent confirm callback, and the
	 * other two are set to zero. onPurchased checks them in the order software, device, network to
	 * decide what was bought, so 0 means "not this kind".
	 */
	private int pendingSoftwareId = 0;
	private int pendingDeviceId = 0;
	private int pendingNetworkId = 0;
	private List<InventoryItem> products = new ArrayList<InventoryItem>();
	/**
	 * One dialog instance is created per fragment and reused by every showBitcoinDialog call; its
	 * callback is set in onCreate.
	 */
	private BitcoinsDialog bitcoinDialog = new BitcoinsDialog();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		       Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.store_products_list_fragment_layout,
				                     container, false);

		bindViews(view);
		// Shows the balance already held in the default config before the store request returns.
		updateBankAmount();
		
		return view;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitcoinDialog.setCallback(this);
    }
	
	@Override
    public void onLogout() {
    	// The buy-more dialog in onPurchase receives this fragment as its callback, and this
    	// method answers it by opening the Bitcoins purchase dialog.
    	showBitcoinDialog();
	}

	@Override
    public void onStart() {
        super.onStart();
        loadStore();
    }

	@Override
	public void onStop() {
		super.onStop();
		
		// Cancels any store or purchase request still pending for this fragment.
		WebServiceClient.getInstance(getActivity()).cancelRequests(this);
	}
	
	public void bindViews(View v) {
		storeList = (ListView) v.findViewById(R.id.list_view);
		titleText = (TextView) v.findViewById(R.id.text_title);
		bitcoinsText = (TextView) v.findViewById(R.id.text_my_bitcoins);
		loadingText = (TextView) v.findViewById(R.id.text_store_loading);
		
		titleText.setTypeface(italicSmallCondensed);
		bitcoinsText.setTypeface(sansMedium);
		loadingText.setTypeface(sansMedium);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		analytics.trackScreen(getActivity(), getString(R.string.ga_store_screen));
	}

	public void showProducts() {
		// A new adapter is built over the products field on every load, and this fragment is its
		// purchase listener, so buy actions in a row reach onPurchase.
		StoreProductAdapter adapter = new StoreProductAdapter(getActivity(), this, products);
		storeList.setAdapter(adapter);
		
		storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				InventoryItem product = (InventoryItem) parent.getItemAtPosition(position);
				
				// Only product types 1, 2 and 3 open a detail dialog; any other type ignores the
				// tap.
				if (product.type == 1) {
					
					DialogFragment userDialog = StorageDeviceDialogFragment.newInstance(
							product.name, product.description, product.processor);
		        	userDialog.show(getFragmentManager(), "storeProdDialog");
		        	
				} else if (product.type == 2) {
					
					DialogFragment userDialog = NetworkDialogFragment.newInstance(
							product.name, product.download, product.upload);
		        	userDialog.show(getFragmentManager(), "storeProdDialog");
		        	
				} else if (product.type == 3) {
					
					DialogFragment userDialog = SoftwareDialogFragment.newInstance(
							product.name, String.valueOf(product.level), product.description, product.use);
		        	userDialog.show(getFragmentManager(), "storeProdDialog");
				}
			}
		});
	}
	
	public void updateBankAmount() {
		
		// getString needs an attached fragment, and BitcoinsDialog can call onBitcoinsAdded at any
		// time.
		if (!isAdded()) {
			return;
		}
		
		bitcoinsText.setText(getString(R.string.bank_amnt, BitcoinsProduct.formatNumber(
				AppEnvironment.getInstance().getDefaultConfig().bank.getBalance())));
	}
	
	public void showBitcoinDialog() {
		bitcoinDialog.show(getFragmentManager(), "purchaseBitcoinsDialog");
	}

	@Override
	public void onStoreLoaded(List<InventoryItem> products, BankAccount bank) {
		
		if (!isAdded()) {
			return;
		}
		
		// The list is cleared and refilled in place instead of replaced, because the adapter from
		// showProducts holds this same list.
		this.products.clear();
		
		for (InventoryItem product : products) {
			this.products.add(product);
		}
		
		// This also hides the spinner shown by a purchase, because onPurchased ends by calling
		// loadStore.
		hideSpinner();
		loadingText.setVisibility(View.GONE);
		
		AppEnvironment.getInstance().getConfig().bank = bank;
		showProducts();
		updateBankAmount();
	}

    @Override
    public void onStoreFailed() {
        Dialogs.showRetryDialog(getActivity(), getString(R.string.dialog_store_failed),
				getString(R.string.dialog_unable_to_load_store), this);
    }

    @Override
    public void onRetry() {
        loadStore();
    }

    @Override
	public void onPurchase(int type, int itemId, String name, int price) {

		// An equal price is allowed. For example, with a balance of 500, a price of 500 goes on to
		// confirmation and a price of 501 opens the buy-more dialog.
		if (price > AppEnvironment.getInstance().getDefaultConfig().bank.getBalance()) {
			
			// User can't afford this purchase, lead to Bitcoins dialog.
			Dialogs.showBuyMoreDialog(this, getActivity(),
					getString(R.string.dialog_insufficient_bitcoins),
					getString(R.string.dialog_not_enough_bitcoins));
			
		} else if (type == 1) {
			
			Dialogs.IdentifierCallback deviceCallback = new Dialogs.IdentifierCallback() {
				
				@Override
				public void onIdentifierEntered(int id, String serial) {
					pendingSoftwareId = 0;
					pendingNetworkId = 0;
					pendingDeviceId = id;
					showSpinner();
					// purchaseItem takes the software, device and network ids in that order, so a
					// device id goes in the middle slot.
					WebServiceClient.getInstance(getActivity()).purchaseItem(StoreFragment.this, 0, id, 0);
					analytics.trackSpendVirtualCurrency(getString(R.string.ga_store_screen),
							getString(R.string.ga_event_store_device_purchased), serial, price);
				}
			};
			
			String message = String.format(getString(R.string.dialog_purchase_device_confirm),
					name, BitcoinsProduct.formatNumber(price));
			
			// The purchase is only sent from deviceCallback, after the player confirms; closing
			// the dialog otherwise leaves the pending ids as they were.
			Dialogs.showIdentifierDialog(getActivity(),
					getString(R.string.dialog_confirm), message, itemId, name, deviceCallback);
			
		} else if (type == 2) {
			
			Dialogs.CodeCallback networkCallback = new Dialogs.CodeCallback() {
				
				@Override
				public void onCodeEntered(int id, String code) {
					pendingSoftwareId = 0;
					pendingDeviceId = 0;
					pendingNetworkId = id;
					showSpinner();
					// A network id goes in the last slot of purchaseItem, with zeros for software
					// and device.
					WebServiceClient.getInstance(getActivity()).purchaseItem(StoreFragment.this, 0, 0, id);
					analytics.trackSpendVirtualCurrency(getString(R.string.ga_store_screen),
							getString(R.string.ga_event_store_network_purchased), code, price);
				}
			};
			
			String message = String.format(getString(R.string.dialog_purchase_network_confirm),
					name, BitcoinsProduct.formatNumber(price));
			
			Dialogs.showCodeDialog(getActivity(),
					getString(R.string.dialog_confirm), message, itemId, name, networkCallback);
			
		} else if (type == 3) {
			
			Dialogs.TitleCallback softwareCallback = new Dialogs.TitleCallback() {
				
				@Override
				public void onTitleEntered(int id, String title) {
					pendingDeviceId = 0;
					pendingNetworkId = 0;
					pendingSoftwareId = id;
					showSpinner();
					// A software id goes in the first slot of purchaseItem.
					WebServiceClient.getInstance(getActivity()).purchaseItem(StoreFragment.this, id, 0, 0);
					analytics.trackSpendVirtualCurrency(getString(R.string.ga_store_screen),
							getString(R.string.ga_event_store_software_purchased), title, price);
				}
			};
			
			String message = String.format(getString(R.string.dialog_purchase_software_confirm),
					name, BitcoinsProduct.formatNumber(price));

			Dialogs.showTitleDialog(getActivity(),
					getString(R.string.dialog_confirm), message, itemId, name, softwareCallback);
		}
	}

	@Override
	public void onBitcoinsAdded() {
		// Refreshes the label from the default config's bank after a Bitcoins purchase.
		updateBankAmount();
	}

	@Override
	public void onPurchased(User user) {
		
		// No branch runs if all pending ids are zero, and only the toast, level check and reload
		// follow.
		if (pendingSoftwareId != 0) {
			
			// Just purchased software.
			if (user.software != null) {
				AppEnvironment.getInstance().getDefaultConfig().software = user.software;
				// The entry is looked up with the pending id from the replaced software
				// collection; a null result skips the log line.
				Software software = user.software.get(pendingSoftwareId);
				
				if (isAdded() && software != null) {
					AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(
							String.format(getString(R.string.log_purchased_software), software.level, software.name));
				}
			}
			
		} else if (pendingDeviceId != 0) {
			
			// Just purchased a storage device.
			AppEnvironment.getInstance().getDefaultConfig().device = user.device;
			
			// The config is updated even when detached, but the log text needs getString, so it is
			// written only while attached.
			if (isAdded()) {
				AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(
						String.format(getString(R.string.log_purchased_device), user.device.name));
			}
			
		} else if (pendingNetworkId != 0) {
			
			// Just purchased a network.
			AppEnvironment.getInstance().getDefaultConfig().network = user.network;
			
			if (isAdded()) {
				AppEnvironment.getInstance().getDefaultConfig().log.appendMessage(
						String.format(getString(R.string.log_purchased_network), user.network.name));
			}
		}
		
		if (isAdded()) {
			Toast.makeText(getActivity(),
					getString(R.string.toast_purchase_successful), Toast.LENGTH_LONG).show();
		}
		
		// Check for level up.
		if (AppEnvironment.getInstance().getDefaultConfig().updateFrom(getActivity(), user)) {
			showLevelUpDialog();
		}
		
		SettingsManager.getInstance(getActivity()).setUserLevel(user.level);

		// The reload refreshes products and, through onStoreLoaded, hides the spinner shown by the
		// confirm callback.
		loadStore();
		// Set before updateBankAmount so the label shows the balance after the purchase.
		AppEnvironment.getInstance().getDefaultConfig().bank = user.bank;
		updateBankAmount();
	}
	
	@Override
	public void onError(String message) {
		// Only the spinner is hidden; no message reaches the player.
		hideSpinner();
		
	}
	
	public void loadStore() {
		// Called from onStart, onRetry and onPurchased; the result comes back through
		// onStoreLoaded or onStoreFailed.
		WebServiceClient.getInstance(getActivity()).getStore(this);
	}
}
