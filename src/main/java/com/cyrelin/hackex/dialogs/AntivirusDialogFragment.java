/*
 * Dialog that lists the viruses the server reports for the user and lets them remove every one at
 * once. onStart shows a spinner and requests the list, and onStop cancels whatever is still
 * pending. Both server callbacks pass their list to showViruses, which refills the shared viruses
 * list that the adapter reads. The remove button counts which viruses the stored software level
 * can handle before it asks the server. When removal succeeds, that count is added to the cached
 * user's reputation.
 */
package com.cyrelin.hackex.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.AntivirusAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Attack;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.Software;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class AntivirusDialogFragment extends BaseDialog implements View.OnClickListener,
        WebServiceClient.VirusesCallback, WebServiceClient.VirusRemoveAllCallback {
    public static final String TAG = AntivirusDialogFragment.class.getSimpleName();

    private ListView listView;
    private TextView titleView;
    private TextView virusStatusView;
    private TextView levelView;
    private TextView repPointsView;
    private Button removeButton;

    private AntivirusAdapter adapter;

    private List<Attack> viruses = new ArrayList<>();
    private Software antivirusSoftware;

    private int virusCount = 0;
    private int removableCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.antivirus_list_dialog_fragment_layout, container, false);

        bindViews(root);
        bindLevel();

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the sixth entry of the configured software list; it has to be set here, before
        // onCreateView, because bindLevel reads its level.
        antivirusSoftware = AppEnvironment.getInstance().getDefaultConfig().software.get(5);

    }


    /**
     * Replaces the contents of the existing list rather than the list itself, because the adapter
     * keeps a reference to it; nothing is drawn once the fragment is detached.
     */
    public void showViruses(List<Attack> vir){
        if (isAdded()) {

            hideSpinner();
            viruses.clear();
            virusCount = 0;

            for (Attack v : vir) {
                viruses.add(v);
            }

            virusCount = viruses.size();
            virusStatusView.setText(String.format(getString(R.string.num_viruses_found),virusCount));

            if(virusCount > 0) {
                // With repPointsForVirus 10 and 3 viruses, this shows "-" followed by the
                // formatted product 30 and " Reputation".
                repPointsView.setText("-" + BitcoinsProduct.formatNumber(AppEnvironment.getInstance().getDefaultConfig().game.repPointsForVirus * virusCount) + " Reputation");
                removeButton.setVisibility(View.VISIBLE);
            }else{
                repPointsView.setText("");
                removeButton.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onError(String error){
        hideSpinner();
    }


    /**
     * Runs from onCreateView after bindViews, since it needs levelView and builds the adapter over
     * the shared list.
     */
    public void bindLevel(){
        levelView.setText(String.format(getString(R.string.antivirus_level),antivirusSoftware.level));
        setupListView();
    }

    public void setupListView() {

        adapter = new AntivirusAdapter(getActivity(), viruses);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * An empty list does nothing; a list with nothing removable shows an alert and sends no
     * request.
     */
    public void removeViruses(){

        // Count afresh on every attempt so a failed request is not counted twice
        removableCount = 0;

        for(Attack v : viruses){
            // A virus counts only when its level is at or below the software's, so level 3 counts
            // against software level 3 and level 4 does not.
            if(v.level <= antivirusSoftware.level){
                removableCount++;
            }
        }

        if(viruses.size() > 0 && removableCount > 0) {
            showSpinner();
            WebServiceClient.getInstance(getActivity()).removeAllViruses(this);
        }else if(viruses.size() > 0 && removableCount == 0){
            Dialogs.showAlert(
                    getActivity(),
                    getString(R.string.dialog_unable_to_remove),
                    getString(R.string.dialog_antivirus_level_not_high_enough));
        }
    }

    public void bindViews(View root){

        listView = (ListView) root.findViewById(R.id.list_view);
        titleView = (TextView) root.findViewById(R.id.text_title);
        virusStatusView = (TextView) root.findViewById(R.id.text_virus_status);
        levelView = (TextView) root.findViewById(R.id.text_level);
        repPointsView = (TextView) root.findViewById(R.id.text_rep_points);
        removeButton = (Button) root.findViewById(R.id.btn_remove);
        removeButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        virusStatusView.setTypeface(bodyTypeface);
        levelView.setTypeface(bodyTypeface);
        removeButton.setTypeface(titleTypeface);

    }

    @Override
    public void onVirusesLoaded(final List<Attack> viruses){
        hideSpinner();
        showViruses(viruses);
    }

    @Override
    public void onAllVirusesRemoved(final List<Attack> viruses){


        User defaultUser = AppEnvironment.getInstance().getDefaultConfig();
        // Relies on removableCount set by the last removeViruses call; resetting it afterwards
        // means a repeated callback adds nothing more.
        defaultUser.reputation = defaultUser.reputation + (defaultUser.game.repPointsForVirus * removableCount);
        removableCount = 0;

        // The spinner shown in removeViruses is hidden inside showViruses, and only while the
        // fragment is added.
        showViruses(viruses);

    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen( getActivity(), getString( R.string.ga_antivirus_screen ) );

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_remove:
                removeViruses();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes the fragment through the navigator only while it is still attached, since
        // getActivity is needed.
        if (isAdded()) {
            FragmentNavigator.getInstance().removeFragment(getActivity(), this);
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        // Reloads the list each time the dialog becomes visible, and the result arrives in
        // onVirusesLoaded.
        showSpinner();
        WebServiceClient.getInstance(getActivity()).getUserViruses(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here keeps callbacks that arrive after the dialog stops from changing its
        // views or the reputation.
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }
}
