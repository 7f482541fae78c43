/*
 * Builds a read-only summary of the current player from AppEnvironment's config: name, score,
 * level, level progress, reputation and a badge image. Every value is read once when the view is
 * created.
 */
package com.cyrelin.hackex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.User;
import com.cyrelin.hackex.utils.AppEnvironment;

public class PlayerDetailsDialog extends BaseDialog {


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_player_details, container, false);

    TextView username = (TextView) v.findViewById(R.id.text_username);
    TextView score = (TextView) v.findViewById(R.id.text_score);
    TextView level = (TextView) v.findViewById(R.id.text_level);
    TextView levelProgress = (TextView) v.findViewById(R.id.text_level_progress);
    TextView reputation = (TextView) v.findViewById(R.id.text_rep);
    ImageView badge = (ImageView) v.findViewById(R.id.img_badge);


    username.setTypeface(labelTypeface);
    score.setTypeface(bodyTypeface);
    level.setTypeface(bodyTypeface);
    levelProgress.setTypeface(bodyTypeface);
    reputation.setTypeface(bodyTypeface);

    username.setText(AppEnvironment.getInstance().getConfig().username);

    User user = AppEnvironment.getInstance().getConfig();
    // Score is derived rather than stored: level times reputation. For example, level 4 and
    // reputation 250 give 1000, which is then passed through BitcoinsProduct.formatNumber.
    score.setText(String.format(getString(R.string.player_score),
            BitcoinsProduct.formatNumber(user.level * user.reputation)));
    level.setText(String.format(getString(R.string.level), user.level));
    // The format string takes two numbers in order: levelProgress, then ptsToNextLevel.
    levelProgress.setText(String.format(getString(R.string.user_level_progress),
            BitcoinsProduct.formatNumber(
                    user.levelProgress),
            BitcoinsProduct.formatNumber(
                    user.ptsToNextLevel)));
    reputation.setText(String.format(getString(R.string.reputation), BitcoinsProduct.formatNumber(
            AppEnvironment
                    .getInstance()
                    .getConfig().reputation)));

    // The badge image is whatever drawable User.getBadgeResource picks for this user.
    badge.setBackgroundResource(user.getBadgeResource());


    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Logs a screen view each time the dialog resumes, not just on first show.
    analytics.trackScreen(getActivity(),
                getString(R.string.ga_player_details_screen));
  }
}
