/*
 * Builds and runs an in-game cash shop panel inside the host overlay, driven entirely by text
 * messages passed to handleServerData. "list" messages fill per-category item lists, an "open"
 * message attaches the panel and rebuilds its whole view tree, and "buy" messages report purchase
 * outcomes and update the point balances. The tree keeps its live widgets in fields, and
 * refreshItemGrid, refreshCart, rebuildCategoryTabs and updateCashLabels redraw them from the
 * shared state in categoryItems, searchResults, cartItems, selectedCategory and the page counters.
 * Those redraw methods need the tree that an "open" message builds; several return early without
 * it, and reset detaches the panel and clears the cart, search and purchase counters.
 */
package com.fenmerix.game;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CartItem;
import unnamed.DialogClickListener;
import unnamed.FormatUtil;
import unnamed.ItemLongClickListener;
import unnamed.PageOrCategoryListener;
import unnamed.CashShopTask;
import unnamed.SearchActionListener;
import unnamed.ShopButtonListener;
import unnamed.ShopIconButton;

public final class CashShopView extends FrameLayout {
	/**
	 * Tab labels indexed by server category number. handleServerData drops any category outside
	 * 0..8, and index 9, one past the end, is kept for search results so it never collides with a
	 * server category.
	 */
	public static final String[] CATEGORY_NAMES = {
		"New",
		"Popular",
		"Limited Sale",
		"Rental Equipment",
		"Permanent Equipment",
		"Scrolls",
		"Consumables",
		"Other",
		"Account Limited"
	};
	/**
	 * Page size, matching the 2-row by 4-column grid built in refreshItemGrid; pageCount is the
	 * item count divided by this, rounded up.
	 */
	private static final int ITEMS_PER_PAGE = 8;

	public final GameOverlay host;
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Scale factor behind every size in the panel, applied through toPixels and the text helpers.
	 * An "open" message replaces it with host height / 600, so a host 1080 pixels tall gives 1.8.
	 */
	public float uiScale = 1.8f;
	/**
	 * One list per category number, held in a raw ArrayList and cast on each read.
	 * handleServerData pads it with empty lists so that the position of each list equals its
	 * category.
	 */
	public final ArrayList categoryItems = new ArrayList<ArrayList<CartItem>>();
	/**
	 * Results of the last successful search, shown while selectedCategory is 9; performSearch
	 * swaps in a new list instead of filling this one.
	 */
	public ArrayList<CartItem> searchResults = new ArrayList<>();
	/**
	 * Cart entries in the order they were added; refreshCart draws one row per entry and sums
	 * price times quantity for the total.
	 */
	public final ArrayList<CartItem> cartItems = new ArrayList<>();

	/**
	 * An index into CATEGORY_NAMES, or 9 while search results are shown; currentItems maps it to
	 * the list on display.
	 */
	public int selectedCategory = 0;
	/**
	 * 1-based; refreshItemGrid turns it into the first index shown on the page.
	 */
	public int currentPage = 1;
	public int pageCount = 0;
	public int cashPoints;
	public int freePoints;
	/**
	 * Size of the purchase batch that "buy" answers are counted against; both counters are zeroed
	 * when a batch completes and on reset.
	 */
	public int pendingBuyCount;
	public int buyAttemptCount;
	/**
	 * Set by each refreshItemGrid pass when any shown item has no image, which schedules another
	 * grid pass.
	 */
	public boolean hasMissingImages;

	public LinearLayout categoryTabsLayout;
	public LinearLayout itemGridLayout;
	public LinearLayout cartLayout;
	public TextView cashPointsLabel;
	public TextView currentPageText;
	public TextView totalPagesText;
	public TextView freePointsText;
	public TextView cashPointsText;
	public TextView cartTotalText;
	public EditText searchField;
	public EditText freePointsInput;
	/**
	 * The four paging buttons in the order they are built; refreshItemGrid dims the first two on
	 * page 1 and the last two on the last page.
	 */
	public final View[] pageButtons = new View[4];

	/**
	 * A single shared runnable, so removeCallbacks can cancel a pending retry before a new one is
	 * posted and when the panel is reset.
	 */
	public final CashShopTask refreshTask = new CashShopTask(this, (byte) 0);


	public CashShopView(Context context, GameOverlay gameOverlay) {
		super(context);
		this.host = gameOverlay;
		// Marking the panel clickable makes it consume touches on its empty areas, so they are not
		// passed to views beneath it in the host.
		setClickable(true);
	}

	/**
	 * Trims and parses, and returns 0 on any failure: "12a", an empty field and a null value all
	 * give 0, because the null dereference is caught along with the parse error.
	 */
	public static int parseIntSafe(String value) {
		try {
			return Integer.parseInt(value.trim());
		}
		catch (Exception ignored) {
			return 0;
		}
	}

	/**
	 * The corner radius is scaled by uiScale, so 999 gives a fully rounded pill on any control of
	 * normal height. The stroke is at least 1 pixel wide and is skipped entirely when strokeColor
	 * is 0.
	 */
	public final GradientDrawable createRoundedBackground(float cornerDp, int fillColor,
			int strokeColor) {
		GradientDrawable gradientDrawable = FormatUtil.solidDrawable(fillColor);
		gradientDrawable.setCornerRadius(cornerDp * this.uiScale);
		if (strokeColor != 0) {
			gradientDrawable.setStroke(Math.max(1, toPixels(1.0f)), strokeColor);
		}
		return gradientDrawable;
	}

	/**
	 * Upper-cases the text and shrinks each character that was lowercase in the input to 80%, so
	 * "Cash Shop" shows the C and S at full size and the rest smaller. The size is multiplied by
	 * uiScale.
	 */
	public final TextView createTitleText(String text, float sizeSp) {
		SpannableStringBuilder spannableStringBuilder =
			new SpannableStringBuilder(text.toUpperCase(Locale.US));
		for (int i = 0; i < text.length(); i++) {
			if (Character.isLowerCase(text.charAt(i))) {
				spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), i, i + 1, 33);
			}
		}
		TextView textView = new TextView(getContext());
		textView.setText(spannableStringBuilder);
		textView.setTextColor(-1523094);
		textView.setTextSize(0, sizeSp * this.uiScale);
		textView.setTypeface(Typeface.create(Typeface.SERIF, 1));
		textView.setIncludeFontPadding(false);
		return textView;
	}

	/**
	 * Returns null when the inventory panel has no info for the item; otherwise it builds a bitmap
	 * path from the second info field plus ".bmp" and lets the host load it.
	 */
	public final Bitmap loadItemBitmap(int itemId, ItemInfoView itemInfoView) {
		String[] itemInfo = itemInfoView.getItemInfo(itemId);
		if (itemInfo == null) {
			return null;
		}
		return host.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\collection\\" + itemInfo[1] + ".bmp");
	}

	/**
	 * Keeps each quantity in the range 1..99. A step past either end shows a dialog and a local
	 * chat line and leaves the quantity as it was; otherwise it steps by one and redraws the cart
	 * so the total follows.
	 */
	public final void adjustQuantity(CartItem item, boolean plusOrMinus) {
		String string;
		if (plusOrMinus && item.quantity >= 99) {
			string = "Max Quantity 99!";
			showDialog(string);
			NativeBridge.localChat(-39836, string.getBytes(GameOverlay.textCharset));
			return;
		}
		if ((!plusOrMinus) && item.quantity <= 1) {
			string = "Minimum Quantity 1!";
			showDialog(string);
			NativeBridge.localChat(-39836, string.getBytes(GameOverlay.textCharset));
			return;
		}
		item.quantity += !plusOrMinus ? -1 : 1;
		refreshCart();
	}

	/**
	 * Any selection outside 0..size-1 other than 9 gets a fresh empty list, so additions to that
	 * result are never stored.
	 */
	public final List<CartItem> currentItems() {
		// category 9 holds the search results
		if (selectedCategory == 9)
			return searchResults;
		else if (selectedCategory >= 0 && selectedCategory < categoryItems.size())
			return (List<CartItem>) categoryItems.get(selectedCategory);

		return new ArrayList<>();
	}

	/**
	 * Matches the lowercased query as a substring of each item's lowercased name across every
	 * category list. An item listed in two categories therefore appears twice, and an empty query
	 * yields no results.
	 */
	public final void performSearch() {
		String searchText = searchField.getText().toString().toLowerCase(Locale.US);
		ArrayList<CartItem> arrayList = new ArrayList<CartItem>();
		ItemInfoView itemInfoView = host.getInventoryPanel();
		if (!searchText.isEmpty()) {
			for (Object categoryitems : categoryItems) {
				for (CartItem item : (List<CartItem>) categoryitems) {
					if (itemInfoView.getItemName(item.itemId, true).toLowerCase(Locale.US).contains(searchText))
						arrayList.add(item);
				}
			}
		}
		// The keyboard is dismissed before either outcome, so it never stays over the dialog.
		hideKeyboard();
		// On no match the current category, page and search results are left unchanged.
		if (arrayList.isEmpty()) {
			showDialog("No items found in auction search");
			return;
		}
		selectedCategory = 9;
		searchResults = arrayList;
		currentPage = 1;
		// 17 results give ceil(17 / 8.0) = 3 pages.
		pageCount = (int) Math.ceil(searchResults.size() / (double) ITEMS_PER_PAGE);
		rebuildCategoryTabs();
		refreshItemGrid();
	}

	public final void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager)
		getContext().getSystemService("input_method");
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		if (searchField != null) {
			searchField.clearFocus();
		}
		if (freePointsInput != null) {
			freePointsInput.clearFocus();
		}
	}

	/**
	 * Does nothing until "open" has built the grid. Otherwise it returns to page 1 and recounts
	 * pages for the current list (0 items give 0 pages, 8 give 1, 9 give 2), then redraws the tabs
	 * and the grid.
	 */
	public final void refreshPaging() {
		if (itemGridLayout == null) {
			return;
		}
		List<CartItem> items = currentItems();
		currentPage = 1;
		pageCount = (int) Math.ceil(items.size() / (double) ITEMS_PER_PAGE);
		rebuildCategoryTabs();
		refreshItemGrid();
	}

	public final void showDialog(String message) {
		new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Each line of the message is a tab-separated record whose first field picks the action. split
	 * with -1 keeps trailing empty fields, so a "list" record with an empty third field still
	 * reaches the length check and adds no items.
	 */
	public final void handleServerData(String message) {
		for (String str : message.split("\n")) {
			String[] split = str.split("\t", -1);
			// Format: list, category, then comma-separated id:price or id:price:a:b entries. For
			// example "list\t2\t501:100,502:250:1:3" appends two items to category 2, and only the
			// second gets the two extra values.
			if (split[0].equals("list") && split.length >= 3) {
				int category = parseIntSafe(split[1]);
				if (category < 0 || category >= CATEGORY_NAMES.length) {
					continue;
				}
				String itemList = split[2];
				// Grows the outer list with empty lists until the category's index exists, so a
				// first message for category 5 creates lists 0 to 5.
				while (categoryItems.size() <= category) {
					categoryItems.add(new ArrayList<CartItem>());
				}
				// Entries are appended to the items already stored for the category, so a repeated
				// record for the same category adds them again.
				List<CartItem> currentItems = (List<CartItem>) categoryItems.get(category);
				if (!itemList.isEmpty()) {
					for (String entry : itemList.split(",")) {
						String[] fields = entry.split(":");
						// Entries with fewer than two colon fields are skipped; those with exactly
						// two or three fields leave the extra values unset.
						if (fields.length >= 2) {
							CartItem item = new CartItem();
							item.itemId = parseIntSafe(fields[0]);
							item.price = parseIntSafe(fields[1]);
							if (fields.length >= 4) {
								item.firstExtra = parseIntSafe(fields[2]);
								item.secondExtra = parseIntSafe(fields[3]);
							}
							item.category = category;
							currentItems.add(item);
						}
					}
				}
				// The grid is only redrawn when the panel is attached and showing this category;
				// other categories are drawn when they are selected later.
				if (getParent() != null && selectedCategory == category) {
					refreshPaging();
				}
			}
			else {
				// Format: open, cash points, free points, category to select. Each "open" discards
				// and rebuilds the full view tree, so the widget fields point at fresh views
				// afterwards.
				if (split[0].equals("open") && split.length >= 4) {
					cashPoints = parseIntSafe(split[1]);
					freePoints = parseIntSafe(split[2]);
					selectedCategory = parseIntSafe(split[3]);
					if (getParent() == null) {
						// Attaches at 95% of the host's width and 94% of its height, offset 2.5%
						// and 3%, which centers it horizontally and leaves 3% below.
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(host.getWidth() * 0.95f),
						Math.round(host.getHeight() * 0.94f), 8388659);
						layoutParams.leftMargin = Math.round(host.getWidth() * 0.025f);
						layoutParams.topMargin = Math.round(host.getHeight() * 0.03f);
						host.addView(this, layoutParams);
					}
					// Must come before any toPixels or createText call below, since every size in
					// the rebuilt tree reads this value.
					uiScale = host.getHeight() / 600.0f;
					removeAllViews();
					LinearLayout linearLayout;
					linearLayout = new LinearLayout(getContext());
					linearLayout.setOrientation(1);
					linearLayout.setPadding(toPixels(18.0f), toPixels(10.0f), toPixels(18.0f), toPixels(14.0f));
					linearLayout.setBackground(
					createRoundedBackground(26.0f, -183759336, 1726530154));
					addView(linearLayout, new FrameLayout.LayoutParams(-1, -1));
					LinearLayout linearLayout2 = new LinearLayout(getContext());
					linearLayout2.setGravity(16);
					linearLayout2.addView(createTitleText("Cash Shop", 30.0f));
					TextView createText = createText("", 21.0f, -598884, 1);
					this.cashPointsLabel = createText;
					createText.setPadding(toPixels(14.0f), toPixels(4.0f), toPixels(14.0f), toPixels(4.0f));
					this.cashPointsLabel.setBackground(
					createRoundedBackground(999.0f, 350798442, 1726530154));
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
					layoutParams2.leftMargin = toPixels(18.0f);
					linearLayout2.addView(this.cashPointsLabel, layoutParams2);
					linearLayout2.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1.0f));
					ShopIconButton imageButton = new ShopIconButton(
							this, 0,
							-725021, 26.0f, 2.6f
					);
					imageButton.setBackground(
					createRoundedBackground(16.0f, 352321535, 1508426346));
					imageButton.setOnClickListener(new MenuClickListener(this, (byte) 0));
					linearLayout2.addView(imageButton,
					new LinearLayout.LayoutParams(toPixels(58.0f), toPixels(58.0f)));

					// Header row, then a body row that splits into the item column (weighted to
					// fill) and a fixed-width cart column.
					linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, toPixels(62.0f)));
					LinearLayout linearLayout3 = new LinearLayout(getContext());
					linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-1, 0, 1.0f));
					LinearLayout linearLayout4 = new LinearLayout(getContext());
					linearLayout4.setOrientation(1);
					linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(0, -1, 1.0f));
					HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
					horizontalScrollView.setHorizontalScrollBarEnabled(false);
					horizontalScrollView.setHorizontalFadingEdgeEnabled(true);
					horizontalScrollView.setFadingEdgeLength(toPixels(56.0f));
					LinearLayout linearLayout5 = new LinearLayout(getContext());
					this.categoryTabsLayout = linearLayout5;
					linearLayout5.setGravity(16);
					horizontalScrollView.addView(this.categoryTabsLayout, new FrameLayout.LayoutParams(-2, -1));
					LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, toPixels(50.0f));
					layoutParams3.bottomMargin = toPixels(10.0f);
					linearLayout4.addView(horizontalScrollView, layoutParams3);
					LinearLayout linearLayout6 = new LinearLayout(getContext());
					itemGridLayout = linearLayout6;
					linearLayout6.setOrientation(1);
					linearLayout4.addView(itemGridLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
					LinearLayout linearLayout7 = new LinearLayout(getContext());
					linearLayout7.setGravity(16);
					// Icon indexes 1 to 4 for the four paging buttons; their listeners receive i +
					// 1, so the values 1 to 4.
					int[] iconIndexes = {1, 2, 3, 4};
					for (int i = 0; i < 4; i++) {
						// the page counter sits between the second and third button
						if (i == 2) {
							TextView createText2 = createText("1", 20.0f, -3554638, 1);
							currentPageText = createText2;
							TextView createText3 = createText("/", 20.0f, -3554638, 1);
							TextView createText4 = createText("1", 20.0f, -3554638, 1);
							totalPagesText = createText4;
							TextView[] textViews = {
									currentPageText, createText3, createText4};
							for (int i2 = 0; i2 < 3; i2++) {
								TextView textView = textViews[i2];
								LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
								layoutParams4.leftMargin = toPixels(
										textView == currentPageText ? 10.0f : 4.0f);
								layoutParams4.rightMargin = toPixels(
										textView == totalPagesText ? 10.0f : 4.0f);
								linearLayout7.addView(textView, layoutParams4);
							}
						}
						ShopIconButton imageButton2 = new ShopIconButton(this, iconIndexes[i], -1523094, 22.0f, 2.6f);
						imageButton2.setBackground(
						createRoundedBackground(14.0f, -14999501, 1307099754));
						imageButton2.setOnClickListener(new PageOrCategoryListener(this, i + 1, (byte) 1));
						// pageButtons keeps the build order, which refreshItemGrid relies on when
						// it dims buttons 0 and 1 or 2 and 3.
						pageButtons[i] = imageButton2;
						LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(toPixels(50.0f), toPixels(50.0f));
						// Gaps go before the second and fourth buttons only, since the page
						// counter's own margins space the middle pair.
						if (i == 1 || i == 3) {
							layoutParams5.leftMargin = toPixels(8.0f);
						}
						linearLayout7.addView(imageButton2, layoutParams5);
					}
					linearLayout7.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1.0f));
					EditText editText = new EditText(getContext());
					this.searchField = editText;
					editText.setHint("Item Search");
					this.searchField.setHintTextColor(-7370631);
					this.searchField.setTextColor(-725021);
					this.searchField.setTextSize(0, toPixels(19.0f));
					this.searchField.setTypeface(Typeface.create("sans-serif-condensed", 0));
					this.searchField.setSingleLine(true);
					this.searchField.setPadding(toPixels(16.0f), 0, toPixels(16.0f), 0);
					this.searchField.setBackground(
					createRoundedBackground(14.0f, -15328726, 654311423));
					this.searchField.setImeOptions(301989891);
					this.searchField.setOnEditorActionListener(new SearchActionListener(this, (byte) 0));
					LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, toPixels(50.0f), 1.0f);
					layoutParams6.leftMargin = toPixels(14.0f);
					linearLayout7.addView(this.searchField, layoutParams6);
					ShopIconButton searchButton = new ShopIconButton(this, 5, -1523094, 24.0f, 2.6f);
					searchButton.setBackground(createRoundedBackground(14.0f, -14999501, 1307099754));
					searchButton.setOnClickListener(new ShopButtonListener(this, (byte) 1));
					LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(toPixels(50.0f), toPixels(50.0f));
					layoutParams7.leftMargin = toPixels(8.0f);
					linearLayout7.addView(searchButton, layoutParams7);
					LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, toPixels(56.0f));
					layoutParams8.topMargin = toPixels(10.0f);
					linearLayout4.addView(linearLayout7, layoutParams8);
					linearLayout7.post(new CashShopTask(this, (byte) 1));
					LinearLayout linearLayout8 = new LinearLayout(getContext());
					linearLayout8.setOrientation(1);
					linearLayout8.setPadding(toPixels(14.0f), toPixels(12.0f), toPixels(14.0f),
					toPixels(14.0f));
					linearLayout8.setBackground(
					createRoundedBackground(20.0f, -15328726, 1088995946));
					// The cart column has a fixed scaled width of 300 units; the item column takes
					// the rest through its weight.
					LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(toPixels(300.0f), -1);
					layoutParams9.leftMargin = toPixels(16.0f);
					linearLayout3.addView(linearLayout8, layoutParams9);
					LinearLayout linearLayout9 = new LinearLayout(getContext());
					linearLayout9.setGravity(16);
					linearLayout9.addView(createTitleText("Buy List", 22.0f), new LinearLayout.LayoutParams(0, -2, 1.0f));
					TextView createText5 = createText("Charging", 17.0f, -598884, 1);
					createText5.setGravity(17);
					createText5.setPadding(toPixels(14.0f), 0, toPixels(14.0f), 0);
					createText5.setBackground(
					createRoundedBackground(12.0f, 0, 1944633962));
					createText5.setOnClickListener(new ShopButtonListener(this, (byte) 2));
					linearLayout9.addView(createText5,
							new LinearLayout.LayoutParams(-2, toPixels(40.0f)));
					linearLayout8.addView(linearLayout9);
					ScrollView scrollView = new ScrollView(getContext());
					LinearLayout linearLayout10 = new LinearLayout(getContext());
					cartLayout = linearLayout10;
					linearLayout10.setOrientation(1);
					scrollView.addView(cartLayout, new FrameLayout.LayoutParams(-1, -2));
					LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
					layoutParams10.topMargin = toPixels(10.0f);
					layoutParams10.bottomMargin = toPixels(10.0f);
					linearLayout8.addView(scrollView, layoutParams10);
					TextView createText6 = createText("0 C", 17.0f, -725021, 1);
					freePointsText = createText6;
					// Cart summary rows: free points balance, free points to use, cash balance,
					// then total and the purchase button.
					linearLayout8.addView(createLabeledRow("Free Points", createText6));
					LinearLayout linearLayout11 = new LinearLayout(getContext());
					linearLayout11.setGravity(8388629);
					EditText editText2 = new EditText(getContext());
					freePointsInput = editText2;
					editText2.setText("0");
					freePointsInput.setInputType(2);
					freePointsInput.setTextColor(-725021);
					freePointsInput.setTextSize(0, toPixels(17.0f));
					freePointsInput.setTypeface(Typeface.create("sans-serif-condensed", 1));
					freePointsInput.setGravity(8388629);
					freePointsInput.setPadding(0, 0, 0, 0);
					freePointsInput.setSingleLine(true);
					freePointsInput.setImeOptions(301989894);
					// underline: a thin bottom-aligned colored layer
					GradientDrawable underline = FormatUtil.solidDrawable(1726530154);
					LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{underline});
					layerDrawable.setLayerHeight(0, Math.max(1, toPixels(1.0f)));
					layerDrawable.setLayerGravity(0, 80);
					freePointsInput.setBackground(layerDrawable);
					LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(toPixels(70.0f), toPixels(28.0f));
					layoutParams11.rightMargin = toPixels(4.0f);
					linearLayout11.addView(freePointsInput, layoutParams11);
					linearLayout11.addView(createText("C", 17.0f, -725021, 1));
					linearLayout8.addView(createLabeledRow("Use Free Points", linearLayout11));
					TextView createText7 = createText("0 C", 17.0f, -725021, 1);
					cashPointsText = createText7;
					linearLayout8.addView(createLabeledRow("Cash Point", createText7));
					LinearLayout linearLayout12 = new LinearLayout(getContext());
					linearLayout12.setGravity(16);
					linearLayout12.addView(createText("Total", 22.0f, -3554638, 1),
							new LinearLayout.LayoutParams(0, -2, 1.0f));
					TextView createText8 = createText("0 C", 22.0f, -598884, 1);
					cartTotalText = createText8;
					linearLayout12.addView(createText8);
					LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(-1, -2);
					layoutParams12.topMargin = toPixels(8.0f);
					linearLayout8.addView(linearLayout12, layoutParams12);
					TextView createText9 = createText("Purchase", 22.0f, -15068152, 1);
					createText9.setGravity(17);
					createText9.setBackground(
					createRoundedBackground(16.0f, -1523094, 0));
					createText9.setOnClickListener(new ShopButtonListener(this, (byte) 0));
					LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(-1, toPixels(58.0f));
					layoutParams13.topMargin = toPixels(8.0f);
					linearLayout8.addView(createText9, layoutParams13);
					// Labels, cart and grid are filled only after every field they write to
					// exists; refreshPaging also draws the tabs for the category this message
					// selected.
					updateCashLabels();
					refreshCart();
					refreshPaging();
					// Raised above the host's other children even when it was already attached.
					bringToFront();
				}
				else {
					// Format: buy, an unread field, result code, new cash points, new free points.
					// Result 0 is success, 2 and 4 have their own messages, and any other code
					// gets the generic error.
					if (split[0].equals("buy") && split.length >= 5) {
						int result = parseIntSafe(split[2]);
						int newCashPoints = parseIntSafe(split[3]);
						int newFreePoints = parseIntSafe(split[4]);
						// Counted before the result is checked, so failed answers also count
						// toward finishing a batch: with pendingBuyCount at 3, the answers fail,
						// ok, ok complete it on the third.
						buyAttemptCount++;
						if (result == 0) {
							// success is reported once every pending purchase has been answered
							// When pendingBuyCount is zero, the first successful answer completes
							// the batch at once. The stored points come from the answer that
							// completes the batch.
							if (buyAttemptCount >= pendingBuyCount) {
								buyAttemptCount = 0;
								pendingBuyCount = 0;
								cashPoints = newCashPoints;
								freePoints = newFreePoints;
								String successMessage = "Successfully done buying items from cash shop!";
								showDialog(successMessage);
								NativeBridge.localChat(-157, successMessage.getBytes(GameOverlay.textCharset));
								cartItems.clear();
								if (freePointsInput != null) {
									freePointsInput.setText("0");
								}
								refreshCart();
								updateCashLabels();
							}
						} else if (result == 2) {
							String pointsMessage = "Insuficient cash points or kafra points!";
							showDialog(pointsMessage);
							NativeBridge.localChat(-39836, pointsMessage.getBytes(GameOverlay.textCharset));
						} else if (result == 4) {
							showDialog("You are over you're weight limit!");
							NativeBridge.localChat(-39836, "You are over youre weight limit!".getBytes(GameOverlay.textCharset));
						} else {
							String errorMessage = "Something went wrong while using cashshop!";
							showDialog(errorMessage);
							NativeBridge.localChat(-39836, errorMessage.getBytes(GameOverlay.textCharset));
						}
					}
				}
			}
		}
	}

	/**
	 * Cancels the pending image retry and clears cart, search and batch state before detaching;
	 * the category lists and point balances are kept for the next "open".
	 */
	public final void reset() {
		hideKeyboard();
		handler.removeCallbacks(refreshTask);
		cartItems.clear();
		pendingBuyCount = 0;
		buyAttemptCount = 0;
		// Clears the list object in place, which after a search is the result list performSearch
		// installed.
		searchResults.clear();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Rebuilds every cart row from cartItems and sums price times quantity into the total: 300 C
	 * at quantity 2 plus 50 C at quantity 1 shows "650 C". It returns early until "open" has built
	 * the cart column, which also sets cartTotalText.
	 */
	public final void refreshCart() {
		if (cartLayout == null) {
			return;
		}
		cartLayout.removeAllViews();
		ItemInfoView itemInfoView = host.getInventoryPanel();
		int total = 0;
		// An empty cart shows a hint row instead and still sets the total to "0 C".
		if (cartItems.isEmpty()) {
			TextView createText = createText("Tap Add on an item to put it here.", 18.0f, -7370631, 0);
			createText.setGravity(17);
			createText.setPadding(toPixels(10.0f), toPixels(30.0f), toPixels(10.0f), toPixels(30.0f));
			cartLayout.addView(createText, new LinearLayout.LayoutParams(-1, -2));
		}
		for (int i = 0; i < cartItems.size(); i++) {
			CartItem item = cartItems.get(i);
			total += item.price * item.quantity;
			ViewGroup itemRow = new FrameLayout(getContext());
			itemRow.setBackground(createRoundedBackground(14.0f, -14999501, 352321535));
			LinearLayout linearLayout3 = new LinearLayout(getContext());
			linearLayout3.setGravity(16);
			linearLayout3.setPadding(toPixels(8.0f), 0, toPixels(8.0f), 0);
			itemRow.addView(linearLayout3, new FrameLayout.LayoutParams(-1, -1));
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Bitmap loadItemBitmap = loadItemBitmap(item.itemId, itemInfoView);
			if (loadItemBitmap != null) {
				imageView.setImageDrawable(new BitmapDrawable(getResources(), loadItemBitmap));
			}
			linearLayout3.addView(imageView, new LinearLayout.LayoutParams(toPixels(46.0f), toPixels(56.0f)));
			LinearLayout linearLayout4 = new LinearLayout(getContext());
			linearLayout4.setOrientation(1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
			layoutParams.leftMargin = toPixels(8.0f);
			linearLayout3.addView(linearLayout4, layoutParams);
			TextView createText2 = createText(itemInfoView.getItemName(item.itemId, true), 16.0f, -725021, 1);
			createText2.setSingleLine(true);
			createText2.setEllipsize(TextUtils.TruncateAt.END);
			createText2.setPadding(0, 0, toPixels(30.0f), 0);
			linearLayout4.addView(createText2);
			LinearLayout linearLayout5 = new LinearLayout(getContext());
			linearLayout5.setGravity(16);
			ShopIconButton decreaseButton = new ShopIconButton(this, 6, -1523094, 16.0f, 3.0f);
			decreaseButton.setBackground(createRoundedBackground(10.0f, -15592161, 1508426346));
			// Each row binds its own CartItem to three DialogClickListener instances with modes 0,
			// 2 and 3, so a button acts on the entry it was drawn for.
			decreaseButton.setOnClickListener(new DialogClickListener(this, item, (byte) 0));
			linearLayout5.addView(decreaseButton, new LinearLayout.LayoutParams(toPixels(34.0f), toPixels(34.0f)));
			TextView createText3 = createText(String.valueOf(item.quantity), 18.0f, -725021, 1);
			createText3.setGravity(17);
			createText3.setMinWidth(toPixels(26.0f));
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
			layoutParams2.leftMargin = toPixels(4.0f);
			layoutParams2.rightMargin = toPixels(4.0f);
			linearLayout5.addView(createText3, layoutParams2);
			ShopIconButton increaseButton = new ShopIconButton(this, 7, -1523094, 16.0f, 3.0f);
			increaseButton.setBackground(createRoundedBackground(10.0f, -15592161, 1508426346));
			increaseButton.setOnClickListener(new DialogClickListener(this, item, (byte) 2));
			linearLayout5.addView(increaseButton, new LinearLayout.LayoutParams(toPixels(34.0f), toPixels(34.0f)));
			TextView createText4 = createText(item.price + " C", 17.0f, -598884, 1);
			createText4.setGravity(8388613);
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
			layoutParams3.leftMargin = toPixels(8.0f);
			linearLayout5.addView(createText4, layoutParams3);
			linearLayout4.addView(linearLayout5);
			ShopIconButton removeButton = new ShopIconButton(this, 0, -24927, 14.0f, 3.0f);
			removeButton.setBackground(createRoundedBackground(9.0f, 652560461, 0));
			removeButton.setOnClickListener(new DialogClickListener(this, item, (byte) 3));
			// The remove button is laid over the row's top-right corner, and the name text is
			// padded on its right so it does not run under the button.
			FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(toPixels(30.0f), toPixels(30.0f), 8388661);
			layoutParams4.topMargin = toPixels(4.0f);
			layoutParams4.rightMargin = toPixels(4.0f);
			itemRow.addView(removeButton, layoutParams4);

			LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, toPixels(72.0f));
			// Only rows after the first get a top gap, so the list starts flush with the scroll
			// area.
			if (i > 0) {
				layoutParams5.topMargin = toPixels(8.0f);
			}
			cartLayout.addView(itemRow, layoutParams5);
		}
		cartTotalText.setText(total + " C");
	}

	/**
	 * Draws one page as 2 rows of 4 cells, matching ITEMS_PER_PAGE. Needs the views from "open",
	 * since it writes to itemGridLayout, the page labels and pageButtons without checking them.
	 */
	public final void refreshItemGrid() {
		itemGridLayout.removeAllViews();
		hasMissingImages = false;
		List<CartItem> currentItems = currentItems();
		int start = (currentPage - 1) * ITEMS_PER_PAGE;
		ItemInfoView itemInfoView = host.getInventoryPanel();
		for (int row = 0; row < 2; row++) {
			ViewGroup linearLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
			if (row > 0) {
				layoutParams.topMargin = toPixels(12.0f);
			}
			itemGridLayout.addView(linearLayout, layoutParams);
			for (int column = 0; column < 4; column++) {
				// Global index into the current list: on page 2, start is 8, so row 1, column 2
				// shows item 8 + 4 + 2 = 14.
				int index = (row * 4) + start + column;
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -1, 1.0f);
				if (column > 0) {
					layoutParams2.leftMargin = toPixels(12.0f);
				}
				// Slots past the end of the list get blank views with the same weight, so a short
				// last page keeps its column widths.
				if (index >= currentItems.size()) {
					linearLayout.addView(new View(getContext()), layoutParams2);
				}
				else {
					CartItem itemInfo = currentItems.get(index);
					LinearLayout linearLayout2 = new LinearLayout(getContext());
					linearLayout2.setPadding(toPixels(6.0f), toPixels(8.0f), toPixels(10.0f), toPixels(8.0f));
					linearLayout2.setBackground(createRoundedBackground(18.0f, -15328726, 352321535));
					ImageView imageView = new ImageView(getContext());
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					Bitmap loadItemBitmap = loadItemBitmap(itemInfo.itemId, itemInfoView);
					if (loadItemBitmap == null) {
						hasMissingImages = true;
					}
					else {
						imageView.setImageDrawable(new BitmapDrawable(getResources(), loadItemBitmap));
					}
					linearLayout2.addView(imageView, new LinearLayout.LayoutParams(toPixels(74.0f), -1));
					LinearLayout linearLayout3 = new LinearLayout(getContext());
					linearLayout3.setOrientation(1);
					LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -1, 1.0f);
					layoutParams3.leftMargin = toPixels(6.0f);
					linearLayout2.addView(linearLayout3, layoutParams3);
					TextView createText2 = createText(itemInfoView.getItemName(itemInfo.itemId, true), 17.0f, -725021, 1);
					createText2.setLineSpacing(0.0f, 1.0055305f);
					createText2.setGravity(16);
					createText2.setEllipsize(TextUtils.TruncateAt.END);
					createText2.setMaxLines(3);
					linearLayout3.addView(createText2, new LinearLayout.LayoutParams(-1, 0, 1.0f));
					LinearLayout linearLayout4 = new LinearLayout(getContext());
					linearLayout4.setGravity(16);
					// The price is followed by a " C" suffix; both spans cover only the suffix, so
					// for 1500 they run from index 4 to 6.
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.valueOf(itemInfo.price));
					int length = spannableStringBuilder.length();
					spannableStringBuilder.append(" C");
					spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), length, spannableStringBuilder.length(), 33);
					spannableStringBuilder.setSpan(new ForegroundColorSpan(-3562161), length, spannableStringBuilder.length(), 33);
					TextView createText3 = createText("", 20.0f, -598884, 1);
					createText3.setText(spannableStringBuilder);
					linearLayout4.addView(createText3);
					TextView createText4 = createText("Add", 19.0f, -15068152, 1);
					createText4.setGravity(17);
					createText4.setBackground(createRoundedBackground(13.0f, -1523094, 0));
					createText4.setOnClickListener(new ActionClickListener(this, itemInfo, (byte) 0));
					LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, toPixels(44.0f), 1.0f);
					layoutParams4.leftMargin = toPixels(6.0f);
					linearLayout4.addView(createText4, layoutParams4);
					linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(-1, toPixels(44.0f)));
					// One shared listener in mode 1 serves the image, the name and the whole card,
					// and the long press wraps the same listener.
					DialogClickListener dialogClickListener = new DialogClickListener(this, itemInfo, (byte) 1);
					imageView.setOnClickListener(dialogClickListener);
					createText2.setOnClickListener(dialogClickListener);
					linearLayout2.setOnClickListener(dialogClickListener);
					linearLayout2.setOnLongClickListener(new ItemLongClickListener(dialogClickListener));
					linearLayout.addView(linearLayout2, layoutParams2);
				}
			}
		}
		// With no pages the counter reads 0 / 0 instead of 1 / 0.
		currentPageText.setText(String.valueOf(pageCount > 0 ? currentPage : 0));
		totalPagesText.setText(String.valueOf(pageCount));
		boolean onFirstPage = currentPage <= 1;
		// With 0 or 1 pages both flags are true, so all four buttons are dimmed.
		boolean onLastPage = currentPage >= pageCount;

		pageButtons[0].setAlpha(onFirstPage ? 0.45f : 1.0f);
		pageButtons[1].setAlpha(onFirstPage ? 0.45f : 1.0f);
		pageButtons[2].setAlpha(onLastPage ? 0.45f : 1.0f);
		pageButtons[3].setAlpha(onLastPage ? 0.45f : 1.0f);
		// Removing first means a redraw never stacks a second pending retry.
		handler.removeCallbacks(refreshTask);
		if (hasMissingImages) {   // retry in 500 ms while some item images are missing
			handler.postDelayed(refreshTask, 500);
		}
	}

	/**
	 * Does nothing before "open" builds the labels. The header uses grouped digits, so 1234567
	 * shows "1,234,567 C", while the cart rows show "1234567 C".
	 */
	public final void updateCashLabels() {
		if (cashPointsLabel == null) {
			return;
		}
		cashPointsLabel.setText(String.format(Locale.US, "%,d C", cashPoints));
		freePointsText.setText(freePoints + " C");
		cashPointsText.setText(cashPoints + " C");
	}

	/**
	 * Redraws all nine tabs from CATEGORY_NAMES, highlighting the one equal to selectedCategory;
	 * while search results are shown (9) no tab is highlighted. Each tab's listener gets its
	 * category index.
	 */
	public final void rebuildCategoryTabs() {
		categoryTabsLayout.removeAllViews();
		for (int i = 0; i < 9; i++) {
			boolean selected = i == selectedCategory;
			TextView createText = createText(CATEGORY_NAMES[i], 19.0f, selected ? -15068152 : -725021, 1);
			createText.setGravity(17);
			int pixels = toPixels(18.0f);
			createText.setPadding(pixels, 0, pixels, 0);
			createText.setSingleLine(true);
			createText.setBackground(
			createRoundedBackground(14.0f, selected ? -1523094 : -14999501,
			selected ? -1523094 : 1307099754));
			createText.setOnClickListener(new PageOrCategoryListener(this, i, (byte) 0));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, toPixels(46.0f));
			if (i > 0) {
				layoutParams.leftMargin = toPixels(8.0f);
			}
			categoryTabsLayout.addView(createText, layoutParams);
		}
	}

	/**
	 * The label takes the leftover width through its weight, which pushes the given view to the
	 * right edge. The row carries its own fixed scaled height of 28 units, which the cart column
	 * keeps when it adds the row.
	 */
	public final LinearLayout createLabeledRow(String str, View view) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setGravity(16);
		linearLayout.addView(createText(str, 17.0f, -3554638, 0),
		new LinearLayout.LayoutParams(0, -2, 1.0f));
		linearLayout.addView(view);
		linearLayout.setLayoutParams(
		new LinearLayout.LayoutParams(-1, toPixels(28.0f)));
		return linearLayout;
	}

	/**
	 * The size is multiplied by uiScale, so text follows the same scale as the layout sizes; style
	 * is passed straight to Typeface.create.
	 */
	public final TextView createText(String text, float sizeSp, int color, int style) {
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(0, sizeSp * uiScale);
		textView.setTypeface(Typeface.create("sans-serif-condensed", style));
		textView.setIncludeFontPadding(false);
		return textView;
	}

	/**
	 * Rounds to the nearest pixel: at a uiScale of 1.8, 18 units become 32.4 and round to 32.
	 */
	public final int toPixels(float dp) {
		return Math.round(dp * uiScale);
	}
}
