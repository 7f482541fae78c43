/*
 * Congratulates the player on a level-up by showing the raised savings cap, the overclocks
 * awarded, the new level and its badge. onCreate takes the player from the default config, then
 * onCreateView binds the views before updateStats fills them. That order matters because
 * updateStats writes to fields that bindViews sets. The OK button only dismisses the dialog.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;

public class LevelUpDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView savingsView;
    private TextView overclocksView;

    private TextView levelView;
    private ImageView badgeView;

    private Button okButton;

    /**
     * The current player, taken from AppEnvironment's default config in onCreate and read by
     * updateStats.
     */
    private User player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_level_up, container, false);

        // Bind views
        bindViews(view);
        // Setup views
        updateStats();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        player = AppEnvironment.getInstance().getDefaultConfig();
    }

    public void updateStats() {
        // Set content
        savingsView.setText(String.format(getString(R.string.dialog_savings_max_increased), BitcoinsProduct.formatNumber(player.game.bankMaxLimitMultiplier * player.level)));
        overclocksView.setText(String.format(getString(R.string.dialog_oc_awarded), BitcoinsProduct.formatNumber(player.game.overclocksEarnedBase * player.level)));

        // Setup badge
        badgeView.setBackgroundResource(player.getBadgeResource());

        // For level 26 and above, the level text is not set, so that view keeps whatever the
        // layout gives it.
        if (player.level < 26) {
            levelView.setText(String.valueOf(player.level));
        }
    }

    /**
     * Besides binding the views, this sets the inherited typefaces and wires the OK button, so it
     * must run before updateStats.
     */
    public void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.text_title);
        subtitleView = (TextView) view.findViewById(R.id.text_subtitle);
        savingsView = (TextView) view.findViewById(R.id.text_savings_increased);
        overclocksView = (TextView) view.findViewById(R.id.text_overclocks_awarded);
        levelView = (TextView) view.findViewById(R.id.text_player_level);

        badgeView = (ImageView) view.findViewById(R.id.img_badge);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        titleView.setTypeface(titleTypeface);
        subtitleView.setTypeface(bodyTypeface);
        savingsView.setTypeface(bodyTypeface);
        overclocksView.setTypeface(bodyTypeface);
        levelView.setTypeface(accentTypeface);
        okButton.setTypeface(labelTypeface);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
