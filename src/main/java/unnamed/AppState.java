package unnamed;

import java.util.ArrayList;

import vn.ralroto.iclever.entity.MyAnswer;

/**
 * Trạng thái dùng chung của ứng dụng.
 */
public final class AppState {
	/**
	 * Fields other than token and page start at Java defaults (null, 0, false); all are static and
	 * shared without synchronisation.
	 */
	public static String userId;
	public static String phone;
	public static String password;
	public static ArrayList<MyAnswer> answers;
	public static int score;
	public static int level;
	public static boolean firstRun;
	public static boolean soundOn;
	public static boolean vibrateOn;
	public static boolean musicOn;
	public static boolean adReady;
	public static int bonus;
	public static int coins;
	public static int pageSize;
	public static String nickname;
	public static String imei;
	public static String emptyText;
	public static int count;
	public static String token = "";
	public static int page = 0;
}
