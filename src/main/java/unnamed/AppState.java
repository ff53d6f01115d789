/*
 * Holds state shared across the app as public static fields, so any code reads and writes them
 * directly, with no instance and no synchronization. Only token and page are initialized
 * explicitly, to an empty string and 0. Every other field starts at the Java default of null, 0 or
 * false until some caller assigns it.
 */
package unnamed;

import java.util.ArrayList;

import vn.ralroto.iclever.entity.MyAnswer;

/**
 * Trạng thái dùng chung của ứng dụng.
 */
public final class AppState {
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
	public static int openReward;
	public static int isFullInfo;
	public static int acceptedValue;
	public static boolean answerAccepted;
	public static boolean installVerified;
	public static boolean historyDirty;
	public static int questionCount;
	public static int selectedPosition;
	public static int money;
	public static String forgotPassSyntax;
	public static int version;
	public static String appUrl;
	public static String updateDescription;
	public static String token = "";
	public static int page = 0;
}
