/*
 * Declares the injection entry points, one for each base type: activities, dialogs, fragments and
 * the web service client.
 */
package com.cyrelin.hackex.app;

import com.cyrelin.hackex.activity.BaseActivity;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.dialogs.BaseDialog;
import com.cyrelin.hackex.fragment.BaseFragment;

public interface AppComponent {
	
	void injectActivity(BaseActivity activity);

	void injectDialog(BaseDialog dialog);

	void injectFragment(BaseFragment fragment);

	void injectWebServiceClient(WebServiceClient client);
	
}
