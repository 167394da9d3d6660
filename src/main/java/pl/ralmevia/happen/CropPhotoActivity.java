/*
 * Builds the crop screen and at once opens a content chooser for images. The picked image is
 * decoded into mBitmap and shown in mPhoto. A cancelled pick, or one that can't be decoded, ends
 * the screen. The Use button stores a crop only when a bitmap exists, then finishes like Cancel.
 * crop() reads the laid-out positions of the overlay and the photo and the photo's image matrix,
 * so it only gives a real area once layout has run, as it has by the time a button is tapped.
 */
package pl.ralmevia.happen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import pl.ralmevia.happen.view.BobbleDrawable;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Picks an image from the gallery and crops it to the round overlay. The cropped bitmap goes to
 * HappenData.setmNewAvatar, which MainActivity hands on to the profile screen when it resumes.
 */
public class CropPhotoActivity extends RoboActivity {

    /**
     * Matched in onActivityResult, so results for any other request code are ignored here.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    @InjectView(R.id.photo)
    ImageView mPhoto;
    @InjectView(R.id.crop_overlay)
    View mOverlay;
    @InjectView(R.id.crop_use)
    View mUse;
    @InjectView(R.id.crop_cancel)
    View mCancel;

    /**
     * Kept as a field because crop() asks this same drawable for the circle's bounds.
     */
    private BobbleDrawable mBobble;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        mBobble = new BobbleDrawable(getResources().getDimensionPixelSize(R.dimen.padding_medium), Color.TRANSPARENT);
        mOverlay.setBackgroundDrawable(mBobble);
        mUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBitmap != null) {
                    HappenData.getInstance().setmNewAvatar(crop());
                }
                // Finishes whether or not a crop was stored, so Use without an image acts as
                // Cancel.
                finish();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // A null title leaves the chooser's default; since this runs in onCreate, each creation of
        // the activity opens one chooser.
        startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return;
        }
        // Without a Uri there is nothing to decode, so the screen closes instead of showing an
        // empty crop.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try {
            // openInputStream throws FileNotFoundException, an IOException, for a Uri it can't
            // open; mBitmap then stays null and the check below closes the screen.
            InputStream in = getContentResolver().openInputStream(data.getData());
            // decodeStream returns null for data it can't decode, which ends in the same toast and
            // finish as a read error.
            mBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Log.e("CropPhoto", "can't read the image", e);
        }
        if (mBitmap == null) {
            Toast.makeText(this, "Can't open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mPhoto.setImageBitmap(mBitmap);
    }

    /**
     * The part of the image under the overlay's circle: the circle's bounds are mapped from the
     * screen back into the image, and kept within it.
     */
    private Bitmap crop() {
        // Sizes the drawable to the overlay as laid out now, so getImageBounds gives the circle's
        // bounds in overlay coordinates.
        mBobble.setBounds(0, 0, mOverlay.getWidth(), mOverlay.getHeight());
        Matrix toImage = new Matrix();
        // The image matrix maps bitmap pixels into the ImageView's content area; its inverse maps
        // content-area points back to bitmap pixels.
        mPhoto.getImageMatrix().invert(toImage);
        RectF area = new RectF(mBobble.getImageBounds());
        // Moves the area from overlay coordinates into the photo's content area: the difference of
        // the two views' left edges, less the photo's left padding. For example, both at left 0
        // with padding 16 shifts x by -16.
        area.offset(mOverlay.getLeft() - mPhoto.getLeft() - mPhoto.getPaddingLeft(),
                mOverlay.getTop() - mPhoto.getTop() - mPhoto.getPaddingTop());
        toImage.mapRect(area);
        Rect r = new Rect();
        area.round(r);
        // Rect.intersect clips r to the bitmap in place, or returns false and leaves r as it was
        // when they don't overlap. Example: on an 800x600 bitmap, (-50,100,500,700) becomes
        // (0,100,500,600). An empty or off-image area falls back to the whole bitmap.
        if (r.width() <= 0 || r.height() <= 0 || !r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }
}
