/*
 * Declares the SDK's operations for the host game: login and account views, payments, role and
 * server binding, content and rating views, sharing, phone number handling and event tracking.
 * Setup goes through configure, which takes the host Activity and a GMOSDKCallback and is the only
 * method declared to throw SDKException.
 */
package com.selrifen.v5;

import android.app.Activity;

import com.selrifen.v5.exception.SDKException;
import com.selrifen.v5.model.GMOUserLoginResult;

/**
 * Public surface of the SDK. Most calls return a SelriFen, so further calls can be chained on
 * the result. The open, share and track calls return nothing.
 */
public interface GMOGame {
	public SelriFen showLoginView();
	public SelriFen showSupportView();
	public SelriFen showUserInfoView();
	/**
	 * Returns the login result model directly instead of a SelriFen, so this call cannot be
	 * chained.
	 */
	public GMOUserLoginResult getUserInfo();

	public SelriFen switchAccount();
	public SelriFen setKeepLoginSession(boolean keepSession);
	public SelriFen setAutoShowLoginDialog(boolean isShow);
	public SelriFen logout();
	/**
	 * Reports login state as a plain boolean and cannot be chained.
	 */
	public boolean isUserLoggedIn();


	public SelriFen makePaymentWithProductId(String productId);
	public SelriFen showPaymentView();
	public SelriFen showPaymentViewWithPackageID(String packageID);
	public SelriFen buyPackageWithInfo(String info);
	public SelriFen levelPackageWithProductId(String productId);

	public SelriFen setSDKButtonVisibility(boolean isShow);
	public void openFanpage();
	public void openGroup();
	/**
	 * Identifies the player's role and the server by both a display name and an id.
	 */
	public SelriFen setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId);

	public SelriFen showEventView();
	public SelriFen showNewsView();
	public SelriFen showRegisterView();
	public SelriFen showRatingView();

    public SelriFen setHideWelcomeView(boolean isHidden);
    public SelriFen configure(Activity activity, GMOSDKCallback callback) throws SDKException;


	public SelriFen shareScreenMessenger(final String shareUrl);
	public void shareScreenFacebook(final String shareUrl);
	public void shareLinkFacebook(final String link);

	public SelriFen updatePhonenumber();
	public SelriFen getPhonenumber();

	/**
	 * Takes the reached level as an int, while the custom event call takes its name and value as
	 * strings.
	 */
	public void trackLevel(int level);

	public void trackLoadResource(int resource);
	public void trackResourceFinished();
	public void trackExtractStarted();
	public void trackExtractFinished();
	public void trackResourceStarted();
	public void trackTutorialComplete();
	public void trackBeginnerComplete();
	public void trackHuntBoss();
	public void trackCustomEvent(String eventName, String eventValue);
	public void trackJoinClan(String clanName);
}
