/*
 * Polls native game state and redraws one UI component per task. The constructor pairs a target
 * component with a kind code, and run() casts the target by that code, reads a text snapshot from
 * NativeBridge, parses it and updates or rebuilds the component's views. Most snapshots are
 * tab-separated rows or key=value lines, and several branches compare a signature, a revision or
 * the whole text with a value kept on the component, so views are rebuilt only when the data
 * changed. Most branches post the same task back to a handler after a fixed delay, and a branch
 * that breaks before posting ends that loop. The file cache branch also hands each downloaded blob
 * to an executor.
 */
package com.fenmerix.game;

import android.graphics.Typeface;
import android.widget.TextView;

import unnamed.ActionClickListener;
import unnamed.FileCache;
import unnamed.FormatUtil;
import unnamed.HighlightTouchListener;
import unnamed.MailPanel;
import unnamed.NpcDialogView;
import unnamed.QuestClickListener;
import unnamed.SearchActionListener;
import unnamed.SortKeyComparator;
import unnamed.BankPanel;

// Refresh loops for the game's UI components. Each runnable re-schedules
// itself on its component's handler while the component is active.
public final class RefreshTask implements Runnable {

    /**
     * Kind codes read by run() cover 0 to 7; any other kind value has no matching case and falls
     * to the default branch, which treats the target as a SocialDialog.
     */
    static final byte BATTERY_SAVER = 1;
    static final byte PACK_SETUP = 7;
    static final byte LOGIN_SCREEN = 4;
    static final byte MAIL_PANEL = 5;
    static final byte BANK_PANEL = 0;
    static final byte OVERLAY_CONTROLLER = 3;
    static final byte NPC_DIALOG = 6;
    static final byte FILE_CACHE = 2;

    /**
     * Selects the branch of run(); it must match the runtime type of target, since each branch
     * casts target and a mismatch throws ClassCastException.
     */
    public final byte kind;
    /**
     * The component being refreshed; each branch reads and writes its fields and reposts this same
     * task on one of its handlers, so kind and target stay paired for the life of the loop.
     */
    public final Object target;

    /**
     * Stores the pair without checking it; the only check is the cast in run().
     */
    public RefreshTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    // Parses a trimmed number, falling back to 0 on any failure.
    private static long parseLongOrZero(String value) {
        // Trimming first lets a padded field such as " 42 " parse as 42; null input, empty text,
        // non-digits and values beyond the long range all throw, and each of these ends up as 0.
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    @Override
    public void run() {
        // Java matches case labels by value whatever their order, so the default branch placed in
        // the middle still runs only for kinds without a case of their own.
        switch (kind) {
            case BATTERY_SAVER: {
                BatterySaverView bview = (BatterySaverView) target;
                // A hidden view ends the loop: nothing is posted, so refreshing resumes only if
                // the task is posted again.
                if (bview.getVisibility() != android.view.View.VISIBLE) break;
                // Leaving the game turns the saver off and also ends the loop without a repost.
                if (!NativeBridge.inGame()) {
                    bview.setActive(false);
                    break;
                }
                byte[] hud = NativeBridge.hudState();
                // A null snapshot keeps the previous status array. The limit -1 keeps trailing
                // empty fields, so a line ending in two tabs still yields three fields and the
                // field indexes stay fixed.
                if (hud != null) bview.status = new String(hud, BatterySaverView.EUC_KR).split("\t", -1);
                // A negative baseExpStart marks it as unset; it is taken once from field 8, the
                // first time the status has at least nine fields, and kept from then on.
                if (bview.baseExpStart < 0 && bview.status.length > 8) {
                    bview.baseExpStart = BatterySaverView.parseLong(bview.status[8]);
                }
                bview.invalidate();
                // Redraws once a second while the view is visible and the game is running.
                bview.handler.postDelayed(this, 1000);
                break;
            }
            case PACK_SETUP: {
                PackSetup psview = (PackSetup) target;
                psview.invalidate();
                // Redraws every 200 ms while the view is attached; once it has no parent, no
                // repost is made and the loop ends.
                if (psview.getParent() != null) psview.main.postDelayed(this, 200);
                break;
            }
            case LOGIN_SCREEN: {
                LoginScreenView lview = (LoginScreenView) target;
                // The UI state is a block of key=value lines, decoded with the view's EUC_KR
                // charset.
                String text = new String(NativeBridge.uiState(), LoginScreenView.EUC_KR);
                java.util.ArrayList<String[]> chars = new java.util.ArrayList<>();
                String phase = "", status = "", notice = "";
                boolean pin = false, choose = false;
                int pinmode = 0;
                // Lines without '=' are skipped. Splitting at the first '=' keeps any later '=' in
                // the value, so "notice=a=b" gives the notice "a=b". Unknown keys are ignored, and
                // each char line adds one tab-split character entry in the order received.
                for (String line : text.split("\n")) {
                    int eq = line.indexOf('=');
                    if (eq < 0) continue;
                    String k = line.substring(0, eq);
                    String v = line.substring(eq + 1);
                    switch (k) {
                        case "phase": phase = v; break;
                        case "status": status = v; break;
                        case "pin": pin = v.equals("1"); break;
                        // A malformed pinmode leaves it at 0.
                        case "pinmode": try { pinmode = Integer.parseInt(v); } catch (NumberFormatException ignored) { } break;
                        case "notice": notice = v; break;
                        case "choose": choose = v.equals("1"); break;
                        case "char": chars.add(v.split("\t", -1)); break;
                    }
                }
                // Until the view has been laid out, the parsed state is discarded and the task
                // retries in 150 ms, so screens are only built once the view has a height.
                if (lview.getHeight() == 0) { lview.handler.postDelayed(this, 150); break; }

                // The branches are checked in order: InGame wins over everything, then Failed,
                // then the pin flag, then the character-choice flag, then the loading phases, then
                // Idle.
                if (phase.equals("InGame")) {
                    lview.setVisibility(android.view.View.GONE);
                    // screenState names the screen on show; the branches below compare it with the
                    // screen they want, so a screen is rebuilt on a switch and not on every 150 ms
                    // tick.
                    lview.screenState = "game";
                } else {
                    lview.setVisibility(android.view.View.VISIBLE);
                    if (phase.equals("Failed")) {
                        // The "FAILED: " prefix is dropped; the message goes to the existing login
                        // screen with true as the second argument, or opens the login screen with
                        // it when another screen is up.
                        String msg = status.replace("FAILED: ", "");
                        if (!lview.screenState.equals("login")) lview.showLoginScreen(msg);
                        else lview.showMessage(msg, true);
                    } else if (pin) {
                        // The PIN screen is rebuilt, with pinStep and the pending user and
                        // password reset, only when arriving from another screen or when the PIN
                        // mode changes.
                        if (!lview.screenState.equals("pin") || lview.pinMode != pinmode) {
                            lview.pinMode = pinmode;
                            lview.pinStep = 0; lview.pendingUser = ""; lview.pendingPass = "";
                            lview.showPinScreen();
                        }
                        // Show the latest notice on the PIN screen.
                        if (lview.pinMessage != null && !notice.isEmpty()) lview.pinMessage.setText(notice);
                    } else if (choose) {
                        // The signature joins each character's fields with '|' and ends each with
                        // ';', so entries [A, 1] and [B, 2] give "A|1;B|2;"; comparing it with
                        // lastText detects a changed list.
                        StringBuilder sig = new StringBuilder();
                        for (String[] p : chars) sig.append(String.join("|", p)).append(';');
                        // pendingList always gets the latest list, even on ticks where the screen
                        // is not rebuilt.
                        lview.pendingList = chars;
                        // Only rebuild the screen when the character list has changed.
                        if (lview.screenState.equals("create") && sig.toString().equals(lview.lastText)) {
                            // On the create screen, show the notice instead.
                            if (lview.hintLabel != null && !notice.isEmpty()) lview.hintLabel.setText(notice);
                        } else if (!lview.screenState.equals("chars") || !sig.toString().equals(lview.lastText)) {
                            // Reached on any screen other than the character list, or when the
                            // list changed; a changed list therefore also leaves the create screen
                            // for the character list.
                            lview.lastText = sig.toString();
                            lview.showCharacterSelect(chars);
                        }
                    } else if (phase.equals("Login") || phase.equals("Char") || phase.equals("Map")) {
                        // Login, Char and Map each map to their own progress text.
                        String msg = phase.equals("Login") ? "Connecting…" : phase.equals("Char") ? "Loading characters…" : "Entering the world…";
                        // On the login screen the progress text is shown inline with false as the
                        // second argument, where failures pass true; elsewhere the busy screen is
                        // opened once and then left alone.
                        if (lview.screenState.equals("login")) lview.showMessage(msg, false);
                        else if (!lview.screenState.equals("busy")) lview.showBusyScreen(msg);
                    } else if (phase.equals("Idle") && !lview.screenState.equals("login")) {
                        // Idle returns to an empty login screen unless it is already showing; any
                        // other phase leaves the current screen as it is.
                        lview.showLoginScreen("");
                    }
                }
                // Every path through this branch ends in a repost, so this loop has no stop
                // condition of its own.
                lview.handler.postDelayed(this, 150);
                break;
            }
            default: {
                SocialDialog dlg = (SocialDialog) target;
                // A missing or closed dialog ends the loop without reposting.
                if (dlg.dialog == null || !dlg.dialog.isShowing()) break;
                java.util.ArrayList<String[]> rows = SocialDialog.readSocialRows();
                // Field 1 of the first row acts as a change signature, -1 when there are no rows;
                // content is rebuilt only when it differs from lastSignature, so an unchanged
                // snapshot costs no view work.
                int sig = rows.isEmpty() ? -1 : (int) SocialDialog.parseLong(rows.get(0)[1]);
                if (sig != dlg.lastSignature) {
                    dlg.lastSignature = sig;
                    android.content.Context ctx = dlg.context;
                    // Rebuilding starts from an empty container, so each tab draws its whole
                    // content from scratch.
                    dlg.content.removeAllViews();
                    if (dlg.tab == 0) {
                        // Field 2 of the first row, when present, is the id compared with each
                        // member's id to mark that member " (you)"; with fewer fields it is 0.
                        long leaderId = (!rows.isEmpty() && rows.get(0).length >= 3) ? SocialDialog.parseLong(rows.get(0)[2]) : 0;
                        String partyName = null;
                        java.util.ArrayList<String[]> members = new java.util.ArrayList<>();
                        // "P" rows carry the party name, with the last one winning, and "p" rows
                        // are members; other tags are ignored by this tab.
                        for (String[] r : rows) {
                            if (r[0].equals("P")) partyName = r[1];
                            if (r[0].equals("p")) members.add(r);
                        }
                        // No P row means no party: a name field and a Create button that sends the
                        // field through SocialSendListener kind 0.
                        if (partyName == null) {
                            dlg.content.addView(dlg.makeLabel("You are not in a party.", 14, 0xFFB8B0A0, false));
                            final android.widget.EditText nameField = dlg.makeEditText("Party name");
                            dlg.content.addView(nameField, dlg.makeMarginParams(10, dlg.toPixels(44)));
                            dlg.content.addView(dlg.makeButton("Create party", true,
                                new SocialSendListener(nameField, (byte) 0)),
                                dlg.makeMarginParams(8, dlg.toPixels(42)));
                        } else {
                            // Header such as "Name  ·  1 member" or "Name  ·  3 members".
                            dlg.content.addView(dlg.makeLabel(
                                partyName + "  ·  " + members.size() + (members.size() == 1 ? " member" : " members"),
                                15, 0xFFF6DC9C, true));
                            for (String[] m : members) {
                                android.widget.LinearLayout row = new android.widget.LinearLayout(ctx);
                                row.setOrientation(android.widget.LinearLayout.VERTICAL);
                                row.setPadding(dlg.toPixels(10), dlg.toPixels(7), dlg.toPixels(10), dlg.toPixels(7));
                                row.setBackground(dlg.makeRoundedBackground(10, 0xFF1B2033, 0x33E8C26A));
                                // Member fields: 1 id, 2 name, 3 map, 4 star flag, 5 offline flag,
                                // 6 job id, 7 level, 8 hp, 9 max hp, so a member row needs all
                                // ten.
                                boolean off = m[5].equals("1");
                                // A trailing ".gat" is cut from the map name, so "town.gat" shows
                                // as "town".
                                String map = m[3].endsWith(".gat") ? m[3].substring(0, m[3].length() - 4) : m[3];
                                // Field 4 equal to "1" prefixes a star, and offline members are
                                // drawn in the dim colour.
                                row.addView(dlg.makeLabel(
                                    (m[4].equals("1") ? "★ " : "") + m[2]
                                        + (SocialDialog.parseLong(m[1]) == leaderId ? " (you)" : ""),
                                    14, off ? 0xFF7D7768 : 0xFFF2EAD8, true));
                                // The second line shows job name and level, then either "offline"
                                // or the map.
                                row.addView(dlg.makeLabel(
                                    JobNameCache.lookupJobName((int) SocialDialog.parseLong(m[6])) + " · Lv " + m[7]
                                        + (off ? " · offline" : " · " + map), 11, 0xFF7D7768, false));
                                final long hp = SocialDialog.parseLong(m[8]);
                                final long maxhp = SocialDialog.parseLong(m[9]);
                                // The HP bar is drawn only for online members with a positive max
                                // hp, which also keeps the divisions below off zero.
                                if (!off && maxhp > 0) {
                                    android.view.View fill = new android.view.View(ctx);
                                    android.graphics.drawable.GradientDrawable fillBg = new android.graphics.drawable.GradientDrawable();
                                    // Red below a quarter of max hp: with max 1000, hp 200 gives
                                    // 800 < 1000 and is red, while hp 250 gives 1000 and stays
                                    // green.
                                    fillBg.setColor(hp * 4 < maxhp ? 0xFFE5484D : 0xFF3FBF6F);
                                    fillBg.setCornerRadius(3 * dlg.density);
                                    fill.setBackground(fillBg);
                                    android.widget.LinearLayout bar = new android.widget.LinearLayout(ctx);
                                    bar.setBackground(dlg.makeRoundedBackground(3, 0xFF0A0C16, 0x33FFFFFF));
                                    // The bar is two weighted children, the fill with weight
                                    // hp/max and an empty view with the rest, each floored at 0.01
                                    // so neither weight is zero; hp 300 of 1000 gives 0.3 and 0.7.
                                    bar.addView(fill, new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                        Math.max(0.01f, (float) hp / maxhp)));
                                    bar.addView(new android.view.View(ctx), new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                        Math.max(0.01f, 1f - (float) hp / maxhp)));
                                    row.addView(bar, dlg.makeMarginParams(4, dlg.toPixels(6)));
                                }
                                dlg.content.addView(row, dlg.makeMarginParams(6, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                            // Below the members come an invite field, sent through
                            // SocialSendListener kind 1, and a row where Invite and Leave share
                            // the width equally around an 8-unit gap.
                            final android.widget.EditText nameField = dlg.makeEditText("Invite a player by name");
                            dlg.content.addView(nameField, dlg.makeMarginParams(12, dlg.toPixels(44)));
                            android.widget.LinearLayout actions = new android.widget.LinearLayout(ctx);
                            actions.addView(dlg.makeButton("Invite", true, new SocialSendListener(nameField, (byte) 1)),
                                new android.widget.LinearLayout.LayoutParams(0, dlg.toPixels(42), 1));
                            actions.addView(new android.view.View(ctx), new android.widget.LinearLayout.LayoutParams(dlg.toPixels(8), 1));
                            // Leave party goes through HudActionClickListener with code 6.
                            actions.addView(dlg.makeButton("Leave party", false, new HudActionClickListener((byte) 6)),
                                new android.widget.LinearLayout.LayoutParams(0, dlg.toPixels(42), 1));
                            dlg.content.addView(actions, dlg.makeMarginParams(8, dlg.toPixels(42)));
                        }
                    } else if (dlg.tab == 1) {
                        java.util.ArrayList<String[]> members = new java.util.ArrayList<>();
                        String[] master = null;
                        for (String[] r : rows) {
                            // "G" is the guild row, with the last one winning, and "g" rows are
                            // members.
                            if (r[0].equals("G")) master = r;
                            if (r[0].equals("g")) members.add(r);
                        }
                        if (master == null) {
                            dlg.content.addView(dlg.makeLabel("You are not in a guild.", 14, 0xFFB8B0A0, false));
                        } else {
                            dlg.content.addView(dlg.makeLabel(master[2], 18, 0xFFF6DC9C, true));
                            // Each part is added only when present: the master name when
                            // non-empty, the level when above 0 and the member count when the
                            // limit in field 6 is above 0, e.g. "Master X  ·  Level 5  ·  12 / 56
                            // members".
                            String detail = (master[3].isEmpty() ? "" : "Master " + master[3] + "  ·  ")
                                + (SocialDialog.parseLong(master[4]) > 0 ? "Level " + master[4] + "  ·  " : "")
                                + (SocialDialog.parseLong(master[6]) > 0
                                    ? master[5] + " / " + master[6] + " members" : "");
                            dlg.content.addView(dlg.makeLabel(detail, 12, 0xFFB8B0A0, false));
                            // Sorted in place with comparator key 2 before counting and drawing.
                            java.util.Collections.sort(members, new SortKeyComparator((byte) 2));
                            int onlineCount = 0;
                            // Member field 5 equal to "1" marks a member online; fields 1, 2 and 3
                            // are name, job id and level.
                            for (String[] m : members) if (m[5].equals("1")) onlineCount++;
                            if (!members.isEmpty()) {
                                dlg.content.addView(dlg.makeLabel(String.format(java.util.Locale.US, "%d online", onlineCount), 12, 0xFF3FBF6F, true),
                                    dlg.makeMarginParams(8, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                            for (String[] m : members) {
                                boolean online = m[5].equals("1");
                                android.widget.LinearLayout row = new android.widget.LinearLayout(ctx);
                                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                                row.setPadding(dlg.toPixels(10), dlg.toPixels(6), dlg.toPixels(10), dlg.toPixels(6));
                                row.setBackground(dlg.makeRoundedBackground(10, 0xFF1B2033, 0x33E8C26A));
                                android.view.View dot = new android.view.View(ctx);
                                // Fill and border colours are the same, green online and grey
                                // offline.
                                dot.setBackground(dlg.makeRoundedBackground(5, online ? 0xFF3FBF6F : 0xFF4A4A4A, online ? 0xFF3FBF6F : 0xFF4A4A4A));
                                row.addView(dot, new android.widget.LinearLayout.LayoutParams(dlg.toPixels(10), dlg.toPixels(10)));
                                row.addView(dlg.makeLabel("  " + m[1], 14, online ? 0xFFF2EAD8 : 0xFF7D7768, true),
                                    new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                row.addView(dlg.makeLabel(JobNameCache.lookupJobName((int) SocialDialog.parseLong(m[2])) + " · Lv " + m[3],
                                    11, 0xFF7D7768, false));
                                dlg.content.addView(row, dlg.makeMarginParams(5, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                            // A guild with no member rows yet shows a loading hint instead of a
                            // list.
                            if (members.isEmpty()) {
                                dlg.content.addView(dlg.makeLabel("Loading members…", 12, 0xFF7D7768, false),
                                    dlg.makeMarginParams(8, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } else {
                        java.util.ArrayList<String[]> quests = new java.util.ArrayList<>();
                        java.util.ArrayList<java.util.List<String[]>> objectives = new java.util.ArrayList<>();
                        for (String[] r : rows) {
                            // Each Q row opens a new objective list at the same index, and o rows
                            // go to the latest quest; o rows before any Q row are dropped, which
                            // keeps quests and objectives aligned by index.
                            if (r[0].equals("Q")) { quests.add(r); objectives.add(new java.util.ArrayList<>()); }
                            else if (r[0].equals("o") && !objectives.isEmpty()) objectives.get(objectives.size() - 1).add(r);
                        }
                        if (quests.isEmpty()) dlg.content.addView(dlg.makeLabel("No quests in progress.", 14, 0xFFB8B0A0, false));
                        for (int i = 0; i < quests.size(); i++) {
                            String[] q = quests.get(i);
                            // Quest text is looked up by id; a null blob falls back to an array
                            // whose title is "Quest <id>" and whose summary and description are
                            // empty.
                            byte[] blob = NativeBridge.questInfo((int) SocialDialog.parseLong(q[1]));
                            String[] info = blob != null ? new String(blob, SocialDialog.eucKrCharset).split("\t", -1) : new String[]{q[1], "Quest " + q[1], "", ""};
                            android.widget.LinearLayout card = new android.widget.LinearLayout(ctx);
                            card.setOrientation(android.widget.LinearLayout.VERTICAL);
                            card.setPadding(dlg.toPixels(10), dlg.toPixels(8), dlg.toPixels(10), dlg.toPixels(8));
                            // q[2] equal to "1" gives the card a stronger border.
                            card.setBackground(dlg.makeRoundedBackground(10, 0xFF1B2033, q[2].equals("1") ? 0x66E8C26A : 0x33E8C26A));
                            // Every '^' followed by six hex digits is removed from the title.
                            card.addView(dlg.makeLabel(info.length > 1 ? info[1].replaceAll("\\^[0-9a-fA-F]{6}", "") : "Quest " + q[1], 14, 0xFFF6DC9C, true));
                            // Record separator characters in the summary become line breaks.
                            if (info.length > 2 && !info[2].isEmpty()) card.addView(dlg.makeLabel(info[2].replaceAll("\\^[0-9a-fA-F]{6}", "").replace('\u001e', '\n'), 12, 0xFFF2EAD8, false));
                            // Objective lines read o[4] as the label and o[2] / o[3] as progress.
                            for (String[] o : objectives.get(i)) card.addView(dlg.makeLabel("• " + o[4] + "  " + o[2] + " / " + o[3], 12, 0xFFB8B0A0, false));
                            // q[3] is a deadline in epoch seconds; 0 or less means none.
                            long limitAt = SocialDialog.parseLong(q[3]);
                            if (limitAt > 0) {
                                long left = limitAt * 1000L - System.currentTimeMillis();
                                // Shown only while time remains: 5,400,000 ms left gives 1 hour
                                // and 90 mod 60 = 30 minutes, "1h 30m". The text is fixed when
                                // built and changes only on the next rebuild.
                                if (left > 0) card.addView(dlg.makeLabel(String.format(java.util.Locale.US, "Time left: %dh %02dm", left / 3600000, left / 60000 % 60), 11, 0xFF7D7768, false));
                            }
                            final String descText = info.length > 3 ? info[3].replaceAll("\\^[0-9a-fA-F]{6}", "").replace('\u001e', '\n') : "";
                            final String titleText = info.length > 1 ? info[1].replaceAll("\\^[0-9a-fA-F]{6}", "") : "";
                            // Tapping opens the description only when the quest has one.
                            if (!descText.isEmpty()) card.setOnClickListener(new QuestClickListener(dlg, titleText, descText, (byte) 1));
                            dlg.content.addView(card, dlg.makeMarginParams(6, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
                // Reposts every 500 ms whether or not anything was rebuilt.
                dlg.handler.postDelayed(this, 500);
                break;
            }
            case MAIL_PANEL: {
                MailPanel mpanel = (MailPanel) target;
                final android.content.Context ctx = mpanel.context;
                // A missing or closed dialog ends the loop.
                if (mpanel.dialog == null || !mpanel.dialog.isShowing()) break;
                String[] lines = new String(NativeBridge.mailState(), MailPanel.charset).split("\n");
                java.util.ArrayList<String[]> messages = new java.util.ArrayList<>();
                java.util.ArrayList<String[]> items = new java.util.ArrayList<>();
                int sig = -1;
                String[] reading = null;
                String notice = "";
                for (String line : lines) {
                    String[] c = line.split("\t", -1);
                    switch (c[0]) {
                        case "S": sig = (int) MailPanel.parseLongOrZero(c[1]); break;
                        case "X": notice = c.length > 1 ? c[1] : ""; break;
                        case "M": messages.add(c); break;
                        case "I": items.add(c); break;
                        case "R": reading = c; break;
                    }
                }
                // selectedId holds the last signature seen; inbox, reading pane and notice are
                // rebuilt only when S changes, and a snapshot without S gives -1.
                if (sig != mpanel.selectedId) {
                    mpanel.selectedId = sig;
                    // Inbox rows.
                    mpanel.inboxList.removeAllViews();
                    if (messages.isEmpty()) {
                        mpanel.inboxList.addView(mpanel.createLabel("Your mailbox is empty.", 14, 0xFFB8B0A0, false));
                    } else {
                        // Sorted in place with comparator key 1.
                        java.util.Collections.sort(messages, new SortKeyComparator((byte) 1));
                        for (String[] c : messages) {
                            // Message fields: 1 id, 2 key, 3 read flag ("0" is unread), 4 flags, 5
                            // expiry in epoch seconds, 6 sender, 7 subject; only 6 and 7 may be
                            // missing.
                            final String mailKey = c[2];
                            final int mailId = (int) MailPanel.parseLongOrZero(c[1]);
                            boolean unread = c[3].equals("0");
                            int flags = (int) MailPanel.parseLongOrZero(c[4]);
                            android.widget.LinearLayout row = new android.widget.LinearLayout(ctx);
                            row.setOrientation(android.widget.LinearLayout.VERTICAL);
                            row.setPadding(mpanel.dp(10), mpanel.dp(7), mpanel.dp(10), mpanel.dp(7));
                            // A row whose field 2 equals mailKey gets a tinted background.
                            // The same match selects the mail shown in the reading pane.
                            boolean selected = mailKey.equals(mpanel.mailKey);
                            row.setBackground(mpanel.roundedBackground(10, selected ? 0x33E8C26A : 0xFF1B2033, unread ? 0xFFE8C26A : 0x33E8C26A));
                            // Flag bit 0x4 adds "[item]" and bit 0x2 adds "[zeny]"; flags 6 show
                            // both.
                            String body = (unread ? "● " : "") + (c.length > 7 ? c[7] : "")
                                + ((flags & 0x4) != 0 ? "  [item]" : "") + ((flags & 0x2) != 0 ? "  [zeny]" : "");
                            row.addView(mpanel.createLabel(body, 14, unread ? 0xFFF6DC9C : 0xFFF2EAD8, unread));
                            StringBuilder meta = new StringBuilder("From ").append(c.length > 6 ? c[6] : "");
                            long expiresSec = MailPanel.parseLongOrZero(c[5]);
                            if (expiresSec > 0) {
                                // Integer division truncates, so an expiry 2.5 days away shows "2
                                // days left" and one exactly a day away shows "1 day left".
                                long daysLeft = (expiresSec * 1000L - System.currentTimeMillis()) / 86400000L;
                                if (daysLeft >= 0) meta.append("  ·  ").append(daysLeft).append(daysLeft == 1 ? " day left" : " days left");
                            }
                            row.addView(mpanel.createLabel(meta.toString(), 11, 0xFF7D7768, false));
                            // Tapping passes the mail key and id to MultiClickListener kind 3.
                            row.setOnClickListener(new MultiClickListener(mpanel, mailKey, mailId, (byte) 3));
                            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(-1, -2);
                            lp.bottomMargin = mpanel.dp(5);
                            mpanel.inboxList.addView(row, lp);
                        }
                    }
                    // Reading pane.
                    if (reading != null && reading[1].equals(mpanel.mailKey)) {
                        // The pane is replaced only when the R record belongs to the selected
                        // mail; otherwise it keeps its previous content.
                        mpanel.readingPane.removeAllViews();
                        String subject = "", sender = "";
                        // Subject and sender come from the M record with the same key; without
                        // one, both stay empty.
                        for (String[] c : messages) if (c[2].equals(reading[1])) { subject = c.length > 7 ? c[7] : ""; sender = c.length > 6 ? c[6] : ""; }
                        mpanel.readingPane.addView(mpanel.createLabel(subject, 16, 0xFFF6DC9C, true));
                        mpanel.readingPane.addView(mpanel.createLabel("From " + sender, 12, 0xFF7D7768, false));
                        // Record separators in the body stand for line breaks.
                        TextView body = mpanel.createLabel(reading.length > 3 ? reading[3].replace('\u001E', '\n') : "", 14, 0xFFF2EAD8, false);
                        body.setPadding(0, mpanel.dp(8), 0, mpanel.dp(8));
                        mpanel.readingPane.addView(body);
                        // R fields: 1 key, 2 zeny, 3 body.
                        long zeny = MailPanel.parseLongOrZero(reading[2]);
                        // %,d with the US locale groups digits, so 1234567 prints as "Zeny:
                        // 1,234,567".
                        if (zeny > 0) mpanel.readingPane.addView(mpanel.createLabel(String.format(java.util.Locale.US, "Zeny: %,d", zeny), 14, 0xFFE8C26A, true));
                        for (String[] it : items) {
                            // Item records carry the item id in field 1 and the count in field 2;
                            // the name is field 1 of the item info, or "Item <id>" when none is
                            // returned.
                            byte[] infoBlob = NativeBridge.itemInfo((int) MailPanel.parseLongOrZero(it[1]));
                            String name = infoBlob != null ? new String(infoBlob, MailPanel.charset).split("\t", -1)[1] : "Item " + it[1];
                            mpanel.readingPane.addView(mpanel.createLabel("• " + name + " × " + it[2], 14, 0xFFF2EAD8, false));
                        }
                        android.widget.LinearLayout actions = new android.widget.LinearLayout(ctx);
                        actions.setPadding(0, mpanel.dp(10), 0, 0);
                        // Take zeny and Take items appear only when there is something to take;
                        // Delete is always added and receives the R record and the item list.
                        if (zeny > 0) actions.addView(mpanel.createButton("Take zeny", true,
                            new MailActionClickListener(mpanel, (byte) 1)), mpanel.buttonParams());
                        if (!items.isEmpty()) actions.addView(mpanel.createButton("Take items", true,
                            new MailActionClickListener(mpanel, (byte) 2)), mpanel.buttonParams());
                        actions.addView(mpanel.createButton("Delete", false,
                            new DeleteMailClickListener(mpanel, reading, items)), mpanel.buttonParams());
                        mpanel.readingPane.addView(actions);
                    }
                    // The notice changes only during a rebuild; text containing "cannot" or "full"
                    // is red and anything else green.
                    mpanel.noticeLabel.setText(notice);
                    mpanel.noticeLabel.setTextColor(notice.contains("cannot") || notice.contains("full") ? 0xFFFF7070 : 0xFF7CD992);
                }
                // Reposts every 250 ms while the dialog is showing.
                mpanel.handler.postDelayed(this, 250);
                break;
            }
            case BANK_PANEL: {
                BankPanel bpanel = (BankPanel) target;
                if (bpanel.dialog == null || !bpanel.dialog.isShowing()) break;
                // Fields: 0 bank balance, 1 amount on hand, 2 message revision, 3 message; fewer
                // than four fields skips the update but keeps the loop going.
                String[] p = new String(NativeBridge.bankState(), BankPanel.charset).split("\t", -1);
                if (p.length >= 4) {
                    long bank = parseLongOrZero(p[0]);
                    long pocket = parseLongOrZero(p[1]);
                    // A negative bank balance shows an ellipsis in place of a number; amounts use
                    // US grouping, e.g. 50000 as "50,000 z".
                    bpanel.bankLabel.setText(bank < 0 ? "In Bank: …" : String.format(java.util.Locale.US, "In Bank: %,d z", bank));
                    bpanel.onHandLabel.setText(String.format(java.util.Locale.US, "On Hand: %,d z", pocket));
                    int revision = (int) parseLongOrZero(p[2]);
                    // Show the message only when its revision changes.
                    if (revision != bpanel.messageRevision) {
                        bpanel.messageRevision = revision;
                        bpanel.messageView.setText(p[3]);
                        // An empty message on a new revision also clears the amount input.
                        if (p[3].isEmpty()) bpanel.amountInput.setText("");
                    }
                }
                // Reposts every 300 ms while the dialog is showing.
                bpanel.handler.postDelayed(this, 300);
                break;
            }
            case OVERLAY_CONTROLLER: {
                GameMain gmain = (GameMain) target;
                // A guard violation is reported and ends this refresh loop.
                final String guard = NativeBridge.guardViolation();
                if (guard != null && !guard.isEmpty()) {
                    // No repost follows, so the service and battery checks below stop as well.
                    gmain.showProtectionDialog(guard);
                    break;
                }
                boolean playing = NativeBridge.inGame();
                // serviceRunning makes start and stop each fire once per change between playing
                // and not playing, not on every 2 s tick.
                if (playing && !gmain.serviceRunning) {
                    // Android 13 and later need the runtime notification permission; request code
                    // 7 tags the request.
                    if (android.os.Build.VERSION.SDK_INT >= 33
                        && gmain.activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // The service starts whether or not the permission is granted.
                        gmain.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7);
                    }
                    GameService.start(gmain.activity);
                    gmain.serviceRunning = true;
                } else if (!playing && gmain.serviceRunning) {
                    GameService.stop(gmain.activity);
                    gmain.serviceRunning = false;
                }
                // Battery saver: after 5 minutes since the last touch, while the
                // overlay is hidden, switch it on.
                if (playing && gmain.overlayView.getVisibility() != android.view.View.VISIBLE
                    && android.os.SystemClock.elapsedRealtime() - gmain.lastTouchMillis > 300000) {
                    // The check repeats every 2 s, so setActive(true) is called again on each tick
                    // while the conditions hold.
                    gmain.overlayView.setActive(true);
                }
                // Reposts every 2 s unless a guard violation ended the loop.
                gmain.handler.postDelayed(this, 2000);
                break;
            }
            case NPC_DIALOG: {
                NpcDialogView dview = (NpcDialogView) target;
                // The whole snapshot text doubles as the change check.
                String text = new String(NativeBridge.npcState(), NpcDialogView.charset);
                // Only a changed text on a laid-out view rebuilds; while the height is 0, lastText
                // is left alone so the same text is applied once layout has happened.
                if (!text.equals(dview.lastText) && dview.getHeight() > 0) {
                    dview.lastText = text;
                    java.util.ArrayList<String> menu = new java.util.ArrayList<>();
                    // The header of key=value lines ends at the first "\n--\n", and the body
                    // starts after those four characters; with no separator everything is header
                    // and the body is empty.
                    int sep = text.indexOf("\n--\n");
                    String header = sep >= 0 ? text.substring(0, sep) : text;
                    String body = sep >= 0 ? text.substring(sep + 4) : "";
                    int npc = 0;
                    boolean next = false, close = false;
                    int input = 0;
                    // menu lines accumulate in order, and their position is the choice number sent
                    // later; npc is 0 when no NPC is speaking; next and close are flags; input is
                    // 0 for none, 1 for a number, any other value for text.
                    for (String line : header.split("\n")) {
                        int eq = line.indexOf('=');
                        if (eq < 0) continue;
                        String k = line.substring(0, eq), v = line.substring(eq + 1);
                        switch (k) {
                            case "menu": menu.add(v); break;
                            case "npc": npc = Integer.parseInt(v); break;
                            case "next": next = v.equals("1"); break;
                            case "close": close = v.equals("1"); break;
                            case "input": input = Integer.parseInt(v); break;
                        }
                    }

                    // Old views are removed first, so an ended dialog leaves nothing behind.
                    dview.removeAllViews();
                    // With no NPC the view is hidden and the task reposted here; the break then
                    // skips the repost at the end, so only one is pending.
                    if (npc == 0) { dview.setVisibility(android.view.View.INVISIBLE); dview.handler.postDelayed(this, 120); break; }
                    dview.setVisibility(android.view.View.VISIBLE);
                    // scale relates the view height to a 600-unit base, e.g. a 1200-pixel view
                    // gives 2.0.
                    dview.scale = dview.getHeight() / 600f;

                    final int vw = dview.getWidth(), vh = dview.getHeight();
                    final boolean noMenu = menu.isEmpty();

                    // Dialogue panel, anchored bottom-left.
                    android.widget.LinearLayout dbox = new android.widget.LinearLayout(dview.getContext());
                    dbox.setOrientation(android.widget.LinearLayout.VERTICAL);
                    dbox.setPadding(dview.dp(22), dview.dp(18), dview.dp(22), dview.dp(16));
                    dbox.setBackground(dview.createBackground());
                    dbox.setElevation(dview.dp(10));

                    android.widget.ScrollView scroll = new android.widget.ScrollView(dview.getContext());
                    // Keeps the scroll bar on screen so long text shows that it scrolls.
                    scroll.setScrollbarFadingEnabled(false);
                    scroll.setScrollBarStyle(android.widget.ScrollView.SCROLLBARS_INSIDE_INSET);
                    // Rounded scroll bar (Android 10+); older versions keep the
                    // platform default.
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        android.graphics.drawable.GradientDrawable thumb =
                            FormatUtil.solidDrawable(0xCCC99A3A);
                        thumb.setCornerRadius(dview.dp(3));
                        scroll.setVerticalScrollbarThumbDrawable(thumb);
                        android.graphics.drawable.GradientDrawable track = new android.graphics.drawable.GradientDrawable();
                        track.setColor(0x1F2A2116);
                        track.setCornerRadius(dview.dp(3));
                        scroll.setVerticalScrollbarTrackDrawable(track);
                    }
                    TextView bodyView = new TextView(dview.getContext());
                    // Keep the text clear of the scroll bar.
                    bodyView.setPadding(0, 0, dview.dp(14), 0);
                    // Body text and menu labels both go through NpcDialogView.translate before
                    // display.
                    bodyView.setText(NpcDialogView.translate(body));
                    bodyView.setTextColor(0xFF2A2116);
                    bodyView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, dview.dp(23));
                    bodyView.setLineSpacing(0, 1.12f);
                    bodyView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    scroll.addView(bodyView);
                    // Height 0 with weight 1 lets the scroll area take whatever height the box has
                    // left after the button row.
                    dbox.addView(scroll, new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

                    android.widget.LinearLayout actions = new android.widget.LinearLayout(dview.getContext());
                    actions.setGravity(android.view.Gravity.END);
                    // Next sends code 3 and Close code 4; when there is neither, no menu and no
                    // input, a Close with code 5 is added, so the box is never left without a
                    // button.
                    if (next) actions.addView(dview.makeButton("Next ›", 0xFFE8C26A, 0,
                        new HudActionClickListener((byte) 3)), dview.buttonParams());
                    if (close) actions.addView(dview.makeButton("Close", 0xFFFFFFFF, 0xFFC99A3A,
                        new HudActionClickListener((byte) 4)), dview.buttonParams());
                    if (!next && !close && noMenu && input == 0) actions.addView(
                        dview.makeButton("Close", 0xFFFFFFFF, 0xFFC99A3A,
                            new HudActionClickListener((byte) 5)), dview.buttonParams());

                    if (input != 0) {
                        // Text or number prompt with an OK button.
                        final android.widget.EditText field = new android.widget.EditText(dview.getContext());
                        field.setSingleLine(true);
                        field.setTextColor(0xFF2A2116);
                        field.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, dview.dp(22));
                        // input 1 asks for digits; any other nonzero value asks for free text.
                        field.setInputType(input == 1 ? android.text.InputType.TYPE_CLASS_NUMBER
                            : android.text.InputType.TYPE_CLASS_TEXT);
                        field.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE | android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                        android.graphics.drawable.GradientDrawable fieldBg = new android.graphics.drawable.GradientDrawable();
                        fieldBg.setColor(0xFFFFFFFF); fieldBg.setCornerRadius(dview.dp(14));
                        fieldBg.setStroke(dview.dp(2), 0xFFC99A3A);
                        field.setBackground(fieldBg);
                        field.setPadding(dview.dp(14), 0, dview.dp(14), 0);
                        actions.addView(field, new android.widget.LinearLayout.LayoutParams(0, dview.dp(60), 1));
                        // The IME action and the OK button both go through this one DispatchTask,
                        // which holds the field.
                        final DispatchTask prompt = new DispatchTask(dview, field, (byte) 3);
                        field.setOnEditorActionListener(new SearchActionListener(prompt, (byte) 3));
                        actions.addView(dview.makeButton("OK", 0xFFE8C26A, 0,
                            new ActionClickListener(prompt, (byte) 8)), dview.buttonParams());
                    }
                    android.widget.LinearLayout.LayoutParams alp = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    alp.topMargin = dview.dp(12);
                    dbox.addView(actions, alp);

                    // Dialogue box: 94% of the width with no menu, 52% beside one, 40% of the
                    // height, 3% margins; on a 2000×1000 view with a menu that is 1040×400, placed
                    // 60 from the left and 30 from the bottom.
                    android.widget.FrameLayout.LayoutParams box = new android.widget.FrameLayout.LayoutParams(
                        Math.round(vw * (noMenu ? 0.94f : 0.52f)), Math.round(vh * 0.40f), android.view.Gravity.BOTTOM | android.view.Gravity.START);
                    box.leftMargin = Math.round(vw * 0.030f); box.bottomMargin = Math.round(vh * 0.030f);
                    dview.addView(dbox, box);

                    // Choice list, anchored bottom-right.
                    if (!noMenu) {
                        android.widget.LinearLayout mbox = new android.widget.LinearLayout(dview.getContext());
                        mbox.setOrientation(android.widget.LinearLayout.VERTICAL);
                        mbox.setPadding(dview.dp(16), dview.dp(16), dview.dp(16), dview.dp(16));
                        mbox.setBackground(dview.createBackground());
                        mbox.setElevation(dview.dp(10));
                        android.widget.ScrollView mscroll = new android.widget.ScrollView(dview.getContext());
                        android.widget.LinearLayout mcol = new android.widget.LinearLayout(dview.getContext());
                        mcol.setOrientation(android.widget.LinearLayout.VERTICAL);
                        for (int i = 0; i < menu.size(); i++) {
                            String label = menu.get(i);
                            // Blank labels are skipped but i still advances, so each choice keeps
                            // its header position: for ["A", "", "B"], tapping B sends 2.
                            if (label.trim().isEmpty()) continue;
                            final int choice = i;
                            TextView item = new TextView(dview.getContext());
                            item.setText(NpcDialogView.translate(label));
                            item.setTextColor(0xFF2A2116);
                            item.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, dview.dp(22));
                            item.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
                            item.setGravity(android.view.Gravity.CENTER_VERTICAL);
                            item.setMinHeight(dview.dp(64));
                            item.setPadding(dview.dp(18), dview.dp(10), dview.dp(18), dview.dp(10));
                            android.graphics.drawable.GradientDrawable ib = new android.graphics.drawable.GradientDrawable();
                            ib.setColor(0xFFFFFFFF); ib.setCornerRadius(dview.dp(16));
                            ib.setStroke(dview.dp(2), 0x8CC99A3A);
                            item.setBackground(ib);
                            item.setOnTouchListener(new HighlightTouchListener(ib, (byte) 1));
                            // TargetIdClickListener kind 1 carries the choice index.
                            item.setOnClickListener(new TargetIdClickListener(choice, (byte) 1));
                            android.widget.LinearLayout.LayoutParams mlp = new android.widget.LinearLayout.LayoutParams(
                                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                            mlp.bottomMargin = dview.dp(10);
                            mcol.addView(item, mlp);
                        }
                        mscroll.addView(mcol);
                        mbox.addView(mscroll, new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                        // Cancel sends HudActionClickListener code 2.
                        TextView cancel = dview.makeButton("Cancel", 0, 0x666B5A3A,
                            new HudActionClickListener((byte) 2));
                        cancel.setTextColor(0xFF6B5A3A);
                        mbox.addView(cancel, new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT, dview.dp(56)));
                        // The wanted height is 74 per entry plus 88 for padding and Cancel,
                        // converted by dp, so 3 entries give dp(310); it is capped at 86% of the
                        // view height, and blank entries still count.
                        int wantedH = dview.dp(menu.size() * 74 + 88);
                        android.widget.FrameLayout.LayoutParams mb = new android.widget.FrameLayout.LayoutParams(
                            Math.round(vw * 0.40f), Math.min(wantedH, Math.round(vh * 0.86f)), android.view.Gravity.BOTTOM | android.view.Gravity.END);
                        mb.rightMargin = Math.round(vw * 0.030f); mb.bottomMargin = Math.round(vh * 0.030f);
                        dview.addView(mbox, mb);
                    }
                }
                // Polls every 120 ms whether or not the text changed.
                dview.handler.postDelayed(this, 120);
                break;
            }
            case FILE_CACHE: {
                FileCache cache = (FileCache) target;
                final java.util.concurrent.Executor disk = cache.executor;
                // Each returned entry is a byte array; null means there is nothing to hand over.
                Object[] entries = NativeBridge.takeDownloads();
                if (entries != null) {
                    for (Object entry : entries) {
                        final byte[] blob = (byte[]) entry;
                        // Each blob becomes its own DispatchTask of kind 0 with this task as
                        // context and is run on the cache executor, not in this loop.
                        disk.execute(new DispatchTask(this, blob, (byte) 0));
                    }
                }
                // Reposts on mainHandler every 120 ms; this loop has no stop condition.
                cache.mainHandler.postDelayed(this, 120);
                break;
            }
        }
    }
}
