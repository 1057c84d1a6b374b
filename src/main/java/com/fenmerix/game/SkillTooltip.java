/*
 * Shows the description of skill skillId. buildContent parses the skill description script once
 * into SkillTable.lazyCache, replaces ^nItemID^ markers with item names and ^RRGGBB codes with
 * color spans, and recolors everything through adjustColor. It then calls updatePosition, which
 * sets the width to 290 dp and clamps the view inside its parent. hide clears skillId, cancels any
 * pending hideTask and detaches the view. updatePosition does nothing until the view has a parent,
 * so positioning depends on it being attached.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActionClickListener;
import unnamed.SkillInfo;
import unnamed.TooltipTask;
import unnamed.SkillInfoLayout;

/** Skill description tooltip overlaid on the game. */
public final class SkillTooltip extends FrameLayout {
	public final GameOverlay game;
	public final Handler handler = new Handler(Looper.getMainLooper());

	/** Id of the skill this tooltip shows, or -1 when hidden. */
	public int skillId = -1;
	/** Requested top-left position; clamped to the parent's bounds by
	 *  {@link #updatePosition()}. */
	public int offsetX, offsetY;
	/**
	 * Default scale for dp(); at 2, dp(5) is 10 px.
	 */
	public float density = 2;

	public final TooltipTask hideTask = new TooltipTask(this, (byte) 0);

	public SkillTooltip(Context context, GameOverlay game) {
		super(context);
		this.game = game;
		setClickable(true);
	}

	/**
	 * Applies a fixed 3x3 transform to the inverted RGB channels, keeps alpha and clamps each
	 * channel to 0..255. Each row's weights sum to 1, so greys flip exactly: 0xFFFFFFFF becomes
	 * 0xFF000000 and 0xFF000000 becomes 0xFFFFFFFF. Pure red 0xFFFF0000 gives 0xFFFF9292.
	 */
	public static int adjustColor(int argb) {
		int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
		float invR = 255 - r, invG = 255 - g, invB = 255 - b;
		float greenTerm = 1.43f * invG, blueTerm = 0.144f * invB, redTerm = invR * 0.426f;
		int newR = Math.round(-0.574f * invR + greenTerm + blueTerm);
		int newG = Math.round(invG * 0.43f + redTerm + blueTerm);
		int newB = Math.round(redTerm + greenTerm - invB * 0.856f);
		return (argb & 0xff000000)
				| (Math.max(0, Math.min(255, newR)) << 16)
				| (Math.max(0, Math.min(255, newG)) << 8)
				| Math.max(0, Math.min(255, newB));
	}

	/**
	 * Rebuilds every child view for skillId. The description file is parsed only once and cached in
	 * SkillTable.lazyCache. If the file cannot be read, the cache stays null, the text shows
	 * "..." and the tooltip hides itself.
	 */
	public final void buildContent() {
		removeAllViews();

		// desc stays null only when the file could not be read.
		String[] desc = null;
		if (SkillTable.lazyCache == null) {
			Charset charset = SkillTable.charset;
			byte[] data = NativeBridge.readFile("data\\luafiles514\\lua files\\skillinfoz\\skilldescript.lub".getBytes(charset));
			if (data != null) {
				// Collect the quoted strings of each [SKID.NAME] = { ... } block.
				HashMap<String, String[]> map = new HashMap<>();
				String lua = new String(data, charset);
				// The name after SKID. becomes the key, lowercased so lookups ignore case.
				Matcher block = Pattern.compile("\\[\\s*SKID\\.([A-Za-z0-9_]+)\\s*\\]\\s*=\\s*\\{").matcher(lua);
				Pattern quoted = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
				while (block.find()) {
					// A block runs to the first newline, tab and closing brace after its opening
					// brace, or to the end of the text when none follows. Only the quoted strings
					// inside it are kept, with escaped quotes unescaped.
					int end = lua.indexOf("\n\t}", block.end());
					if (end < 0) end = lua.length();
					ArrayList<String> lines = new ArrayList<>();
					Matcher q = quoted.matcher(lua.substring(block.end(), end));
					while (q.find()) lines.add(q.group(1).replace("\\\"", "\""));
					map.put(block.group(1).toLowerCase(Locale.US), lines.toArray(new String[0]));
				}
				SkillTable.lazyCache = map;
			}
		}
		if (SkillTable.lazyCache != null) {
			SkillInfo skill = SkillTable.getSkill(skillId);
			desc = skill != null ? (String[]) SkillTable.lazyCache.get(skill.internalName.toLowerCase(Locale.US)) : null;
			// An unknown skill, or a skill with no entry, shows "..." instead of hiding.
			if (desc == null) desc = new String[]{"..."};
		}

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(adjustColor(0xFFFFFFFF));
		bg.setCornerRadius(dp(5));
		bg.setStroke(Math.max(1, dp(1)), adjustColor(0xFFC5C5C5));
		setBackground(bg);
		setPadding(dp(1), dp(1), dp(1), dp(1));

		ScrollView scroll = new ScrollView(getContext());
		TextView text = new TextView(getContext());
		text.setTextColor(adjustColor(0xFF000000));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12));
		text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		text.setIncludeFontPadding(false);
		// Adds the gap between 18 dp and the font's line height, so each line takes about 18 dp.
		text.setLineSpacing(dp(18) - text.getPaint().getFontMetricsInt(null), 1);
		text.setPadding(dp(5), dp(5), dp(5), dp(5));
		CharSequence content = "...";
		if (desc != null) {
			SpannableStringBuilder styled = new SpannableStringBuilder();
			content = styled;
			for (int i = 0; i < desc.length; i++) {
				if (i > 0) styled.append('\n');
				// start marks where the current color run begins in styled. activeColor 0 means no
				// color is open yet; colors from adjustColor keep alpha 0xFF, so they are never 0.
				int start = styled.length(), pos = 0, activeColor = 0;
				String line = desc[i];
				// Inject real item names in place of ^nItemID^<id> markers before
				// stripping HTML.
				{
					Pattern itemIdPat = Pattern.compile("\\^nItemID\\^(\\d+)");
					Matcher itemIdMatcher = itemIdPat.matcher(line);
					StringBuffer sb = new StringBuffer();
					while (itemIdMatcher.find()) {
						int id = Integer.parseInt(itemIdMatcher.group(1));
						String name = game.getInventoryPanel().getItemName(id, true);
						// quoteReplacement keeps a $ or \ in an item name from being read as a
						// group reference.
						itemIdMatcher.appendReplacement(sb, Matcher.quoteReplacement(name));
					}
					itemIdMatcher.appendTail(sb);
					line = sb.toString();
				}
				// Strip <font>, <i> and <b> tags.
				line = line.replaceAll("</?(font|i|b)[^>]*>", "");
				while (pos < line.length()) {
					char c = line.charAt(pos);
					// A ^ followed by six hex digits switches color: the text since start gets the
					// previous color and the new color opens. E.g. ^ff0000abc^000000d colors abc
					// 0xFFFF9292 and d 0xFFFFFFFF. A ^ not followed by six hex digits stays as
					// text.
					if (c == '^' && pos + 7 <= line.length()) {
						String code = line.substring(pos + 1, pos + 7);
						if (code.matches("[0-9a-fA-F]{6}")) {
							if (activeColor != 0 && styled.length() > start)
								styled.setSpan(new ForegroundColorSpan(activeColor), start, styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							activeColor = adjustColor(0xFF000000 | Integer.parseInt(code, 16));
							start = styled.length();
							pos += 7;
							continue;
						}
					}
					styled.append(c);
					pos++;
				}
				// Closes the last run, so each line starts uncolored.
				if (activeColor != 0 && styled.length() > start)
					styled.setSpan(new ForegroundColorSpan(activeColor), start, styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		text.setText(content);
		// The text column is 288 dp wide; with 1 dp of padding on each side it fills the 290 dp
		// width set in updatePosition.
		scroll.addView(text, new FrameLayout.LayoutParams(dp(278) + dp(10), ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView closeView = new ImageView(getContext());
		Bitmap closeBmp = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\basic_interface\\close.bmp");
		if (closeBmp != null) {
			BitmapDrawable closeDrawable = new BitmapDrawable(getResources(), closeBmp);
			closeDrawable.setFilterBitmap(false);
			closeDrawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
			closeView.setImageDrawable(closeDrawable);
		}
		closeView.setScaleType(ImageView.ScaleType.FIT_XY);
		closeView.setOnClickListener(new ActionClickListener(this, (byte)11));
		// A 9 x 10 dp close button in the top-right corner, 3 dp in from each edge.
		FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(dp(9), dp(10), Gravity.TOP | Gravity.END);
		closeLp.topMargin = dp(3); closeLp.rightMargin = dp(3);
		addView(closeView, closeLp);

		// Run hideTask shortly if the description or the close button is missing.
		if (desc == null || closeBmp == null) {
			// Removing first leaves at most one pending hideTask.
			handler.removeCallbacks(hideTask);
			handler.postDelayed(hideTask, 500);
		}
		updatePosition();
	}

	public final void hide() {
		// skillId -1 marks the tooltip as hidden. The pending hide is cancelled so it cannot fire
		// after a later show.
		skillId = -1;
		handler.removeCallbacks(hideTask);
		// Once detached, updatePosition returns early until the view is added again.
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}

	public final void updatePosition() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent == null) return;
		int w = dp(290), maxH = parent.getHeight() - dp(8);
		// Width is fixed, and height is measured up to 8 dp less than the parent's, so the view is
		// never taller than that.
		measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxH, View.MeasureSpec.AT_MOST));
		int h = getMeasuredHeight();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, Math.min(h, maxH), Gravity.TOP | Gravity.START);
		// The left edge stays within 0..parent width - w; e.g. at density 2 with a 700 px parent
		// and offsetX 500, w is 580 and dp(10) + 500 = 520 clamps to 120.
		lp.leftMargin = Math.max(0, Math.min(dp(10) + offsetX, parent.getWidth() - w));
		// The top keeps the bottom at least 4 dp above the parent's bottom but never goes above 4
		// dp; when the two limits conflict, the 4 dp top limit applies.
		lp.topMargin = Math.max(dp(4), Math.min(dp(10) + offsetY, parent.getHeight() - Math.min(h, maxH) - dp(4)));
		setLayoutParams(lp);
		setVisibility(VISIBLE);
	}

	/**
	 * Rounds to whole pixels, so dp(1) is 0 when density is below 0.5; the stroke width is kept at
	 * 1 or more by Math.max.
	 */
	public final int dp(float dp) { return Math.round(dp * density); }

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted rather than run directly, so the task runs after attachment finishes.
		post(new TooltipTask(this, (byte)1));
	}
}
