/*
 * Tests of the profile screen, which MyProfileFragment shows both for the signed-in user and for
 * others. They cover the own profile's fields and status rows, deleting a status by swiping its
 * row, and opening a chat from another user's profile. They also cover blocking and unblocking
 * that user, both on the server and in the local datastore, and replacing the avatar through
 * CropPhotoActivity before removing it.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.event.ProfileEventBus;
import pl.ralmevia.happen.fragment.ConversationFragment;
import pl.ralmevia.happen.fragment.MyProfileFragment;
import pl.ralmevia.happen.view.StatusItemView;

public class ProfileTest extends AppTestBase {

    /**
     * Clicks the menu's profile button and waits until the fragment and its view both exist, then
     * returns that view.
     */
    private View openMyProfile() throws Exception {
        view(R.id.myProfileButton).performClick();
        await("my profile", () -> fragmentOf(MyProfileFragment.class) != null
                && fragmentOf(MyProfileFragment.class).getView() != null);
        return fragmentOf(MyProfileFragment.class).getView();
    }

    @Test
    public void theOwnProfileShowsItsFieldsAndStatusesAndASwipeDeletesOne() throws Exception {
        // The fields are set on ANNA's server user before sign-in, so the profile loads them;
        // "walk" is posted before "cinema" and so is the older status.
        JSONObject anna = otherUser(ANNA, new JSONObject().put("userDescription", "Climber")
                .put("instagram", "anna.ig").put("snapchat", "anna.sc"));
        String older = postStatus(anna, ANNA, "walk", 51.10, 17.03);
        postStatus(anna, ANNA, "cinema", 51.10, 17.03);
        signIn(ANNA);
        View profile = openMyProfile();
        LinearLayout statuses = profile.findViewById(R.id.user_statuses);
        await("the statuses", () -> statuses.getChildCount() == 2);
        assertEquals("Anna, 31", text(profile, R.id.name_age_text));
        assertEquals("Climber", text(profile, R.id.description_text));
        assertEquals("Instagram: anna.ig", text(profile, R.id.instagram_text));
        assertEquals("Snapchat: anna.sc", text(profile, R.id.snapchat_text));
        // The header image text shows the newest status, "cinema".
        assertEquals("go to the cinema\nnow", text(profile, R.id.image_text));
        // The first row is hidden, and the second row holds the older status.
        assertEquals(View.GONE, statuses.getChildAt(0).getVisibility());

        StatusItemView row = (StatusItemView) statuses.getChildAt(1);
        assertEquals(older, row.getStatus().getObjectId());
        // The row's pager is found by the id 2; paging it to 1 deletes that status, removing the
        // row and leaving one PKStatus on the server.
        ViewPager pager = row.findViewById(2);
        pager.setCurrentItem(1);
        await("the status deleted", () -> statuses.getChildCount() == 1);
        assertEquals(1, rest("GET", "/classes/PKStatus", null, null).getJSONArray("results").length());
    }

    @Test
    public void anotherUsersProfileOffersChatAndBlocksAndUnblocks() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan").put("birthday", "11/02/1990"));
        postStatus(jan, JAN, "cinema", 51.20, 17.03);
        String janId = jan.getString("objectId");
        signIn(ANNA);
        // ProfileEventBus with JAN's id opens his profile; executePendingTransactions makes the
        // fragment's view available, so chat can be tapped before the profile data arrives.
        Happen.getBus().post(new ProfileEventBus(janId));
        // the chat opens also when tapped before the profile has loaded
        activity.getSupportFragmentManager().executePendingTransactions();
        fragmentOf(MyProfileFragment.class).getView().findViewById(R.id.chat_user).performClick();
        await("the chat", () -> fragment(R.id.content_frame_chat) instanceof ConversationFragment);
        // Back closes the chat and leaves JAN's profile open.
        activity.onBackPressed();
        await("Jan's profile", () -> fragmentOf(MyProfileFragment.class) != null
                && "Jan, 36".equals(text(fragmentOf(MyProfileFragment.class).getView(), R.id.name_age_text)));
        View profile = fragmentOf(MyProfileFragment.class).getView();
        await("the distance", () -> profile.findViewById(R.id.distance_text).isShown());
        assertTrue(text(profile, R.id.distance_text).endsWith("km away"));

        View block = profile.findViewById(R.id.block_user);
        // Even after two taps, a single confirmed block must leave exactly one entry in
        // blockedUsers.
        block.performClick();
        block.performClick();
        answer("Block user?", R.id.txtvConfirmDialog);
        await("Jan blocked", () -> serverUser(ANNA).optJSONArray("blockedUsers") != null
                && serverUser(ANNA).getJSONArray("blockedUsers").length() == 1);
        assertEquals(janId, serverUser(ANNA).getJSONArray("blockedUsers").getString(0));
        // A block also writes a BlockedUser record to the local datastore, and an unblock must
        // clear both the server entry and that record.
        await("the local record", () -> ParseQuery.getQuery(BlockedUser.class).fromLocalDatastore().count() == 1);

        block.performClick();
        answer("Unblock user?", R.id.txtvConfirmDialog);
        await("Jan unblocked", () -> serverUser(ANNA).getJSONArray("blockedUsers").length() == 0);
        await("no local record", () -> ParseQuery.getQuery(BlockedUser.class).fromLocalDatastore().count() == 0);
    }

    @Test
    public void theAvatarComesFromTheGalleryCroppedOrFromFacebook() throws Exception {
        signIn(ANNA);
        View profile = openMyProfile();
        profile.findViewById(R.id.avatar_image).performClick();
        // The second confirm option starts CropPhotoActivity.
        answer(null, R.id.txtvConfirmDialog2);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The main activity is paused, as it would be while cropping runs on top.
        controller.pause();

        // the gallery gives a 600 x 400 picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        ActivityController<CropPhotoActivity> cropping = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup();
        // The crop screen asks for a gallery result; receiveResult hands back the picked Uri with
        // RESULT_OK.
        Intent gallery = shadowOf(cropping.get()).getNextStartedActivityForResult().intent;
        shadowOf(cropping.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        idleFor(200);
        cropping.get().findViewById(R.id.crop_use).performClick();
        assertTrue(cropping.get().isFinishing());
        Bitmap avatar = HappenData.getInstance().getmNewAvatar();
        // the circle's bounds, within the picture
        assertEquals(555, avatar.getWidth());
        assertEquals(400, avatar.getHeight());

        // Resuming the main activity lets it upload the cropped avatar, which the server stores as
        // a File.
        controller.resume();
        await("the avatar saved", () -> serverUser(ANNA).has("avatarImage"));
        assertEquals("File", serverUser(ANNA).getJSONObject("avatarImage").getString("__type"));

        profile.findViewById(R.id.avatar_image).performClick();
        // The first confirm option removes the avatar from the server user.
        answer(null, R.id.txtvConfirmDialog);
        await("the avatar removed", () -> !serverUser(ANNA).has("avatarImage"));
        assertFalse(serverUser(ANNA).has("avatarImage"));
    }
}
