/*
 * Tests of the drawer menu. Each menu button either opens a screen in content_frame2 or moves the
 * vertical pager, and Back unwinds in a fixed order: the end drawer, then a conversation in
 * content_frame_chat, then the second screen.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;

import pl.ralmevia.happen.event.OpenChatEventBus;
import pl.ralmevia.happen.fragment.ChatListFragment;
import pl.ralmevia.happen.fragment.ConversationFragment;
import pl.ralmevia.happen.fragment.MyProfileFragment;
import pl.ralmevia.happen.fragment.SettingsFragment;
import pl.ralmevia.happen.view.VerticalViewPager;

public class NavigationTest extends AppTestBase {

    /**
     * Opens the drawer through its icon, checks that the menu is visible, taps the given button
     * and idles 1000 ms so the fragment transaction and the drawer close can finish.
     */
    private void menu(int button) throws Exception {
        view(R.id.drawer_icon).performClick();
        assertEquals(View.VISIBLE, view(R.id.wantToButton).getVisibility());
        view(button).performClick();
        idleFor(1000);
    }

    @Test
    public void theMenuOpensEachScreenAndBackClosesThem() throws Exception {
        signIn(ANNA);
        VerticalViewPager pager = view(R.id.vertical_pager);
        // At start the want-to entry is the selected menu item.
        assertTrue(view(R.id.wantToButton).isSelected());

        menu(R.id.settingsButton);
        assertTrue(fragment(R.id.content_frame2) instanceof SettingsFragment);
        // The drawer closes after a choice, so its buttons are no longer shown.
        assertFalse(view(R.id.wantToButton).isShown());
        menu(R.id.chatButton);
        assertTrue(fragment(R.id.content_frame2) instanceof ChatListFragment);
        menu(R.id.myProfileButton);
        assertTrue(fragment(R.id.content_frame2) instanceof MyProfileFragment);
        // Lets the profile finish loading before the menu is used again.
        awaitProfile();
        menu(R.id.feedButton);
        // Feed removes the second screen and puts the vertical pager on page 2; want-to puts it
        // back on page 0.
        assertNull(fragment(R.id.content_frame2));
        assertEquals(2, pager.getCurrentItem());
        menu(R.id.wantToButton);
        assertEquals(0, pager.getCurrentItem());

        // Back closes the likes drawer, then a conversation, then the second screen
        menu(R.id.myProfileButton);
        awaitProfile();
        // Posting OpenChatEventBus on the app bus opens a ConversationFragment in
        // content_frame_chat above the profile.
        Happen.getBus().post(new OpenChatEventBus("someone"));
        idleFor(1000);
        assertTrue(fragment(R.id.content_frame_chat) instanceof ConversationFragment);
        DrawerLayout drawers = view(R.id.drawer_layout);
        drawers.openDrawer(Gravity.END);
        idleFor(1000);
        // The first Back only closes the end drawer and leaves the conversation in place.
        activity.onBackPressed();
        idleFor(1000);
        assertFalse(drawers.isDrawerOpen(Gravity.END));
        assertTrue(fragment(R.id.content_frame_chat) instanceof ConversationFragment);
        activity.onBackPressed();
        idleFor(1000);
        assertNull(fragment(R.id.content_frame_chat));
        assertTrue(fragment(R.id.content_frame2) instanceof MyProfileFragment);
        activity.onBackPressed();
        idleFor(1000);
        assertNull(fragment(R.id.content_frame2));
        assertEquals(View.VISIBLE, pager.getVisibility());
    }
}
