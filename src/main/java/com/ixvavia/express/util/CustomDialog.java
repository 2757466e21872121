/*
 * Builds and shows Urdu hint and rating dialogs for an Activity. showDialog creates an AlertDialog
 * and picks a builder method by type code. Each builder inflates a layout, sets a custom title
 * through setTitle and fills the message through setMessage. It then wires buttons whose clicks
 * write flags or counters through UserPreferences before dismissing. Title, message and button
 * text all pass through UrduReshaper and get the default Urdu font, and a builder that returns
 * null means nothing is shown.
 */
package com.ixvavia.express.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavia.express.lite.R;
import com.ixvavia.express.reshaper.FontUtil;
import com.ixvavia.express.reshaper.UrduReshaper;

public class CustomDialog {
	
	/**
	 * Type codes accepted by showDialog; 2 has no case in its switch, so passing it returns
	 * without showing anything.
	 */
	public static final int DIALOG_PAID_VERSION_INFO = 2;
	public static final int DIALOG_SWIPE = 1;
	public static final int DIALOG_TAB_SWIPE = 4;
	public static final int DIALOG_RATE_US = 3;
	public static final int DIALOG_TAB_RESELECTION_SCROLLS_TO_TOP =5;
	/**
	 * The hints' words, also shown by HelpActivity.
	 */
	public static final String SWIPE_MESSAGE = "خبروں کی تفصیل کے صفحے پر دائیں یا بائیں سوائپ کرنے سے آپ واپس ہوم پیج پر جا سکتے ہیں";
	public static final String SWIPE_TITLE = "سوائپ شارٹ کٹ";
	/**
	 * The leading <br/> tags take effect because setMessage parses the text as HTML before
	 * display.
	 */
	public static final String TAB_SWIPE_MESSAGE = "<br/><br/>دائیں اور بائیں سوائپ سے آپ ایک ٹیب سے دوسرے ٹیب میں جا سکتے ہیں-";
	public static final String TAB_RESELECTION_MESSAGE = "<br/><br/>سلیکٹڈ ٹیب پر دوبارہ کلک کرنے سے آپ واپس لسٹ کے شروع میں جا سکتے ہیں";
	public static final String TAB_RESELECTION_TITLE = "شارٹ کٹ";
	/**
	 * Kept as an Activity because UserPreferences reads Activity-scoped preferences and the rate
	 * button starts an activity; the constructor cast throws ClassCastException for any other kind
	 * of Context.
	 */
	private Activity context;

	public CustomDialog(Context context) {
		this.context = (Activity) context;
	}
	
	/**
	 * Inflates the title layout for AlertDialog.setCustomTitle and sets the given icon on it; the
	 * text is reshaped before HTML parsing, right-aligned and given the Urdu font, so markup in a
	 * title is rendered rather than printed.
	 */
	private View setTitle(String title, int iconRes)
	{
		View customTitle = View.inflate(context, R.layout.custom_dialog_title, null);
		
		final TextView tv = (TextView)customTitle.findViewById(R.id.Title);
		final ImageView img = (ImageView)customTitle.findViewById(R.id.icon);

		img.setImageResource(iconRes);
		
		tv.setGravity(Gravity.RIGHT);
		FontUtil.setDefaultUrduFont(tv);
		tv.setText(Html.fromHtml(UrduReshaper.reshapeIfRequired(title)));
		return customTitle;
	}
	
	/**
	 * Fills the R.id.message TextView inside a body that has already been inflated; the view is
	 * limited to seven lines of height, and the text is reshaped first and then parsed as HTML.
	 */
	private void setMessage(final String message, View view)
	{
		TextView tv = (TextView)view.findViewById(R.id.message);
		tv.setMaxLines(7);
		tv.setGravity(Gravity.RIGHT);
		FontUtil.setDefaultUrduFont(tv);
		
		Spanned html = Html.fromHtml(UrduReshaper.reshapeIfRequired(message));
		tv.setText(html);
	}
	
	/**
	 * Inflates with a null parent, so layout params on the layout's root are not applied; setView
	 * later supplies the container.
	 */
	private View getCustomDialogViewInstance(final int layoutId) {
		LayoutInflater inflater = 
				(LayoutInflater)this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, null);
	}
	
	/**
	 * The dialog is created before the view so each builder can set its title and capture the
	 * dialog in button listeners for dismiss. An unknown type returns early, and a null view,
	 * which means the swipe hint was already seen, skips showing.
	 */
	public void showDialog(final int dialogType) {
		
		if (context != null)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			final AlertDialog customDialog = dialog.create();
			
			View view;
			switch (dialogType) {
			case DIALOG_SWIPE:
				view = showSwipeRightMessage(customDialog);
				break;
			case DIALOG_TAB_SWIPE:
				view = showSwipeLeftOrRightMessage(customDialog);
				break;
			case DIALOG_RATE_US:
				view = showRateUsDialog(customDialog);
				break;
			case DIALOG_TAB_RESELECTION_SCROLLS_TO_TOP:
				view = showTabReselectionWouldScrollListToTop(customDialog);
				break;
			default:
				return;
			}

			// setCancelable(false) here overrides the setCancelable(true) each builder set, so
			// back presses and outside touches don't close the dialog; only dismiss calls such as
			// the button handlers do.
			if (context != null && view != null) {
				try {
					customDialog.setView( view );
					customDialog.setCancelable(false);
					customDialog.show();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	/**
	 * Returns null once the swipe flag is set, so this hint can appear at most once. The flag is
	 * written while building, before show, and again when OK is pressed.
	 */
	private View showSwipeRightMessage(final AlertDialog customDialog)
	{
		final View customDialogViewInstance;	
		boolean swipeNoticeShown = UserPreferences.isSwipeMessageShown(context);
		
		if (!swipeNoticeShown) {

			customDialogViewInstance = getCustomDialogViewInstance(R.layout.swiperight_dialog);
			UserPreferences.setSwipeMessageShown(context);

			customDialog.setCustomTitle(setTitle(SWIPE_TITLE, R.drawable.swipe_left_or_right));
			customDialog.setCancelable(true);

			setMessage(SWIPE_MESSAGE, customDialogViewInstance);

			final String titleHaan = "ٹھیک ہے جی";
			final Button btnOK = (Button) customDialogViewInstance
					.findViewById(R.id.ok);
			FontUtil.setDefaultUrduFont(btnOK);
			btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UserPreferences.setSwipeMessageShown(context);
					customDialog.dismiss();
				}
			});
			
		} else
		{
			customDialogViewInstance = null;
		}

		return customDialogViewInstance;
	}
	
	/**
	 * Unlike the swipe hint, this method has no shown-check and always returns a view, so any
	 * gating must happen before showDialog. It reuses the swipe layout and title, writes the swipe
	 * flag while building, and writes the tab-swipe flag only on OK.
	 */
	private View showSwipeLeftOrRightMessage(final AlertDialog customDialog)
	{
		final View view = getCustomDialogViewInstance(R.layout.swiperight_dialog);
		
		UserPreferences.setSwipeMessageShown(context);

		customDialog.setCustomTitle(setTitle(SWIPE_TITLE, R.drawable.swipe_left_or_right));
		customDialog.setCancelable(true);

		setMessage(TAB_SWIPE_MESSAGE, view);

		final String titleHaan = "ٹھیک ہے جی";
		final Button btnOK = (Button) view
				.findViewById(R.id.ok);
		FontUtil.setDefaultUrduFont(btnOK);
		btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserPreferences.setTabSwipeMessageShown(context);
				customDialog.dismiss();
			}
		});
		
		return view;
	}
	
	/**
	 * Follows the same pattern with the tap icon and the reselection text. It sets the swipe flag
	 * while building and the reselection flag only on OK.
	 */
	private View showTabReselectionWouldScrollListToTop(final AlertDialog customDialog)
	{
		final View view = getCustomDialogViewInstance(R.layout.swiperight_dialog);
		
		UserPreferences.setSwipeMessageShown(context);

		customDialog.setCustomTitle(setTitle(TAB_RESELECTION_TITLE, R.drawable.tap_gesture));
		customDialog.setCancelable(true);

		setMessage(TAB_RESELECTION_MESSAGE, view);

		final String titleHaan = "ٹھیک ہے جی";
		final Button btnOK = (Button) view.findViewById(R.id.ok);
		FontUtil.setDefaultUrduFont(btnOK);
		btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserPreferences.setTabReselectionMessageShown(context);
				customDialog.dismiss();
			}
		});
		
		return view;
	}
	
	/**
	 * Three buttons map to three stored outcomes. Never sets the never-rate flag. No resets the
	 * detail-view count to 0, so shouldShowRateUsDialog stays false for another 30 increments. Yes
	 * records the rating and opens Util.getRateUsIntent.
	 */
	private View showRateUsDialog(final AlertDialog customDialog) {

		final View view = getCustomDialogViewInstance(R.layout.rateus_dialog);
		
		String message = "آپ ہمیں اپنی راۓ سے آگاہ کرنا پسند کریں گے؟ ";
		// Pieces are joined with <br/> because setMessage parses HTML, which would collapse plain
		// newlines.
		message += "<br/><br/> ";
		message += " آپ کی راۓ بہت سے دوسرے لوگوں کے لیے سود مند ثابت ہو سکتی ہے ۔  ";
		message += "<br/><br/> ہم آپ کی توجہ کے لیے مشکور ہیں۔ ";
		
		String title = "آپ کی راۓ";
		customDialog.setCustomTitle(setTitle(title, R.drawable.ic_dialog_alert));
		customDialog.setCancelable(true);

		setMessage(message, view);

		final String titleHaan = "جی ہاں";
		final String titleKabhiNahi = "کبھی نہيں";
		final String titleNahi="جی نہیں";

		final Button btnNoNever = (Button) view.findViewById(R.id.NoNever);
		FontUtil.setDefaultUrduFont(btnNoNever);
		btnNoNever.setText(UrduReshaper.reshapeIfRequired(titleKabhiNahi));
		btnNoNever.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UserPreferences.setNeverRate(context);
				customDialog.dismiss();				
			}
		});
		
		final Button btnNo = (Button) view.findViewById(R.id.no);
		FontUtil.setDefaultUrduFont(btnNo);
		btnNo.setText(UrduReshaper.reshapeIfRequired(titleNahi));
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserPreferences.resetNewsDetailViewCount(context);
				customDialog.dismiss();
			}
		});
		
		final Button btnOK = (Button) view.findViewById(R.id.ok);
		FontUtil.setDefaultUrduFont(btnOK);
		btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));

		
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The rating flag is saved before the intent starts, so the prompt stays off even
				// if startActivity throws.
				UserPreferences.setRatingIsDoneByUser(context);
				customDialog.dismiss();
				context.startActivity(Util.getRateUsIntent());
			}
		});
		
		return view;
	}
}
