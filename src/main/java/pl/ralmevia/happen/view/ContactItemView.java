/*
 * Shows one chat contact row with the contact's first name, a preview of the last message and an
 * avatar. Callers set the data with setContactData and then call updateUI with image options.
 * updateUI fills the text and starts an asynchronous avatar load through the shared ImageLoader. A
 * click posts an OpenChatEventBus event on the app bus rather than opening the chat from this
 * view.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.ContactViewHolder;
import pl.ralmevia.happen.adapter.result.ContactData;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.event.OpenChatEventBus;
import pl.ralmevia.happen.utils.ImageUtils;

public class ContactItemView extends FrameLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    private ContactViewHolder viewHolder;
    private ContactData mContactData;

    public ContactItemView(Context context) {
        super(context);
        initView(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches chat_list_item and returns this frame, so the click
     * listener covers the whole item. In the layout editor the holder fields are left unset.
     */
    private void initView(Context context) {
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_list_item, this);
        view.setOnClickListener(this);

        viewHolder = new ContactViewHolder();
        if (!isInEditMode()) {
            viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_msg);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) view
                    .findViewById(R.id.notification_avatar);
            viewHolder.root = view.findViewById(R.id.root);
            viewHolder.content = view.findViewById(R.id.content);
        }
    }

    /**
     * Lays every child out from the top-left corner at the full size of this view, rather than
     * using FrameLayout gravity and margins.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Does nothing until contact data with a user has been set. Location messages show fixed text
     * instead of the message body.
     */
    public void updateUI(final DisplayImageOptions mDisplayImageOptions) {

        if (mContactData != null && mContactData.getUser() != null) {
            User u = mContactData.getUser();
            if (mContactData.getMessage().isLocation())
                viewHolder.lastMessage.setText("Location shared");
            else viewHolder.lastMessage.setText(mContactData.getMessage().getText());
            viewHolder.name.setText(u.getFirstName());
            setAvatar(mDisplayImageOptions);
        }
    }

    /**
     * Clears the old bitmap first so a reused row does not show the previous contact's avatar
     * while the new one loads. With a null URL, the avatar stays empty.
     */
    private void setAvatar(final DisplayImageOptions mDisplayImageOptions) {
        if (mContactData != null && mContactData.getUser() != null) {
            final String url = mContactData.getUser().getAvatarURL();
            viewHolder.avatar.setImageBitmap(null);
            if (url != null) {
                ImageLoader.getInstance().displayImage(url,
                        viewHolder.avatar, mDisplayImageOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         android.view.View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        android.view.View view, FailReason failReason) {
                            }

                            // Once loading completes, the image view shows the result of
                            // ImageUtils.getCircleBitmap instead of the raw bitmap the loader
                            // placed there.
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          android.view.View view, Bitmap loadedImage) {
                                ImageView imageView = (ImageView) view;
                                imageView.setImageBitmap(ImageUtils.getCircleBitmap(loadedImage));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           android.view.View view) {

                            }
                        });
            }
        }
    }

    public ContactData getContactData() {
        return mContactData;
    }

    public void setContactData(ContactData contactData) {
        this.mContactData = contactData;
    }

    /**
     * Only prepared data posts the event. The event carries the contact user's object id so that a
     * subscriber can open that chat.
     */
    @Override
    public void onClick(View v) {
        if(mContactData != null && mContactData.isPrepared()) {
            Happen.getBus().post(new OpenChatEventBus(mContactData.getUser().getObjectId()));
        }
    }
}
