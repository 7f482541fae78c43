/*
 * Shows one leaderboard entry: alias, rank, score, reputation, level and a badge chosen from the
 * level. newInstance packs the five values into the arguments Bundle, onCreate copies them into
 * fields, and onCreateView renders them, so the fields hold valid data only after onCreate. The
 * score is displayed as passed in rather than computed, and the labels are literal English strings
 * rather than resources. Each time the dialog resumes, it reports a screen view to analytics.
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

/**
 * Display player details in leaderboards.
 */
public class LeaderboardPlayerDialog extends BaseDialog {

    /**
     * Bundle keys shared by newInstance and onCreate; renaming one without the other loses that
     * value.
     */
    private final static String ARG_RANK = "rankArg";
    private final static String ARG_ALIAS = "aliasArg";
    private final static String ARG_SCORE = "scoreArg";
    private final static String ARG_REP = "repArg";
    private final static String ARG_LEVEL = "levelArg";

    /**
     * Rank is kept as a String, so whatever text the caller passes appears unchanged after "Rank:
     * ".
     */
    private String rank;
    private String alias;
    private int score;
    private int reputation;
    private int level;

    public static LeaderboardPlayerDialog newInstance(String rank, String alias, int score, int reputation, int level) {
        LeaderboardPlayerDialog dialog = new LeaderboardPlayerDialog();

        Bundle args = new Bundle();
        args.putString(ARG_RANK, rank);
        args.putString(ARG_ALIAS, alias);
        args.putInt(ARG_SCORE, score);
        args.putInt(ARG_REP, reputation);
        args.putInt(ARG_LEVEL, level);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        Bundle bundle = getArguments();
        // getString returns null for a missing key, which would display as "Rank: null".
        rank = bundle.getString(ARG_RANK);
        alias = bundle.getString(ARG_ALIAS);
        // getInt returns 0 for a missing key, so a Bundle without these values shows zeros instead
        // of failing.
        score = bundle.getInt(ARG_SCORE);
        reputation = bundle.getInt(ARG_REP);
        level = bundle.getInt(ARG_LEVEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_leaderboards_player_details, container, false);

        // Bind views
        TextView tvAlias = (TextView) view.findViewById(R.id.text_username);
        TextView tvRank = (TextView) view.findViewById(R.id.text_rank);
        TextView tvScore = (TextView) view.findViewById(R.id.text_score);
        TextView tvReputation = (TextView) view.findViewById(R.id.text_rep);
        TextView tvLevel = (TextView) view.findViewById(R.id.text_level);

        ImageView imgBadge = (ImageView) view.findViewById(R.id.img_badge);

        // Setup views
        tvAlias.setTypeface(labelTypeface);
        tvRank.setTypeface(bodyTypeface);
        tvScore.setTypeface(bodyTypeface);
        tvReputation.setTypeface(bodyTypeface);
        tvLevel.setTypeface(bodyTypeface);

        // Set content
        tvAlias.setText(alias);
        tvRank.setText("Rank: " + rank);
        // Score and reputation go through the shared number formatter, while the level is
        // concatenated as a raw int.
        tvScore.setText("Score: " + BitcoinsProduct.formatNumber(score));
        tvReputation.setText("Reputation: " + BitcoinsProduct.formatNumber(reputation));
        tvLevel.setText("Level: " + level);

        // Setup badge
        User user = new User();
        user.level = level;
        imgBadge.setBackgroundResource(user.getBadgeResource());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_player_details_screen));
    }
}
