/*
 * Holds the ad unit identifiers and ad-list endpoints as shared static strings, such as the
 * interstitial id that frame_activity reads.
 */
package r.world.beach;

public class ronnie {

	
	public static String BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String INTRESTITIAL_AD_PUB_ID = 
			"ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	// Urls for fetching application ads.
			
	public static String RONNIE_LIST = "http://ads.example/rworld/get_rworld_ad_list.php";
	public static String RONNIE_MAIN = "http://ads.example/rworld/get_rworld_ad.php";
	public static String AD_GIFT = "http://ads.example/rworld/get_rworld_ad_gift.php";
	
	
}
