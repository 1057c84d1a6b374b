/*
 * Applies one server response about faction matches to an OverlayPanel. Responses whose request id
 * no longer matches the panel's generation are dropped, and a null response shows an unavailable
 * notice. Otherwise it rebuilds the match picker and works out whether the selected round is live.
 * It then fills the status line, the player count and up to three faction rows with colours,
 * scores, guardian health and bars.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Updates the views in OverlayPanel to reflect the server's event state.
 */
public final class RoundViewUpdater implements Runnable {

  public final OverlayPanel view;
  public final int requestId;
  public final JSONObject scores;

  public RoundViewUpdater(OverlayPanel view, int requestId, JSONObject scores) {
    this.view = view;
    this.requestId = requestId;
    this.scores = scores;
  }

  @Override
  public final void run() {
    // Cleared before any early return, so the flag is reset whichever path run takes.
    view.threadStarted = false;
    // Ignore stale responses and panels that are no longer attached.
    if (requestId != view.generation || view.getParent() == null) {
      return;
    }
    OverlayPanel v = view;
    if (this.scores == null) {
      v.timeView.setText("Live scores unavailable. Use @guardian for the server menu.");
      v.timeView.setVisibility(View.VISIBLE);
      return;
    }

    ArrayList labels = v.buttons;
    ArrayList roundIds = v.itemViews;
    String[] factionKeys = OverlayPanel.COLOR_NAMES;
    TextView[][] rows = v.grid;
    JSONArray matches = this.scores.optJSONArray("matches");
    // A response with no matches array but with a round object becomes a one-element list, so the
    // loop below handles both shapes.
    if (matches == null) {
      matches = new JSONArray();
      if (this.scores.optJSONObject("round") != null) {
        matches.put(this.scores.optJSONObject("round"));
      }
    }
    roundIds.clear();
    labels.clear();
    // Defaults to the top-level round; a match whose round_id equals the previously selected
    // v.text replaces it, keeping the user's choice across refreshes.
    JSONObject round = this.scores.optJSONObject("round");
    for (int i = 0; i < matches.length(); i++) {
      JSONObject match = matches.optJSONObject(i);
      String roundId = String.valueOf(match.optLong("round_id"));
      roundIds.add(roundId);
      labels.add("Match " + (i + 1) + " - " + match.optInt("total_players") + "/18 - " + match.optString("state"));
      if (roundId.equals(v.text)) {
        round = match;
      }
    }
    if (round != null) {
      v.text = String.valueOf(round.optLong("round_id"));
    }
    // The picker only shows when there are at least two matches.
    v.viewMatchButton.setVisibility(matches.length() < 2 ? View.GONE : View.VISIBLE);
    if (matches.length() >= 2) {
      // indexOf gives -1 when the remembered id is no longer listed, so max falls back to the
      // first match's label.
      int selected = Math.max(0, roundIds.indexOf(v.text));
      v.viewMatchButton.setText("View match:  " + labels.get(selected) + "  ▾");
    }
    long serverTime = this.scores.optLong("serverTime", System.currentTimeMillis() / 1000);
    String state = round != null ? round.optString("state") : "";
    // A round counts as live only in registration, countdown or combat and before ends_at;
    // serverTime falls back to device time in seconds when absent.
    boolean active = round != null && ((state.equals("registration") || state.equals("countdown") || state.equals("combat")) && serverTime < round.optLong("ends_at"));
    boolean rehearsal = active && round.optInt("test") != 0;
    // Combat counts down to ends_at and earlier phases to starts_at: starts_at 1000 with
    // serverTime 875 gives 125 seconds, shown as 2m 5s. A negative gap clamps to zero.
    long secondsLeft = active ? Math.max(0L, round.optLong(state.equals("combat") ? "ends_at" : "starts_at") - serverTime) : 0L;
    int totalPlayers = active ? round.optInt("total_players") : 0;
    if (!active) {
      state = "closed";
    }
    TextView title = v.statusView;
    String status;
    if (active) {
      StringBuilder builder = new StringBuilder(rehearsal ? "Rehearsal (no rewards) · " : "");
      String phase;
      if (state.equals("registration")) {
        phase = "Waiting for 9 eligible players (up to 18)";
      } else {
        StringBuilder countdown = new StringBuilder(state.equals("combat") ? "Battle ends in " : "Battle begins in ");
        countdown.append(secondsLeft / 60);
        countdown.append("m ");
        countdown.append(secondsLeft % 60);
        countdown.append("s");
        phase = countdown.toString();
      }
      builder.append(phase);
      status = builder.toString();
    } else {
      status = "Next matches: 2 PM, 4 PM and 9:30 PM — Manila time";
    }
    title.setText(status);
    v.actionButton.setText(active ? "Register / rejoin" : "Open Marshal menu");
    StringBuilder playerCount = new StringBuilder();
    playerCount.append(totalPlayers);
    playerCount.append("/");
    playerCount.append(this.scores.optInt("capacityTotal"));
    playerCount.append(" total players");
    v.detailView.setText(playerCount.toString());
    JSONArray factions = this.scores.optJSONArray("factions");
    int perFaction = this.scores.optInt("capacityPerFaction");
    int guardianHp = this.scores.optInt("guardianHp");
    for (int index = 0; index < 3; index++) {
      JSONObject faction = factions != null ? factions.optJSONObject(index) : null;
      if (faction != null) {
        // Parses the hex colour and forces the top byte to opaque alpha, so "FF0000" becomes
        // 0xFFFF0000.
        int color = (int) (Long.parseLong(faction.optString("color", "FFFFFF"), 16) | (-16777216));
        int players = active ? round.optInt(factionKeys[index] + "_players") : 0;
        // Scores arrive scaled by 1000, so a score of 1500 becomes 1.5 kills.
        double kills = active ? round.optDouble(factionKeys[index] + "_score") / 1000.0d : 0.0d;
        int hp = active ? round.optInt(factionKeys[index] + "_hp") : 0;
        int level = active ? round.optInt(factionKeys[index] + "_level") : 0;
        v.accentLines[index].setBackgroundColor(color);
        rows[index][0].setText(faction.optString("name"));
        rows[index][0].setTextColor(color);
        rows[index][1].setText(players + "/" + perFaction + " players");
        // Whole numbers print without decimals; others use three decimals with trailing zeros
        // stripped, so 1.5 prints as 1.5 rather than 1.500.
        String killsText = kills == ((double) Math.rint(kills)) ? String.valueOf((long) kills) : String.format(Locale.US, "%.3f", Double.valueOf(kills)).replaceAll("0+$", "");
        rows[index][2].setText(killsText + "/3 guardian kills");
        // HP is shown only during combat; there, a zero or negative hp reads as the guardian
        // respawning.
        rows[index][3].setText(state.equals("combat") ? hp > 0 ? String.format(Locale.US, "%,d / %,d HP", Integer.valueOf(hp), Integer.valueOf(guardianHp)) : "Guardian respawning" : "Awaiting battle");
        rows[index][4].setText("Guardian level " + level + " · up to " + (level * 2) + " soldiers");
        // Bar fill is hp as a fraction of guardianHp; a zero guardianHp gives an empty bar instead
        // of NaN or infinity.
        v.setProgressBackground(v.bars[index], color, guardianHp > 0 ? (float) hp / guardianHp : 0.0f);
      }
    }
    // Reaching this point means data was shown, so any earlier unavailable notice is hidden.
    v.timeView.setText("");
    v.timeView.setVisibility(View.GONE);
  }
}
