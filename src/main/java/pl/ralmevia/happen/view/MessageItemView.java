/*
 * Renders one chat message as a bubble: setMessage stores the Message and updateUI rebuilds the
 * row from it, choosing between plain text and a map image, filling the status label and mirroring
 * the bubble and label by the message's side. For map rows, coordinates are first read from a JSON
 * payload in the text, then a map image is loaded from a URL and a tap handler that opens a geo
 * URI is added. onDraw paints a small colored fin at the bubble's lower corner, under the
 * children, using the drawable that loadWhaleFin picked for the current message.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.utils.MapUtils;

public class MessageItemView extends FrameLayout {
	private String tag = "MessageItemView";
	private int mMarginSide;
	private ItemViewHolder mItemViewHolder;
	/**
	 * Caches the child views found once in initView, so updateUI does not search the tree on each
	 * rebind.
	 */
	public class ItemViewHolder {
		public View root;
		public View content;
		public TextView text;
		public TextView sent;
		public ImageView map;
		public LinearLayout whale;
	}
	
	private Message mMessage;
	private LayoutInflater mInflater;
	private Drawable mWhaleFin;
	int mFinHeight;
	int mFinWidth;
	private Paint mPaint;
	private Rect mWhaleRect;

	public MessageItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MessageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// A FrameLayout skips onDraw by default; without this, drawFin would never run.
		setWillNotDraw(false);
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the row layout with this view as parent, so its root becomes a child that
		// onLayout places.
		final View view = mInflater.inflate(R.layout.conversation_item, this);
		mMarginSide = getResources().getDimensionPixelSize(R.dimen.conv_margin_sides);
		mFinHeight = getResources().getDimensionPixelSize(R.dimen.conv_fin_height);
		mFinWidth = getResources().getDimensionPixelSize(R.dimen.conv_fin_width);
		mWhaleRect = new Rect();
		// mMessage is still null here, so this leaves mWhaleFin unset until updateUI calls it
		// again.
		loadWhaleFin();
		mPaint = new Paint();
		mPaint.setColor(Color.CYAN);
		mPaint.setAntiAlias(true);
		
		mItemViewHolder = new ItemViewHolder();
		// In the layout editor the child lookups are skipped and the holder fields stay null.
		if (isInEditMode() == false) {
			mItemViewHolder.text = (TextView) view.findViewById(R.id.text);
			mItemViewHolder.sent = (TextView) view.findViewById(R.id.sent);
			mItemViewHolder.map = (ImageView) view.findViewById(R.id.map);
			mItemViewHolder.whale = (LinearLayout) view.findViewById(R.id.whale);
		}
	}
	
	/**
	 * Picks the fin color by side and error state: the error color for any failed message,
	 * otherwise the mine or other background. With no message, the previous drawable is kept.
	 */
	private void loadWhaleFin() {
		if (mMessage != null) {
			if (mMessage.isForMe()) {
				if (mMessage.error) {
					mWhaleFin = getResources().getDrawable(R.color.conv_msg_error_background);
				} else {
					mWhaleFin = getResources().getDrawable(R.color.conv_my_msg_background);
				} 
			} else {
				if (mMessage.error) {
					mWhaleFin = getResources().getDrawable(R.color.conv_msg_error_background);
				} else {
					mWhaleFin = getResources().getDrawable(R.color.conv_other_msg_background);
				}
			}			
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r, b - t);
		}
	}
	
	public void updateUI(DisplayImageOptions mDisplayImageOptions) {
		if (mMessage != null) {
			loadWhaleFin();
			// A message counts as a location when flagged so or when its text holds the marker §.
			// Such rows hide the text and show the map instead.
			if (mMessage.isLocation() || mMessage.getText().contains("§")) {
				mItemViewHolder.text.setVisibility(View.GONE);
				mItemViewHolder.map.setVisibility(View.VISIBLE);
				// loadMap runs before setMapIntent because it may fill position_lon from the JSON
				// text, and the tap handler is only installed once position_lon is not -1.
				loadMap(mDisplayImageOptions);
				setMapIntent();
		} else {
				mItemViewHolder.text.setText(mMessage.getText());
				mItemViewHolder.text.setVisibility(View.VISIBLE);
				mItemViewHolder.map.setVisibility(View.GONE);
			}
			Date mesDate = mMessage.getCreatedDate();
			if (mesDate != null && mMessage.showTime){
				mItemViewHolder.sent.setText(mMessage.getTimeForAdapter());
				mItemViewHolder.sent.setTextColor(getResources().getColor(R.color.conv_send_text));
				mItemViewHolder.sent.setVisibility(View.VISIBLE);
			} else {
				mItemViewHolder.sent.setVisibility(View.GONE);
			}
			// Checked after the time, so an error or pending send replaces the label's text, color
			// and visibility. An error wins over Sending.
			if (mMessage.error) {
				mItemViewHolder.sent.setText("Error...");
				mItemViewHolder.sent.setVisibility(View.VISIBLE);
				mItemViewHolder.sent.setTextColor(getResources().getColor(R.color.red));
			} else if (mMessage.sent == false) {
				mItemViewHolder.sent.setText("Sending...");
				mItemViewHolder.sent.setVisibility(View.VISIBLE);
				mItemViewHolder.sent.setTextColor(getResources().getColor(R.color.conv_send_text));
			}
			// One LayoutParams object is mutated and then set on both the bubble and the label, so
			// both share gravity and margins. The cast fails unless the label sits in a
			// LinearLayout.
			LinearLayout.LayoutParams  mParem = (LinearLayout.LayoutParams) mItemViewHolder.sent.getLayoutParams();
			// Messages for me sit on the left with the side margin on the right; other messages
			// mirror this on the right.
			if (mMessage.isForMe()) {
				mParem.gravity = Gravity.LEFT;
				mParem.rightMargin = mMarginSide;
				mParem.leftMargin = 0;
				if (mMessage.error) {
					mItemViewHolder.whale.setBackgroundResource(R.drawable.whale_message_left_error);
				} else {
					mItemViewHolder.whale.setBackgroundResource(R.drawable.whale_message);
				}
			} else {
				mParem.gravity = Gravity.RIGHT;
				mParem.rightMargin = 0;
				mParem.leftMargin = mMarginSide;
				if (mMessage.error) {
					mItemViewHolder.whale.setBackgroundResource(R.drawable.whale_message_left_error);
				} else {
					mItemViewHolder.whale.setBackgroundResource(R.drawable.whale_message_left_gray);
				}
			}
			mItemViewHolder.whale.setLayoutParams(mParem);
			mItemViewHolder.sent.setLayoutParams(mParem);
			// Requests a redraw so drawFin uses the fin just chosen.
			invalidate();
		}
	}
	
	private void setMapIntent() {
		// -1 marks unknown coordinates, so no tap handler is set then.
		if (mMessage != null && mMessage.position_lon != -1) {
			mItemViewHolder.map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Needed because the activity is started from the application context rather
					// than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					double lat = mMessage.position_lat;
					double lon = mMessage.position_lon;
					// Example: lat 52.2 and lon 21.0 give geo:52.2,21.0?q=52.2,21.0.
					intent.setData(Uri.parse("geo:"+lat+","+lon+"?q="+lat+","+lon));
					// Starts only if some app resolves the geo URI; otherwise the tap does nothing
					// instead of throwing.
					if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
						getContext().getApplicationContext().startActivity(intent);
					} 
				}
			});
		}
	}
	
	private void loadMap(DisplayImageOptions mDisplayImageOptions) {
		if (mMessage != null) {
			// Parses only while both coordinates still hold -1, so the values stored on the
			// Message are reused on later rebinds.
			if (mMessage.position_lon == -1 && mMessage.position_lat == -1) {
				String tmp = mMessage.getText();
				if (tmp.contains("§")){
					// Every § is removed, and the rest is read as JSON with a position object
					// holding lon and lat.
					tmp = tmp.replaceAll("§", "");
				}
				JSONObject rootObj;
				try {
					rootObj = new JSONObject(tmp);
					JSONObject mPosition = rootObj.getJSONObject("position");
					mMessage.position_lon = mPosition.getDouble("lon");
					mMessage.position_lat = mPosition.getDouble("lat");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String fullURL =  MapUtils.getMapURL(mMessage);
			loadImageMap(mDisplayImageOptions, fullURL);
		}
	}

	private void loadImageMap(DisplayImageOptions mDisplayImageOptions, final String mUrl) {
		// All listener hooks are empty; loading, caching and display are left to ImageLoader with
		// the given options.
		ImageLoader.getInstance().displayImage(mUrl, mItemViewHolder.map, mDisplayImageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) { }

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

				@Override
				public void onLoadingComplete(String imageUri, View view,  Bitmap loadedImage) { }

				@Override
				public void onLoadingCancelled(String imageUri, View view) { }
		});

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Painted before super.onDraw; the children are drawn after onDraw, so they appear over
		// the fin.
		drawFin(canvas);
		super.onDraw(canvas);
	}
	
	private void drawFin(Canvas canvas) {
		if (mMessage != null  && mWhaleFin != null) {
			int top = 0;
			int left = 0;
			int bottom = mItemViewHolder.whale.getBottom();
			if (mMessage.isForMe()) {
				left = mItemViewHolder.whale.getLeft();
			} else {
				// Example: whale right 300, mFinWidth 20, mFinHeight 15 and bottom 100 give the
				// rect 280,85,300,100.
				left = mItemViewHolder.whale.getRight() - mFinWidth;
			}
			top = bottom - mFinHeight;
			mWhaleRect.set(left, top,  left + mFinWidth, bottom);
			mWhaleFin.setBounds(mWhaleRect);
			mWhaleFin.draw(canvas);
		}
	}
	
	/**
	 * Every call fully resets visibility, texts, colors and layout params, so a reused view keeps
	 * nothing from its previous message.
	 */
	public void setMessage(Message mes, DisplayImageOptions mDisplayImageOptions) {
		mMessage = mes;
		updateUI(mDisplayImageOptions);
	}
	
	/**
	 * Requires a message to have been set first.
	 */
	public boolean isError() {
		return mMessage.error;
	}
	
	/**
	 * Flips showTime on the Message object itself, so the choice stays with the message, then
	 * rebuilds the row.
	 */
	public void showTime(DisplayImageOptions mDisplayImageOptions) {
		if (mMessage != null) {
			mMessage.showTime = !mMessage.showTime;
			updateUI(mDisplayImageOptions);
		}	
	}
}
