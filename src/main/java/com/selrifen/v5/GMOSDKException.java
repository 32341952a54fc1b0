/*
 * Checks the app's manifest meta-data for the keys the SDK needs. Each of the three static checks
 * looks up one entry by name and returns quietly when it holds a string value. When the entry is
 * absent, or the package lookup fails, it throws SDKException with an exception type that names
 * that key. None of the methods declares the exception, so callers see it only at run time.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selrifen.v5.exception.SDKException;

public class GMOSDKException {
		
	public static void gamotaAPIKeyException(Activity activity){
		try
		{
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// getString yields null when the key is missing or its value is not a string, and both
			// cases lead to the throw below.
			Object value = appInfo.metaData.getString("com.gmo.apiKey");
			if (value != null) {
				return;
			} else {
				throw new SDKException(SDKException.EXCEPTION_TYPE.GamotaAPIKeyException.toString());
			}
	     }
	     catch (PackageManager.NameNotFoundException e) {
	    	 Log.i("SelriFen", e.getMessage());
	    	 throw new SDKException(SDKException.EXCEPTION_TYPE.GamotaAPIKeyException.toString());
	     }
	}
	
	/**
	 * Same check as above, for the "com.gmo.appsflyerKey" entry.
	 */
	public static void appsflyerKeyException(Activity activity){
			try
			{
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				Object value = appInfo.metaData.getString("com.gmo.appsflyerKey");
				 if (value != null) {
					 return;
				 } else {
					 throw new SDKException(SDKException.EXCEPTION_TYPE.AppsflyerKeyException.toString());
				 }
		     }
		     catch (PackageManager.NameNotFoundException e) {
		    	 Log.i("SelriFen", e.getMessage());
		    	 throw new SDKException(SDKException.EXCEPTION_TYPE.AppsflyerKeyException.toString());
		     }
	}
	
	/**
	 * Same check for the standard Facebook SDK application id entry.
	 */
	public static void gamotaFacebookAppIDException(Activity activity){

			try
			{
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				Object value = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
				 if (value != null) {
					 return;
				 } else {
					 throw new SDKException(SDKException.EXCEPTION_TYPE.GamotaFacebookAppIDException.toString());
				 }
		     }
		     catch (PackageManager.NameNotFoundException e) {
		    	 Log.i("SelriFen", e.getMessage());
		    	 throw new SDKException(SDKException.EXCEPTION_TYPE.GamotaFacebookAppIDException.toString());
		     }
	}
}
