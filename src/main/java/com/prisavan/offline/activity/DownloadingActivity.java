/*
 * Shows unfinished downloads on two pages, videos and handouts, in a pager whose swiping is turned
 * off, so the tab headers switch pages. Edit mode lets the user mark rows for deletion. Its state
 * is kept in the public fields isEditing and selectedItems, and isItemSelected tests a single row.
 * Every tab click, page change and tap on the edit, select-all or delete controls goes through
 * onClick and the edit helpers. These refresh the current fragment after each change and then
 * refreshSelectionState updates the select-all label and the selected count. Switching tabs while
 * editing ends edit mode and drops the selection.
 */
package com.prisavan.offline.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.fragment.DownloadingHandoutFragment;
import com.prisavan.offline.fragment.DownloadingVoideFragment;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.NoScrollViewPager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class DownloadingActivity extends BaseActivity implements View.OnClickListener {
	private Fragment videoFragment, handoutFragment;
	private TextView videoTabText, handoutTabText, editText;
	private ImageView backButton;
	public VideoDownloadManager videoManager;
	private FragmentPagerAdapter pagerAdapter;
	private NoScrollViewPager viewPager;
	private LinearLayout videoTabLayout, handoutTabLayout, deleteLayout;
	public LinearLayout editLayout;
	private View videoTabLine, handoutTabLine;
	/**
	 * While true the bottom edit bar is shown and the edit label reads cancel; only enterEditMode
	 * and exitEditMode change it.
	 */
	public boolean isEditing = false;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Row positions on the current page. On the video page they run over the downloading, ZhanShi
	 * and Baijiayun lists counted together. Entering or leaving edit mode clears it, and so does a
	 * tab switch made while editing.
	 */
	public ArrayList<Integer> selectedItems = new ArrayList<>();
	private TextView selectedNumText, selectAllText;
	/**
	 * Set by tab clicks and page changes; refreshSelectionState uses it to pick which page's row
	 * count to compare against the selection.
	 */
	private boolean showingHandout;
	/**
	 * True means the next tap on the select-all label selects every row, false means it clears
	 * them; only refreshSelectionState sets it.
	 */
	private boolean selectAllMode = true;

	private SharedPreferences prefs;
	/**
	 * Read under the key "isFristIn", which defaults to true. onDestroy stores false, so it is
	 * true only until this screen has been destroyed once.
	 */
	public static boolean isFirstIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloading_layout);
		videoManager = VideoDownloadManager.getInstance();

		prefs = context.getSharedPreferences("inDownloading", Context.MODE_PRIVATE);
		isFirstIn = prefs.getBoolean("isFristIn", true);

		// the tab bar is hidden only in the com.bkclassroom build
		if ("com.cqwgquestionbank_firetfw".equals("com.bkclassroom")) {
			View tab = findViewById(R.id.id_tab);
			tab.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(tab, View.GONE);
		}
		// initFragments must run before initViewPager, because the adapter's getCount and getItem
		// read the fragments list.
		initViews();
		initFragments();
		initViewPager();

	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();

	}

	private void initViews() {
		videoTabLayout = (LinearLayout) findViewById(R.id.voide_ll);
		handoutTabLayout = (LinearLayout) findViewById(R.id.handout_ll);
		videoTabLayout.setOnClickListener(this);
		handoutTabLayout.setOnClickListener(this);
		videoTabText = (TextView) findViewById(R.id.voide_tv);
		handoutTabText = (TextView) findViewById(R.id.handout_Tv);
		videoTabLine = findViewById(R.id.lineforbuypre1);
		handoutTabLine = findViewById(R.id.lineforbuypre2);

		editText = (TextView) findViewById(R.id.edit_tv);
		editText.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.gobcak_iv);
		backButton.setOnClickListener(this);

		editLayout = (LinearLayout) findViewById(R.id.edit_ll);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_ll);
		selectedNumText = (TextView) findViewById(R.id.selected_num);
		selectAllText = (TextView) findViewById(R.id.all_selecte_tv);
		deleteLayout.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
	}

	private void initFragments() {
		videoFragment = new DownloadingVoideFragment();
		fragments.add(videoFragment);
		handoutFragment = new DownloadingHandoutFragment();
		fragments.add(handoutFragment);
	}

	private void initViewPager() {
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		// Position 0 is the video fragment and 1 the handout fragment, matching every
		// getCurrentItem() == 1 check below.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Repeats the tab styling from onClick, so the headers stay in step however the
				// page changes.
				switch (position) {
				case 0:
					videoTabLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
					videoTabText.setTextColor(getResources().getColor(R.color.theme_bar_title));
					handoutTabText.setTextColor(getResources().getColor(R.color.g333333));
					handoutTabLine.setBackgroundColor(getResources().getColor(R.color.white));
					showingHandout = false;
					if (isEditing) {
						// exitEditMode empties the selection, and refreshSelectionState then
						// resets the label to select all and blanks the count.
						exitEditMode();
						refreshSelectionState();
					}
					break;
				case 1:
					videoTabLine.setBackgroundColor(getResources().getColor(R.color.white));
					handoutTabText.setTextColor(getResources().getColor(R.color.theme_bar_title));
					videoTabText.setTextColor(getResources().getColor(R.color.g333333));
					handoutTabLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
					showingHandout = true;
					if (isEditing) {
						exitEditMode();
						refreshSelectionState();
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		viewPager.setNoScroll(true);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Dispatches on the clicked view's id; the two tab cases select the page and restyle the
		// headers themselves.
		switch (view.getId()) {
		case R.id.voide_ll:
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
			videoTabLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
			videoTabText.setTextColor(getResources().getColor(R.color.theme_bar_title));
			handoutTabText.setTextColor(getResources().getColor(R.color.g333333));
			handoutTabLine.setBackgroundColor(getResources().getColor(R.color.white));
			showingHandout = false;
			if (isEditing) {
				exitEditMode();
				refreshSelectionState();
			}
			break;
		case R.id.handout_ll:
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
			}
			videoTabLine.setBackgroundColor(getResources().getColor(R.color.white));
			handoutTabText.setTextColor(getResources().getColor(R.color.theme_bar_title));
			videoTabText.setTextColor(getResources().getColor(R.color.g333333));
			handoutTabLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
			showingHandout = true;
			if (isEditing) {
				exitEditMode();
				refreshSelectionState();
			}
			break;
		case R.id.edit_tv:
			// With rows selected, a tap only clears them and edit mode stays on. Only a tap with
			// nothing selected toggles the mode.
			if (selectedItems.size() == 0) {
				toggleEditMode();
			} else {
				clearSelection();
			}
			break;
		case R.id.gobcak_iv:
			finish();
			break;
		case R.id.delete_ll:
			// The prompt asks the user to confirm deleting the selected content, with confirm and
			// cancel buttons. The cancel button has no listener, so it only dismisses the dialog.
			if (selectedItems.size() > 0) {
				showDialogWithTwoButtons(null, "确认删除所选内容么？", "确认", new ConfirmDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(int btnType, View view) {
						// The page is read again when confirm is pressed, so the fragment that
						// deletes is the one shown at that moment.
						if (viewPager.getCurrentItem() == 1) {
							((DownloadingHandoutFragment) handoutFragment).deleteSelected();
						} else {
							((DownloadingVoideFragment) videoFragment).deleteSelected();
						}
						// Clearing after the delete keeps old positions from pointing at rows that
						// shifted or disappeared.
						clearSelection();
					}
				}, "取消", null);
			}
			break;
		case R.id.all_selecte_tv:
			if (selectAllMode) {
				selectAll();
			} else {
				clearSelection();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Entering is refused when the current page has no rows; on the video page that means all
	 * three lists sum to zero. Leaving is always allowed.
	 */
	private void toggleEditMode() {
		// nothing to edit when the current page has no downloads
		if (!isEditing && (viewPager.getCurrentItem() == 1
				? ((DownloadingHandoutFragment) handoutFragment).downloads.size()
				: ((DownloadingVoideFragment) videoFragment).downloadingVideos.size()
						+ ((DownloadingVoideFragment) videoFragment).zhanShiList.size()
						+ ((DownloadingVoideFragment) videoFragment).baijiayunList.size()) <= 0) {
			return;
		}
		if (!isEditing) {
			enterEditMode();
		} else {
			exitEditMode();
		}
	}

	/**
	 * Switches the edit label to cancel, shows the edit bar and redraws the current fragment,
	 * leaving no rows selected.
	 */
	public void enterEditMode() {
		isEditing = true;
		viewPager.setNoScroll(true);
		editText.setText("取消");
		editLayout.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(editLayout, View.GONE);
		editLayout.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
		if (viewPager.getCurrentItem() == 1) {
			((DownloadingHandoutFragment) handoutFragment).refresh();

		} else {
			((DownloadingVoideFragment) videoFragment).refreshAdapter();
		}
		selectedItems.clear();
	}

	/**
	 * Reverses enterEditMode: the label goes back to edit, the bar is hidden, the page is redrawn
	 * and the selection is emptied.
	 */
	public void exitEditMode() {
		isEditing = false;
		viewPager.setNoScroll(false);
		editText.setText("编辑");
		editLayout.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(editLayout, View.GONE);
		if (viewPager.getCurrentItem() == 1) {
			((DownloadingHandoutFragment) handoutFragment).refresh();

		} else {
			((DownloadingVoideFragment) videoFragment).refreshAdapter();
		}
		selectedItems.clear();

	}

	/**
	 * Selects positions 0 to n-1 on the current page. For example, a video page with 2
	 * downloading, 1 ZhanShi and 0 Baijiayun rows yields 0, 1 and 2.
	 */
	private void selectAll() {
		selectedItems.clear();

		if (viewPager.getCurrentItem() == 1) {
			for (int i = 0; i < ((DownloadingHandoutFragment) handoutFragment).downloads.size(); i++) {
				selectedItems.add(new Integer(i));
			}
			((DownloadingHandoutFragment) handoutFragment).refresh();
		} else {
			for (int i = 0; i < ((DownloadingVoideFragment) videoFragment).downloadingVideos.size()
					+ ((DownloadingVoideFragment) videoFragment).zhanShiList.size()
					+ ((DownloadingVoideFragment) videoFragment).baijiayunList.size(); i++) {
				selectedItems.add(new Integer(i));
			}
			((DownloadingVoideFragment) videoFragment).refreshAdapter();
		}

		// Updates the label to deselect all and shows the count, for example "（3）".
		refreshSelectionState();
	}

	/**
	 * Empties the selection and redraws the current page. The label then reads select all again,
	 * so the next tap on it selects everything.
	 */
	private void clearSelection() {
		selectedItems.clear();
		if (viewPager.getCurrentItem() == 1) {
			((DownloadingHandoutFragment) handoutFragment).refresh();

		} else {
			((DownloadingVoideFragment) videoFragment).refreshAdapter();
		}
		refreshSelectionState();
	}

	public boolean isItemSelected(int pos) {
		// Compares by value, so a position counts as selected whatever Integer instance was stored
		// for it.
		return selectedItems.contains(new Integer(pos));
	}

	/**
	 * Calls it all selected when the selection is non-empty and its size equals the page's row
	 * count. For example, 4 handouts with 4 selected gives "取消全选" and mode false. An empty page
	 * with nothing selected keeps "全选", because of the size > 0 check.
	 */
	public void refreshSelectionState() {
		if (!showingHandout) {
			if (selectedItems.size() > 0
					&& ((DownloadingVoideFragment) videoFragment).downloadingVideos.size()
							+ ((DownloadingVoideFragment) videoFragment).zhanShiList.size()
							+ ((DownloadingVoideFragment) videoFragment).baijiayunList.size() == selectedItems
									.size()) {
				selectAllText.setText("取消全选");
				selectAllMode = false;

			} else {
				selectAllText.setText("全选");
				selectAllMode = true;
			}
		} else {
			if (selectedItems.size() > 0
					&& ((DownloadingHandoutFragment) handoutFragment).downloads.size() == selectedItems.size()) {
				selectAllText.setText("取消全选");
				selectAllMode = false;
			} else {
				selectAllText.setText("全选");
				selectAllMode = true;
			}
		}
		// The bracketed count is shown only when at least one row is selected; otherwise the text
		// is blanked.
		if (selectedItems.size() > 0) {
			selectedNumText.setText("（" + selectedItems.size() + "）");
		} else {
			selectedNumText.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving false here makes later openings read isFirstIn as false.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isFristIn", false);
		editor.commit();
	}
}
