/*
 * One click handler serves two hosts, and the action byte picks which. With action 0 the frame is
 * the game overlay and the index picks a menu button. With any other action the frame is the login
 * screen and the index is the character slot to enter. Overlay index 1 toggles the cash shop
 * through native calls. Indexes 2 and 3 lazily create and show the raid and rift views. Any other
 * index toggles the Guardian Wars panel, rebuilding its whole view tree on each open and then
 * posting its update task.
 */
package com.fenmerix.game;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.MatchDialogClickListener;
import unnamed.OverlayPanel;
import unnamed.TaskRunnable;
import unnamed.RaidView;

public final class OverlayButtonClickListener implements View.OnClickListener {
  public final FrameLayout layout;
  /**
   * Its meaning depends on action: a button position on the overlay, or a character slot on the
   * login screen.
   */
  public final int index;
  public final byte action;

  public OverlayButtonClickListener(FrameLayout frame, int idx, byte actType) {
    this.action = actType;
    this.layout = frame;
    this.index = idx;
  }

  @Override
  public final void onClick(View v) {
    byte act = this.action;
    int i = this.index;
    FrameLayout frame = this.layout;
    
    switch (act) {
      case 0:
        // The cast throws ClassCastException if action 0 is paired with a frame that is not a
        // GameOverlay.
        GameOverlay game = (GameOverlay) frame;
        if (i == 0) {
          game.getLoginGiftPanel().requestClaim("status", "manual");
        } else if (i == 1) {
          CashShopView shop = game.getCashShop();
          // An attached shop means it is open. Closing notifies native code and resets the view;
          // opening only asks native code and does not attach the view here.
          if (shop.getParent() != null) {
            NativeBridge.cashAction("close", 0, null);
            shop.reset();
          } else {
            NativeBridge.cashAction("open", 0, null);
          }
        } else if (i == 2) {
          // Each panel is built once and reused on later clicks. Type 0 is the raid view and type
          // 1 the rift view. The 32dp elevation draws them above lower-elevation siblings in the
          // overlay.
          if (game.raidView == null) {
            RaidView raidPanel = new RaidView(0, game.getContext(), game);
            game.raidView = raidPanel;
            raidPanel.setElevation(game.dp(32f));
          }
          game.raidView.show();
        } else if (i == 3) {
          if (game.riftView == null) {
            RaidView riftPanel = new RaidView(1, game.getContext(), game);
            game.riftView = riftPanel;
            riftPanel.setElevation(game.dp(32f));
          }
          game.riftView.show();
        } else {
          if (game.guardianWarsPanel == null) {
            OverlayPanel matchView = new OverlayPanel(game.getContext(), game);
            game.guardianWarsPanel = matchView;
            matchView.setElevation(game.dp(32f));
          }
          OverlayPanel match = game.guardianWarsPanel;
          // The button toggles the panel: an attached panel is dismissed, otherwise it is attached
          // and rebuilt.
          if (match.getParent() != null) {
            match.dismiss();
          } else {
            GameOverlay host = match.host;
            // Sizes scale from a 600px-high design. For example, height 1200 gives scale 2, gap
            // 48, maxHeight 1152, width min(1240, width - 48) and top margin 24.
            float scale = host.getHeight() / 600.0f;
            if (match.getParent() == null) {
              float gap = 24.0f * scale;
              match.maxHeight = Math.round(host.getHeight() - gap);
              FrameLayout.LayoutParams matchLayout = new FrameLayout.LayoutParams(
                  Math.round(Math.min(620.0f * scale, host.getWidth() - gap)), -2, 49);
              matchLayout.topMargin = Math.round(12.0f * scale);
              host.addView(match, matchLayout);
            }

            // This runs after addView so that the panel sits last among the host's children and
            // draws above them.
            match.bringToFront();
            // The task, the handler and the grid array are kept across rebuilds. The grid's
            // entries are overwritten below, but the array itself is not reallocated.
            TaskRunnable updateTask = match.updateTask;
            Handler mainHandler = match.mainHandler;
            match.scale = scale;
            TextView[][] grid = match.grid;

            // Every open rebuilds all children, so statusView, detailView and the other view
            // fields are replaced each time.
            match.removeAllViews();
            LinearLayout shell = new LinearLayout(match.getContext());
            shell.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable shellBg = new GradientDrawable();
            shellBg.setColor(0xFF182332);
            shellBg.setCornerRadius(match.dp(8f));
            // The stroke is at least one pixel, so the border cannot round away to zero width on
            // low-density screens.
            shellBg.setStroke(Math.max(1, match.dp(1f)), 0xFFB59A61);
            shell.setBackground(shellBg);
            // Clipping to the outline keeps the header's square background inside the shell's
            // rounded corners.
            shell.setClipToOutline(true);
            match.addView(shell, new FrameLayout.LayoutParams(-1, -2));

            LinearLayout header = new LinearLayout(match.getContext());
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setBackgroundColor(0xFF28374B);
            header.setPadding(match.dp(14f), match.dp(10f), match.dp(14f), match.dp(10f));
            // A zero width with weight 1 makes the title fill the leftover width, which pushes the
            // close button to the right edge.
            header.addView(match.createLabel("MVP Guardian Wars", 17f, 0xFFFFE5A5, true),
                new LinearLayout.LayoutParams(0, -2, 1f));

            TextView close = match.makeButton("\u00D7");
            // Unit 0 is pixels, so the value returned by dp() is applied without being scaled
            // again.
            close.setTextSize(0, match.dp(22f));
            close.setPadding(match.dp(8f), 0, match.dp(8f), 0);
            // All three MatchDialogClickListener instances share this panel. The byte, 0 here and
            // 1 and 2 below, picks their action.
            close.setOnClickListener(new MatchDialogClickListener(match, (byte) 0));
            header.addView(close);
            shell.addView(header);

            // The ScrollView lets the content scroll when it is taller than the area the shell
            // gets.
            ScrollView scroll = new ScrollView(match.getContext());
            LinearLayout content = new LinearLayout(match.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(content, new FrameLayout.LayoutParams(-1, -2));
            shell.addView(scroll, new LinearLayout.LayoutParams(-1, -2));

            TextView status = match.createLabel("Loading live scores\u2026", 13f, 0xFFE8CA84, false);
            status.setLineSpacing(0f, 1.3f);
            match.statusView = status;
            content.addView(match.statusView, match.createLayoutParams());

            TextView detail = match.createLabel("", 13f, 0xFFE8EDF3, false);
            detail.setLineSpacing(0f, 1.3f);
            match.detailView = detail;
            content.addView(match.detailView, match.createLayoutParams());

            match.viewMatchButton = match.makeButton("View match");
            // GONE hides the button and also takes it out of layout, so it reserves no space until
            // made visible.
            match.viewMatchButton.setVisibility(View.GONE);
            match.viewMatchButton.setOnClickListener(new MatchDialogClickListener(match, (byte) 1));
            LinearLayout.LayoutParams hintPos = new LinearLayout.LayoutParams(-2, -2);
            hintPos.leftMargin = match.dp(14f);
            hintPos.bottomMargin = match.dp(8f);
            content.addView(match.viewMatchButton, hintPos);

            LinearLayout rosterGrid = new LinearLayout(match.getContext());
            rosterGrid.setPadding(match.dp(12f), 0, match.dp(12f), 0);

            // This builds three equal team columns. Each has a 4dp accent strip and a padded inner
            // column holding five labels and a progress bar. grid[t] needs at least five slots,
            // and accentLines and bars need at least three.
            for (int t = 0; t < 3; ++t) {
              LinearLayout teamBox = new LinearLayout(match.getContext());
              teamBox.setOrientation(LinearLayout.VERTICAL);
              GradientDrawable teamBg = new GradientDrawable();
              teamBg.setColor(0xFF243246);
              teamBg.setCornerRadius(match.dp(4f));
              teamBox.setBackground(teamBg);
              teamBox.setClipToOutline(true);

              View accentLine = new View(match.getContext());
              accentLine.setBackgroundColor(0xFFFFFFFF);
              match.accentLines[t] = accentLine;
              teamBox.addView(accentLine, new LinearLayout.LayoutParams(-1, match.dp(4f)));

              LinearLayout teamInner = new LinearLayout(match.getContext());
              teamInner.setOrientation(LinearLayout.VERTICAL);
              teamInner.setPadding(match.dp(7f), match.dp(7f), match.dp(7f), match.dp(7f));
              teamBox.addView(teamInner);

              grid[t][0] = match.createLabel("", 13f, 0xFFFFFFFF, true);
              grid[t][1] = match.createLabel("", 11f, 0xFFE8EDF3, false);
              grid[t][2] = match.createLabel("", 16f, 0xFFE8EDF3, true);
              grid[t][3] = match.createLabel("", 11f, 0xFFE8EDF3, false);
              grid[t][4] = match.createLabel("", 11f, 0xFFE8EDF3, false);

              View capBar = new View(match.getContext());
              match.bars[t] = capBar;
              match.setProgressBackground(capBar, 0xFFFFFFFF, 0f);

              // The bar is placed between the third and fourth labels.
              View[] views = new View[]{grid[t][0], grid[t][1], grid[t][2], capBar, grid[t][3], grid[t][4]};
              for (int p = 0; p < 6; ++p) {
                boolean isBar = (views[p] == capBar);
                // The bar is fixed at 12dp tall and the labels wrap their text. Every row except
                // the first gets a 7dp top gap.
                LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(-1, isBar ? match.dp(12f) : -2);
                if (p > 0) {
                  bp.topMargin = match.dp(7f);
                }
                teamInner.addView(views[p], bp);
              }

              // Zero width with equal weights splits the row width evenly. Columns after the first
              // get a 5dp left gap.
              LinearLayout.LayoutParams slotPos = new LinearLayout.LayoutParams(0, -2, 1f);
              if (t > 0) {
                slotPos.leftMargin = match.dp(5f);
              }
              rosterGrid.addView(teamBox, slotPos);
            }
            content.addView(rosterGrid);

            String[] rules = new String[]{
              "<b>First faction to three enemy guardian kills wins.</b> Either opposing guardian counts. The faction dealing the most damage earns the kill. Guardians respawn after 60 seconds.",
              "Enter the portal in Prontera (161,184) and join the queue. Matches need at least 9 players and allow up to 18: three equal factions of 3-6 players. Earlier eligible arrivals enter first; teams are balanced by level and class, spreading healers or available support classes. Any extra one or two players keep their queue place for the next match.",
              "Up to three participating accounts per public IP. Stay active: 90 seconds without useful activity triggers a warning; 120 seconds removes you without rewards. Healing, combat and active defense count.",
              "One completed match per account daily, resetting at midnight Manila. Reconnect to your own match. Winners earn 50 CP and 30-40 tokens; eligible losing players earn 15 tokens. Short-match activity requirements scale with duration. One-hour safety limit."
            };
            for (int r = 0; r < 4; ++r) {
              TextView line = match.createLabel("", 12f, 0xFFE8EDF3, false);
              // Flag 0 is the legacy HTML mode, so the <b> tags in the first rule render as bold.
              line.setText(Html.fromHtml(rules[r], 0));
              line.setLineSpacing(0f, 1.55f);
              LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
              lp.leftMargin = match.dp(14f);
              lp.rightMargin = match.dp(14f);
              // The first rule is spaced 14dp from the grid above it, and later rules 12dp apart.
              lp.topMargin = match.dp(r == 0 ? 14f : 12f);
              content.addView(line, lp);
            }

            match.timeView = match.createLabel("", 13f, 0xFFFFC1A0, false);
            match.timeView.setLineSpacing(0f, 1.3f);
            content.addView(match.timeView, match.createLayoutParams());

            // The time label starts hidden and out of layout.
            match.timeView.setVisibility(View.GONE);

            LinearLayout actions = new LinearLayout(match.getContext());
            actions.setPadding(match.dp(14f), match.dp(14f), match.dp(14f), match.dp(14f));
            TextView refresh = match.makeButton("Refresh scores");
            refresh.setOnClickListener(new MatchDialogClickListener(match, (byte) 2));
            actions.addView(refresh);

            View gap = new View(match.getContext());
            // The weighted spacer takes the free width, so Refresh stays left and the action
            // button sits at the right.
            actions.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));

            match.actionButton = match.makeButton("Register / rejoin");
            // Unlike the other buttons, this one uses a MenuClickListener.
            match.actionButton.setOnClickListener(new MenuClickListener(match, (byte) 1));
            actions.addView(match.actionButton);
            content.addView(actions);

            ++match.generation;
            // Removing any pending run first leaves at most one queued update. The new post runs
            // on the handler's thread after this click returns, against the freshly built views.
            mainHandler.removeCallbacks(updateTask);
            mainHandler.post(updateTask);
          }
        }
        break;
      default:
        // Every action other than 0 takes this branch and casts the frame to LoginScreenView.
        LoginScreenView loginPanel = (LoginScreenView) frame;
        NativeBridge.selectChar(i);
        // The busy screen is shown right after the request, without waiting for any reply.
        loginPanel.showBusyScreen("Entering the world\u2026");
        break;
    }
  }
}
