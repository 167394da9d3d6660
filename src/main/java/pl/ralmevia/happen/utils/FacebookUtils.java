/*
 * Copies the signed-in Facebook profile onto the current Parse user and ties the device's
 * installation to that user. getFacebookData writes the profile, resets the age and area ranges,
 * saves, dismisses the optional dialog and posts LoginEventBus on success. It also links the Parse
 * user to Facebook if not yet linked. updateFacebookData refreshes the profile but keeps stored
 * email, range and preferred-gender values, then separately stores the friend id list. All Graph
 * requests run asynchronously, so their callbacks fire after the calling method has returned.
 */
package pl.ralmevia.happen.utils;

import android.app.Activity;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.dialog.LoadingDialogFragment;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.event.LoginEventBus;

public class FacebookUtils {
	
	/**
	 * @param mLoadingDialogFragment nie jest bezwzglednie wymagany 
	 */
	public static void getFacebookData(
			final Activity activity,
			final LoadingDialogFragment mLoadingDialogFragment) {
		// The me request and the link step below start without waiting for each other.
		Request.newMeRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							Log.d("facebookU", "update fb first time!");

							try {
								byte[] bytesOfMessage = user.getId()
										.getBytes("UTF-8");

								MessageDigest md = MessageDigest
										.getInstance("MD5");
								md.digest(bytesOfMessage);
							} catch (NoSuchAlgorithmException e1) {
								e1.printStackTrace();
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							// username is derived from the Facebook id through Utils.getMD5, while
							// facebookID keeps the raw id.
							ParseUser.getCurrentUser().put("username",
									Utils.getMD5(user.getId()));
							ParseUser.getCurrentUser().put("facebookID",
									user.getId());
							ParseUser.getCurrentUser().put("firstName",
									user.getFirstName());
							ParseUser.getCurrentUser().put("lastName",
									user.getLastName());
							// The age and area ranges are overwritten on every call, unlike
							// updateFacebookData, which fills them only when missing.
							ParseUser.getCurrentUser().put("ageRangeFrom",
									new Integer(16));
							ParseUser.getCurrentUser().put("ageRangeTo",
									new Integer(50));
							ParseUser.getCurrentUser().put("areaRange",
									new Integer(300000));
							ParseUser.getCurrentUser().put("birthday",
									user.getBirthday());
							ParseUser.getCurrentUser().put("gender",
									user.getProperty("gender"));
							// A preferred gender already on the user is kept; only a missing one
							// becomes "both".
							if(((User)ParseUser.getCurrentUser()).getPreferredGender() == null)
							{
								ParseUser.getCurrentUser().put("preferredGender",
										"both");
							}
							
							
							// Email is written only when Facebook supplies one, so a stored
							// address is not cleared.
							if(user.getProperty("email") != null)
							{
								ParseUser.getCurrentUser().put("email",
										user.getProperty("email"));
							}

							ParseUser.getCurrentUser()
									.put("picture_url_facebook",
											"https://graph.facebook.com/"
													+ user.getId()
													+ "/picture?width=400&height=400&return_ssl_resources=1");
							ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
								
								@Override
								public void done(ParseException e) {
									// The dialog is dismissed whether the save succeeds or fails,
									// but LoginEventBus is posted only on success.
									if(mLoadingDialogFragment != null)
									{
										mLoadingDialogFragment.dismiss();
									}
									if(e == null)
									{
										Happen.getBus().post(new LoginEventBus());
									}
								}
							});
							// Starts right after the save is issued, not after it completes.
							FacebookUtils.setupPushReceive();
						} else {
							// No Facebook user came back, so only the dialog is closed and nothing
							// is saved or posted.
							if(mLoadingDialogFragment != null)
							{
								mLoadingDialogFragment.dismiss();
							}
						}
					}
				}).executeAsync();

		final ParseUser user = ParseUser.getCurrentUser();

		// Linking is attempted only for a user not yet linked; the callback just logs once the
		// link exists.
		if (!ParseFacebookUtils.isLinked(user)) {
			ParseFacebookUtils.link(user, activity, new SaveCallback() {
				@Override
				public void done(ParseException ex) {
					if (ParseFacebookUtils.isLinked(user)) {
						Log.d("MyApp", "Woohoo, user logged in with Facebook!");
					}
				}
			});
		}

	}	
	
	/**
	 * Unlike getFacebookData, this method posts no login event and does not wait on any save
	 * result.
	 */
	public static void updateFacebookData(Activity activity, final LoadingDialogFragment mLoadingDialogFragment) {
		Request.newMeRequest(ParseFacebookUtils.getSession(),
				
				new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {

							Log.d("facebookU", "zgrywamy - aktualizacja");
							
							final User parseUser = (User) ParseUser.getCurrentUser();
												
							parseUser.setUsername(Utils.getMD5(user.getId()));
							
							parseUser.setFirstName(user.getFirstName());
							parseUser.setLastName(user.getLastName());
							parseUser.setBirthday(user.getBirthday());
							parseUser.setGender((String)user.getProperty("gender"));
							Log.d("FacebookU", "gender of user: " + user.getProperty("gender"));
							
							if(parseUser.getPreferredGender() == null)
							{
								parseUser.setPreferredGender("both");
							}
							
							// Email is filled from Facebook only when none is stored and Facebook
							// supplies one, so an email the user set is kept.
							if(parseUser.getEmail() == null && user.getProperty("email") != null)
							{
								parseUser.setEmail((String)user.getProperty("email"));
							}
							// Only range values that are null get 16, 50 and 300000; existing ones
							// stay.
							Number ageRangeFrom = parseUser.getAgeRangeFrom();
							if(ageRangeFrom == null){
								parseUser.setAgeRangeFrom(new Integer(16));
							}
							Number ageRangeTo = parseUser.getAgeRangeTo();
							if(ageRangeTo == null){
								parseUser.setAgeRangeTo(new Integer(50));
							}
							Number areaRange = parseUser.getAreaRange();
							if(areaRange == null){
								parseUser.setAreaRange(new Integer(300000));
							}
														
							// The picture URL is rebuilt from the Facebook id on every update.
							parseUser.setPicture_url_facebook("https://graph.facebook.com/" +  user.getId() + "/picture?width=400&height=400&return_ssl_resources=1");
							
							parseUser.saveInBackground();
							FacebookUtils.setupPushReceive();
						}
					}
				}).executeAsync();

		// Issued right after the me request, without waiting for it to finish.
		getFacebookFriendsList();
	
	}


	/**
	 * Stores a pointer to the user on the installation, as MainActivity.preparePush does, which
	 * links this device to the user.
	 */
	private static void setupPushReceive() {
		ParseInstallation pi = ParseInstallation.getCurrentInstallation();
		pi.put("user", ParseUser.getCurrentUser());
		pi.saveInBackground();
	}

	private static void getFacebookFriendsList() {
		Request.newMyFriendsRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserListCallback() {

					@Override
					public void onCompleted(List<GraphUser> users, Response response) {
						// A failed request yields null users and only logs, leaving the stored
						// friend list unchanged.
						if(users != null){
							// Only the friends' Facebook ids are kept, as a JSON array that
							// replaces the previous list.
							JSONArray friends = new JSONArray();
							for(GraphUser user : users){
								friends.put(user.getId());
							}
							
							final User currentUser = (User) ParseUser.getCurrentUser();
							currentUser.setFacebookFriendsIds(friends);
							currentUser.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if (e == null) { 
										Log.d("facebookUtils", "Success! fb friends saved!");
									} else {
										Log.e("facebookUtils", "Something went wrong2 -saving fb friends");						
									}									
								}
							});						
						} else {						
							Log.e("facebookUtils", "Something went wrong -fb friends");
						}
					
					}
					
				}
				
		).executeAsync();
	}

}
